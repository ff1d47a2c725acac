package com.garvavia.jincheng.httprequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类描述： 请求参数，GET 时拼在地址后面
 */
public class RequestParams extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/** 把参数拼到 url 后面 */
	String appendTo(String url) {
		StringBuilder sb = new StringBuilder(url);
		for (Map.Entry<String, String> e : entrySet()) {
			sb.append(sb.indexOf("?") < 0 ? '?' : '&');
			try {
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return sb.toString();
	}
}
