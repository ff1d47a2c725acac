package com.garvavia.jincheng.bean;

/**
 * 搜索列表的一项（SearchAdapter）：搜索词
 */
public class SearchBean {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
