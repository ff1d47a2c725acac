package com.garvavia.jincheng.bean;

/**
 * 最新版本：版本号、版本名、更新说明、apk 地址，updateType 为 "1" 时强制更新
 */
public class VersionManagerBean {
	private String verCode;
	private String verName;
	private String description;
	private String path;
	private String updateType;

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}
}
