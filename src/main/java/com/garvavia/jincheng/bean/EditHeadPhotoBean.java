package com.garvavia.jincheng.bean;

/**
 * 上传头像的结果：提示和新头像地址
 */
public class EditHeadPhotoBean {
	private String message;
	private String photo;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
