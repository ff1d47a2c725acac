package com.garvavia.jincheng.bean;

/**
 * 摇电视摇到的一条信息：标题和详情页地址
 */
public class YaoYiYaoDataBean {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
