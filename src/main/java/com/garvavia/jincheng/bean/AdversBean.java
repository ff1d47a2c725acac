/*
 * Data holder for a launch-screen ad: the address opened on tap and a list of Pic entries, each
 * carrying one image URL, with only getters and setters.
 */
package com.garvavia.jincheng.bean;

import java.util.List;

/**
 * 启动页广告：点击打开的地址和广告图片
 */
public class AdversBean {

	private String adUrl;
	private List<Pic> pic;

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public List<Pic> getPic() {
		return pic;
	}

	public void setPic(List<Pic> pic) {
		this.pic = pic;
	}

	/** 一张广告图片 */
	public static class Pic {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
