package com.garvavia.jincheng.httprequest;

/**
 * 类描述： 请求错误，错误码见 HttpError
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int httpErrorCode;

	public HttpException(String message, int httpErrorCode) {
		super(message);
		this.httpErrorCode = httpErrorCode;
	}

	public int getHttpErrorCode() {
		return httpErrorCode;
	}
}
