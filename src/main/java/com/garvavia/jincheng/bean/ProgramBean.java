package com.garvavia.jincheng.bean;

import java.io.Serializable;

/**
 * 一级栏目（频道）：名称、地址（APPURL:类型:nodeId=…）、图标、状态（0 为停用）
 */
public class ProgramBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String menuUrl;
	private String menuPic;
	private String chanlStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}

	public String getMenuPic() {
		return menuPic;
	}

	public void setMenuPic(String menuPic) {
		this.menuPic = menuPic;
	}

	public String getChanlStatus() {
		return chanlStatus;
	}

	public void setChanlStatus(String chanlStatus) {
		this.chanlStatus = chanlStatus;
	}

}
