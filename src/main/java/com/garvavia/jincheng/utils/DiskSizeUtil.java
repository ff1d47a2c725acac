/*
 * Reports free and total bytes for the data partition and for external storage via StatFs, and
 * formats byte counts for display. The external figures are -1 whenever that storage is not
 * mounted.
 */
package com.garvavia.jincheng.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * 内部与外部存储的容量
 */
public class DiskSizeUtil {

	public static boolean isExternalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static long available(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		// Casting to long before multiplying keeps block count times block size from overflowing
		// int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	private static long total(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	public static long getAvailableInternalMemorySize() {
		return available(Environment.getDataDirectory());
	}

	public static long getTotalInternalMemorySize() {
		return total(Environment.getDataDirectory());
	}

	/** 外部存储不可用时为 -1 */
	public static long getAvailableExternalMemorySize() {
		return isExternalMemoryAvailable() ? available(Environment.getExternalStorageDirectory()) : -1;
	}

	public static long getTotalExternalMemorySize() {
		return isExternalMemoryAvailable() ? total(Environment.getExternalStorageDirectory()) : -1;
	}

	/** 字节数换成 KB、MB、GB；withDecimal 时保留两位小数 */
	public static String formatFileSize(long size, boolean withDecimal) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches TB. For example, 1536
		// becomes 1.5, printed as "1.50KB" with decimals or "1KB" without, since the cast drops
		// the fraction.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return withDecimal ? String.format(Locale.US, "%.2f%s", value, units[unit])
				: (long) value + units[unit];
	}
}
