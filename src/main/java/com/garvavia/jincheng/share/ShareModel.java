/*
 * Carries what is shared: title, image address and link. It is Serializable so it can be put into
 * an Intent or Bundle. Every field stays null until set.
 */
package com.garvavia.jincheng.share;

import java.io.Serializable;

/**
 * 分享内容：标题、图片地址、链接
 */
public class ShareModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String imageUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
