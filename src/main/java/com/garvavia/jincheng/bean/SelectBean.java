package com.garvavia.jincheng.bean;

/**
 * 列表一行的选中状态（编辑删除时用）
 */
public class SelectBean {

	private boolean select;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
