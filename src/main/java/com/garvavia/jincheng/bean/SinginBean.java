package com.garvavia.jincheng.bean;

/**
 * 一次签到（getSinginUrl 的 dataList 里的一项）：签到时间 yyyy-MM-dd HH:mm:ss
 */
public class SinginBean {

	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
