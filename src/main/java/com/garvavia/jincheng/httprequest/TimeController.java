package com.garvavia.jincheng.httprequest;

/**
 * 类描述： 超时时间与重试次数
 */
public class TimeController {
	/** 超时时间（毫秒） */
	private int timeout = 10 * 1000;
	/** 失败后重试的次数 */
	private int retryCount = 1;

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRetryCount() {
		return retryCount;
	}
}
