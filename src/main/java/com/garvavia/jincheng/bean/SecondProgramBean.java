package com.garvavia.jincheng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 二级栏目：ID、名称、栏目图片（可有多张，页面用第一张）
 */
public class SecondProgramBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<String> nodePics;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getNodePics() {
		return nodePics;
	}

	public void setNodePics(List<String> nodePics) {
		this.nodePics = nodePics;
	}

}
