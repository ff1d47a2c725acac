package com.garvavia.jincheng.bean;

/**
 * 有惊喜（活动）列表的一项：标题、配图、发布时间、状态（1 进行中，2 已结束）、页面地址
 */
public class YouJInxiBean {

	private String title;
	private String pic;
	private String pubtime;
	private String lifetime;
	private String URL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getLifetime() {
		return lifetime;
	}

	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
