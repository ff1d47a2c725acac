package com.garvavia.jincheng.bean;

import java.util.List;

/**
 * 点播栏目下的一条节目：ID、名称、图片、栏目ID、发布时间、图文链接、播放地址
 */
public class DianBoSubBean {
	private int id;
	private String name;
	private String newsPic;
	private int nodeid;
	private String pubtime;
	private String newsurl;
	private List<String> playList;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewsPic(String newsPic) {
		this.newsPic = newsPic;
	}

	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}

	public void setPlayList(List<String> playList) {
		this.playList = playList;
	}
}
