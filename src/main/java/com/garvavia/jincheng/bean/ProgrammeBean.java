/*
 * Holds one programme entry as plain mutable state: each private field has one getter and one
 * setter that only read or write it, with no checks or derived values. Until a setter runs, the
 * int fields read 0, haveContent reads false, and the String and List fields read null.
 * Implementing Serializable lets an instance travel wherever a Serializable is required. The lists
 * are held by reference exactly as they are passed in.
 */
package com.garvavia.jincheng.bean;

import java.io.Serializable;
import java.util.List;

public class ProgrammeBean implements Serializable{

	/**
	 * Each String field here is stored and returned as given; no setter trims, checks or rejects
	 * null.
	 */
	private String actor;
	private String fm;
	private String name;
	private int attr;
	private int playCount;
	private String nodeDes;
	private String nodeDownload;
	private int id;
	private int parentId;
	private List<String> nodePics;
	/**
	 * With the wildcard element type, callers can only read elements as Object, and setTypes
	 * accepts a list of any element type.
	 */
	private List<?> types;
	/**
	 * The getter for this boolean follows the "is" prefix, so it is isHaveContent rather than
	 * getHaveContent.
	 */
	private boolean haveContent;
	/**
	 * This field starts with capitals, unlike the rest, and its accessors keep that spelling as
	 * getBBSFavCount and setBBSFavCount.
	 */
	private int BBSFavCount;
	private int recordNum;
	private String channelname;
	private int channelId;
	private int rootId;
	private int bbsID;
	private String keyword;
	private int community;
	private int needCheck;
	
	
	
	public int getBBSFavCount() {
		return BBSFavCount;
	}
	public void setBBSFavCount(int bBSFavCount) {
		// No "this." is needed here because the parameter name differs in case from the field, so
		// it does not hide it.
		BBSFavCount = bBSFavCount;
	}
	public int getRecordNum() {
		return recordNum;
	}
	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}
	public String getChannelname() {
		return channelname;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public int getRootId() {
		return rootId;
	}
	public void setRootId(int rootId) {
		this.rootId = rootId;
	}
	public int getBbsID() {
		return bbsID;
	}
	public void setBbsID(int bbsID) {
		this.bbsID = bbsID;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getCommunity() {
		return community;
	}
	public void setCommunity(int community) {
		this.community = community;
	}
	public int getNeedCheck() {
		return needCheck;
	}
	public void setNeedCheck(int needCheck) {
		this.needCheck = needCheck;
	}
	public String getNodeDownload() {
		return nodeDownload;
	}
	public void setNodeDownload(String nodeDownload) {
		this.nodeDownload = nodeDownload;
	}
	public int getAttr() {
		return attr;
	}
	public void setAttr(int attr) {
		this.attr = attr;
	}
	public boolean isHaveContent() {
		return haveContent;
	}
	public void setHaveContent(boolean haveContent) {
		this.haveContent = haveContent;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public String getFm() {
		return fm;
	}
	public void setFm(String fm) {
		this.fm = fm;
	}
	public int getPlayCount() {
		return playCount;
	}
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNodeDes() {
		return nodeDes;
	}
	public void setNodeDes(String nodeDes) {
		this.nodeDes = nodeDes;
	}
	public List<String> getNodePics() {
		return nodePics;
	}
	/**
	 * The caller's list is kept as is, so later changes the caller makes to that list show through
	 * getNodePics.
	 */
	public void setNodePics(List<String> nodePics) {
		this.nodePics = nodePics;
	}
	public List<?> getTypes() {
		return types;
	}
	public void setTypes(List<?> types) {
		this.types = types;
	}
	
}
