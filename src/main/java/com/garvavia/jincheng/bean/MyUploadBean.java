package com.garvavia.jincheng.bean;

/**
 * 我的上传（我的自频道）：一条上传的视频或图片
 */
public class MyUploadBean {

	private String id;
	private String videoName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
}
