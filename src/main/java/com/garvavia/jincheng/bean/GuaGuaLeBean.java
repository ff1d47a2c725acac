package com.garvavia.jincheng.bean;

/**
 * 刮刮乐活动：页面地址
 */
public class GuaGuaLeBean {

	private String URL;

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
