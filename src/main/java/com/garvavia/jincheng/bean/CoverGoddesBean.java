/*
 * Holds one list entry with text fields for titles, picture, source, time and several URLs, plus
 * int counts and ids and a list of strings, all set and read through plain accessors. Int fields
 * default to 0 and the rest to null until set. Nothing here validates a field or links one field
 * to another.
 */
package com.garvavia.jincheng.bean;

import java.util.List;

public class CoverGoddesBean {
	private String subTitle;
	private int clickCount;
	/**
	 * The field and its accessors both use this spelling, so callers must write getCommnetNum and
	 * setCommnetNum.
	 */
	private int commnetNum;
	private String name;
	private String voteUrl;
	private int nodeid;
	private int id;
	private String newsPic;
	private String formUrl;
	private String newsSource;
	private String researchUrl;
	private String preTitle;
	/**
	 * The setter keeps the list it is given and the getter returns that same list, so changes made
	 * through either reference show up in the bean.
	 */
	private List<String> playList;
	/**
	 * The publish time is kept as text, with no date parsing or format check here.
	 */
	private String pubtime;
	private String newsurl;
	public int getClickCount() {
		return clickCount;
	}
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}
	public String getNewsPic() {
		return newsPic;
	}
	public void setNewsPic(String newsPic) {
		this.newsPic = newsPic;
	}
	public String getPreTitle() {
		return preTitle;
	}
	public void setPreTitle(String preTitle) {
		this.preTitle = preTitle;
	}
	public int getNodeid() {
		return nodeid;
	}
	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public int getCommnetNum() {
		return commnetNum;
	}
	public void setCommnetNum(int commnetNum) {
		this.commnetNum = commnetNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVoteUrl() {
		return voteUrl;
	}
	public void setVoteUrl(String voteUrl) {
		this.voteUrl = voteUrl;
	}
	public String getFormUrl() {
		return formUrl;
	}
	public void setFormUrl(String formUrl) {
		this.formUrl = formUrl;
	}
	public String getNewsSource() {
		return newsSource;
	}
	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}
	public String getResearchUrl() {
		return researchUrl;
	}
	public void setResearchUrl(String researchUrl) {
		this.researchUrl = researchUrl;
	}
	public String getPubtime() {
		return pubtime;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
	public String getNewsurl() {
		return newsurl;
	}
	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}
	public List<String> getPlayList() {
		return playList;
	}
	public void setPlayList(List<String> playList) {
		this.playList = playList;
	}
}
