package com.garvavia.jincheng.httprequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类描述： 磁盘缓存，目录为 CacheConfig.DISK_CACHE_DIRECTORY，每个缓存键一个文件
 */
public class RequestCacheManager {

	private static final RequestCacheManager INSTANCE = new RequestCacheManager();

	public static RequestCacheManager getInstance() {
		return INSTANCE;
	}

	private File fileOf(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
			return new File(CacheConfig.DISK_CACHE_DIRECTORY, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 读出缓存，没有时返回 null；maxAge 小于 0 表示不过期 */
	public synchronized String getDataFromDiskCache(String key, long maxAge) {
		if (CacheConfig.DISK_CACHE_DIRECTORY == null || key == null) {
			return null;
		}
		File f = fileOf(key);
		if (!f.isFile() || (maxAge >= 0 && System.currentTimeMillis() - f.lastModified() > maxAge)) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				return new String(XRequest.readAll(in), "utf-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public synchronized void putDataToDiskCache(String key, String data) {
		if (CacheConfig.DISK_CACHE_DIRECTORY == null || key == null || data == null) {
			return;
		}
		CacheConfig.DISK_CACHE_DIRECTORY.mkdirs();
		try {
			OutputStream out = new FileOutputStream(fileOf(key));
			try {
				out.write(data.getBytes("utf-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized long getAllDiskCacheSize() {
		long size = 0;
		File[] files = CacheConfig.DISK_CACHE_DIRECTORY == null ? null : CacheConfig.DISK_CACHE_DIRECTORY.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}

	public synchronized void deleteAllDiskCacheData() {
		File[] files = CacheConfig.DISK_CACHE_DIRECTORY == null ? null : CacheConfig.DISK_CACHE_DIRECTORY.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
