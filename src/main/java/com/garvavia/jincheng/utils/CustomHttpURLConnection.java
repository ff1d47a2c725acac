/*
 * Performs a blocking POST with no body and returns the response text decoded as UTF-8. Because it
 * blocks, it must run off the main thread. A non-200 status, any exception, or a connect or read
 * timeout after 5 seconds yields an empty string, the same value an empty body gives.
 */
package com.garvavia.jincheng.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在调用线程上直接发的 HTTP 请求，返回服务器的回答文字
 */
public class CustomHttpURLConnection {

	/** 不带参数的 POST；失败时返回 "" */
	public static String getInputStreamByPostNoMaop(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early returns.
				conn.disconnect();
			}
		}
	}
}
