/*
 * Stand-in for xUtils' RequestParams, written from the app's callers; not the real library.
 * Holds the files that HttpUtils sends as parts of a multipart/form-data body.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String key, File file) {
		files.put(key, file);
	}

	/** The file parts, by part name. */
	public Map<String, File> getFileParams() {
		return files;
	}
}
