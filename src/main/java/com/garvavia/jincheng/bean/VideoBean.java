package com.garvavia.jincheng.bean;

import java.io.Serializable;

/**
 * 点播视频：标题、播放地址、下载地址、时长
 */
public class VideoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String downloadUrl;
	private String dun;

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

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDun() {
		return dun;
	}

	public void setDun(String dun) {
		this.dun = dun;
	}

}
