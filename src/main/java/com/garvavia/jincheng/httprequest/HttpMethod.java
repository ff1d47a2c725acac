package com.garvavia.jincheng.httprequest;

/**
 * 类描述： 网络请求方式
 */
public interface HttpMethod {
	/** Deprecated GET 或 POST. */
	int DEPRECATED_GET_OR_POST = -1;
	/** GET. */
	int GET = 0;
	/** POST. */
	int POST = 1;
	/** PUT. */
	int PUT = 2;
	/** DELETE. */
	int DELETE = 3;
	/** HEAD. */
	int HEAD = 4;
	/** OPTIONS. */
	int OPTIONS = 5;
	/** TRACE. */
	int TRACE = 6;
	/** PATCH. */
	int PATCH = 7;
}
