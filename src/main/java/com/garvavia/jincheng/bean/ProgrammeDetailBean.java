/*
 * Holds the details of one item, such as titles, several URLs, counts, a play list and a selection
 * flag, as plain mutable state with one getter and one setter for each field and no other logic.
 * Every value is stored exactly as set: nothing is parsed, checked or derived, so pubtime and
 * isBigPic stay strings and any conversion is up to the caller. Implementing Serializable lets an
 * instance travel wherever a Serializable is required. Until set, the int fields read 0,
 * isSelected reads false, and the object fields read null.
 */
package com.garvavia.jincheng.bean;

import java.io.Serializable;
import java.util.List;

public class ProgrammeDetailBean implements Serializable {

	private String newsPic;
	private String preTitle;
	private int nodeid;
	private int id;
	private String subTitle;
	/**
	 * The field and its accessors share the spelling commnetNum, so any code that reads or writes
	 * this value must use that exact name.
	 */
	private int commnetNum;
	private String name;
	private String engname;
	private String voteUrl;
	private String formUrl;
	private String activityUrl;
	private String newsSource;
	private String researchUrl;
	/**
	 * Kept as raw text; no date parsing or formatting happens here.
	 */
	private String pubtime;
	private String newsurl;
	private String newsAbstract;
	private int fileSize;
	private String newsOwner;
	
	/**
	 * Both a list of play addresses and a single playUrl are kept, and nothing in this class keeps
	 * them in step; setting one leaves the other unchanged.
	 */
	private List<String> playList;
	private String playUrl;
	private int clickCount;
	/**
	 * The six newsArgs slots are independent String fields, each with its own getter and setter;
	 * they are not backed by an array, so there is no index-based access.
	 */
	private String newsArgs5;
	private String newsArgs4;
	private String newsArgs3;
	private String newsArgs2;
	private String newsArgs1;
	private String newsArgs0;
	private String nodeType;
	/**
	 * The element type is left open, so getAtlasList can only yield elements as Object.
	 */
	private List<?> atlasList;
	private int duration;
	/**
	 * Despite the yes/no sense of the name, this is a String with getIsBigPic and setIsBigPic, not
	 * a boolean with an "is" getter.
	 */
	private String isBigPic;
	private int newsAttr;
	private int xmlAttr;
	/**
	 * Because the boolean field itself starts with "is", its accessors are isSelected() and
	 * setSelected(boolean), matching the usual pattern for a property named selected.
	 */
	private boolean isSelected;//就看是哪个
	
	
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * The parameter has the same name as the field, so "this." is required; without it the
	 * assignment would only change the parameter.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getActivityUrl() {
		return activityUrl;
	}
	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public int getXmlAttr() {
		return xmlAttr;
	}
	public void setXmlAttr(int xmlAttr) {
		this.xmlAttr = xmlAttr;
	}
	public String getNewsAbstract() {
		return newsAbstract;
	}
	public void setNewsAbstract(String newsAbstract) {
		this.newsAbstract = newsAbstract;
	}
	public String getNewsOwner() {
		return newsOwner;
	}
	public void setNewsOwner(String newsOwner) {
		this.newsOwner = newsOwner;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public String getNewsArgs5() {
		return newsArgs5;
	}
	public void setNewsArgs5(String newsArgs5) {
		this.newsArgs5 = newsArgs5;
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
	public int getNewsAttr() {
		return newsAttr;
	}
	public void setNewsAttr(int newsAttr) {
		this.newsAttr = newsAttr;
	}
	public String getEngname() {
		return engname;
	}
	public void setEngname(String engname) {
		this.engname = engname;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public List<?> getAtlasList() {
		return atlasList;
	}
	public void setAtlasList(List<?> atlasList) {
		this.atlasList = atlasList;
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
	public int getClickCount() {
		return clickCount;
	}
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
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
		// The list passed in is kept by reference, so changes the caller makes afterwards are seen
		// through getPlayList.
		this.playList = playList;
	}
	
	
	
}
