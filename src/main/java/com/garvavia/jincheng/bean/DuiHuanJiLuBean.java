package com.garvavia.jincheng.bean;

/**
 * 一条兑换记录（duihuanHistoryUrl 的 dataList 里的一项）：商品、花的积分、收件人、电话、地址、时间
 */
public class DuiHuanJiLuBean {

	private String goodsName;
	private String number;
	private String name;
	private String phone;
	private String address;
	private String createTime;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
