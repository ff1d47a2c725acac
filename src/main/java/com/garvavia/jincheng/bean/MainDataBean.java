/*
 * Holds one content item as strings plus a list of strings: ids, titles, counts, pictures, source
 * and abstract, several URLs, six numbered arguments, a type code and a publish time. Every value,
 * counts included, is text, and the accessors only store and return it. The class is Serializable,
 * so playList must hold a serializable List for an instance to serialize; every other field is a
 * String. Some fields, such as pubtime and newsurl, are declared away from the top, which does not
 * change behaviour.
 */
package com.garvavia.jincheng.bean;

import java.io.Serializable;
import java.util.List;

public class MainDataBean implements Serializable {
	private String id;
	private String name;
	/**
	 * Counts are kept as text, so in string order 100 sorts before 99. Parse them before comparing
	 * or adding.
	 */
	private String clickCount;
	private String nodeid;
	private String commnetNum;
	private String newsPic;
	private String subTitle;
	/**
	 * isBigPic and the other flag-like fields carry no meaning in this class, so a caller compares
	 * their text.
	 */
	private String isBigPic;
	/**
	 * setPlayList keeps the given list by reference, so later changes through the caller's list or
	 * the returned list show up here.
	 */
	private List<String> playList;
	private String xmlAttr;
	private String preTitle;
	private String engname;
	private String newsSource;//信源名称
	private String newsAbstract;//文章简介
	/**
	 * The codes are text, so they are compared as "2".equals(getNewsAttr()) rather than as
	 * numbers, and null matches none of them.
	 */
	private String newsAttr;//0 无任何推荐   1 推荐正常有图片  2 已推荐无图片
	private String fileSize;//图片组图大小
	/**
	 * atlasList is a single String despite its name, and this class does not split or parse it.
	 */
	private String atlasList;
	private String voteUrl;
	private String duration;
	private String newsOwner;
	/**
	 * The 1 and 2 codes are strings, and a missing value stays null, which is neither code.
	 */
	private String nodeType;    //点播选择视频和音频的时候，返回1：视频，2：音频
	/**
	 * The six numbered arguments newsArgs0 to newsArgs5 are plain strings with no fixed meaning
	 * here.
	 */
	private String newsArgs3;
	private String newsArgs2;
	private String formUrl;
	private String researchUrl;
	private String newsArgs1;
	private String newsArgs0;
	private String newsArgs5;
	private String newsArgs4;
	private String activityUrl;//模板链接图片
	/**
	 * Publish time and duration are text, and no parsing or unit is applied here.
	 */
	private String pubtime;
	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getNewsPic() {
		return newsPic;
	}

	public void setNewsPic(String newsPic) {
		this.newsPic = newsPic;
	}

	public String getXmlAttr() {
		return xmlAttr;
	}

	public void setXmlAttr(String xmlAttr) {
		this.xmlAttr = xmlAttr;
	}

	public String getNewsAbstract() {
		return newsAbstract;
	}

	public void setNewsAbstract(String newsAbstract) {
		this.newsAbstract = newsAbstract;
	}

	public String getPreTitle() {
		return preTitle;
	}

	public void setPreTitle(String preTitle) {
		this.preTitle = preTitle;
	}

	public String getNewsOwner() {
		return newsOwner;
	}

	public void setNewsOwner(String newsOwner) {
		this.newsOwner = newsOwner;
	}

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getNewsArgs5() {
		return newsArgs5;
	}

	public void setNewsArgs5(String newsArgs5) {
		this.newsArgs5 = newsArgs5;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getNewsArgs4() {
		return newsArgs4;
	}

	public void setNewsArgs4(String newsArgs4) {
		this.newsArgs4 = newsArgs4;
	}

	public String getNewsArgs1() {
		return newsArgs1;
	}

	public void setNewsArgs1(String newsArgs1) {
		this.newsArgs1 = newsArgs1;
	}

	public String getNewsArgs0() {
		return newsArgs0;
	}

	public void setNewsArgs0(String newsArgs0) {
		this.newsArgs0 = newsArgs0;
	}

	public String getCommnetNum() {
		return commnetNum;
	}

	public void setCommnetNum(String commnetNum) {
		this.commnetNum = commnetNum;
	}

	public String getNewsArgs3() {
		return newsArgs3;
	}

	public void setNewsArgs3(String newsArgs3) {
		this.newsArgs3 = newsArgs3;
	}

	public String getNewsArgs2() {
		return newsArgs2;
	}

	public void setNewsArgs2(String newsArgs2) {
		this.newsArgs2 = newsArgs2;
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

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getIsBigPic() {
		return isBigPic;
	}

	public void setIsBigPic(String isBigPic) {
		this.isBigPic = isBigPic;
	}

	public String getNewsAttr() {
		return newsAttr;
	}

	public void setNewsAttr(String newsAttr) {
		this.newsAttr = newsAttr;
	}

	public String getAtlasList() {
		return atlasList;
	}

	public void setAtlasList(String atlasList) {
		this.atlasList = atlasList;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public String getEngname() {
		return engname;
	}

	public void setEngname(String engname) {
		this.engname = engname;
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

	public List<String> getPlayList() {
		return playList;
	}

	public void setPlayList(List<String> playList) {
		this.playList = playList;
	}

	/**
	 * This field is declared after the other accessors, which Java allows anywhere in the class
	 * body.
	 */
	private String newsurl;

	public String getNewsurl() {
		return newsurl;
	}

	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}
}
