package com.garvavia.jincheng.bean;

import java.io.Serializable;

/**
 * 二级栏目：ID、名称、栏目图片
 */
public class SecondProgramBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String nodePics;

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

	public String getNodePics() {
		return nodePics;
	}

	public void setNodePics(String nodePics) {
		this.nodePics = nodePics;
	}

}
