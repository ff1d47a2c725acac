/*
 * Holds one channel entry: id, name, order, selected flag, menu picture, menu address and status.
 * The numeric fields are boxed Integers that stay null until set.
 */
package com.garvavia.jincheng.topnewgrid.bean;

import java.io.Serializable;

/**
 * 首页频道条目（channel 表的一行）：selected 为 1 是用户的频道，0 是其他频道
 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private Integer orderId;
	/**
	 * An Integer, so an unset value is null, and unboxing it into an int without a check throws.
	 */
	private Integer selected;
	private String menuPic;
	private String menuUrl;
	private String chanlStatus;

	public Integer getId() {
		return id;
	}

	/**
	 * Takes a primitive, so this setter can never store null.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrderId() {
		return orderId;
	}

	/**
	 * Takes a primitive, so this setter can never store null.
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public String getMenuPic() {
		return menuPic;
	}

	public void setMenuPic(String menuPic) {
		this.menuPic = menuPic;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}

	public String getChanlStatus() {
		return chanlStatus;
	}

	public void setChanlStatus(String chanlStatus) {
		this.chanlStatus = chanlStatus;
	}
}
