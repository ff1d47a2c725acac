package com.garvavia.jincheng.bean;

/**
 * 摇一摇的返回：状态、消息、数据类型（1 积分，2 一条信息），以及对应的数据
 */
public class YaoYiYaoTvBean {

	private String message;
	private String status;
	private String dateType;
	private YaoYiYaoDataBean yaoDataBean;//dataType 为 2 时的信息
	private YaoYiYaoDataJiFenBean yaoDataJiFenBean;//dataType 为 1 时的积分

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public YaoYiYaoDataBean getYaoDataBean() {
		return yaoDataBean;
	}

	public void setYaoDataBean(YaoYiYaoDataBean yaoDataBean) {
		this.yaoDataBean = yaoDataBean;
	}

	public YaoYiYaoDataJiFenBean getYaoDataJiFenBean() {
		return yaoDataJiFenBean;
	}

	public void setYaoDataJiFenBean(YaoYiYaoDataJiFenBean yaoDataJiFenBean) {
		this.yaoDataJiFenBean = yaoDataJiFenBean;
	}
}
