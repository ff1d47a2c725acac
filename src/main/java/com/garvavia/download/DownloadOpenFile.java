package com.garvavia.download;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统里能打开该类型的应用打开下载好的文件。
 */
public class DownloadOpenFile {

	/** 文件不存在时返回 null */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}
}
