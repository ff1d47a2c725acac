package com.garvavia.jincheng.httprequest;

import java.util.Map;

/**
 * 类描述： HttpStack 返回的原始结果：状态码、响应头和响应体
 */
public class HttpResponse {
	public final int statusCode;
	public final Map<String, String> headers;
	public final byte[] body;

	public HttpResponse(int statusCode, Map<String, String> headers, byte[] body) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.body = body;
	}
}
