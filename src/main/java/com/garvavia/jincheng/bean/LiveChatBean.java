package com.garvavia.jincheng.bean;

import java.io.Serializable;

/**
 * 直播聊天消息：昵称、头像、等级、内容、时间
 */
public class LiveChatBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String photo;
	private String level;
	private String content;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
