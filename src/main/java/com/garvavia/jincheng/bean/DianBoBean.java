/*
 * Holds one node record with an int id and text fields for the name, types, description, pictures,
 * forum and channel ids, counts and several flags. Accessors only store and return values, and
 * none is computed from another. The fields from keyword to playCount are declared below the
 * methods that use them, which Java permits.
 */
package com.garvavia.jincheng.bean;

public class DianBoBean {
	private String name;
	private int id;
	private String types;
	private String nodeDes;
	/**
	 * The setter keeps the array it is given and the getter hands back that same array. Writes to
	 * its elements from either side change the bean, and the array may also be null or empty.
	 */
	private String[] nodePics;
	private String bbsID;
	private String rootId;
	private String channelId;
	private String channelname;
	/**
	 * Counts such as this one, BBSFavCount and playCount are strings, so any arithmetic or sorting
	 * needs parsing first; in string order 10 sorts before 9.
	 */
	private String recordNum;//记录数
	/**
	 * Because its first two letters are upper case, bean introspection keeps the property name as
	 * BBSFavCount.
	 */
	private String BBSFavCount;//帖子关注数
	public String getBBSFavCount() {
		return BBSFavCount;
	}
	public void setBBSFavCount(String bBSFavCount) {
		BBSFavCount = bBSFavCount;
	}
	public String getRecordNum() {
		return recordNum;
	}
	public void setRecordNum(String recordNum) {
		this.recordNum = recordNum;
	}
	public String getChannelname() {
		return channelname;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getRootId() {
		return rootId;
	}
	public void setRootId(String rootId) {
		this.rootId = rootId;
	}
	public String getBbsID() {
		return bbsID;
	}
	public void setBbsID(String bbsID) {
		this.bbsID = bbsID;
	}
	public String[] getNodePics() {
		return nodePics;
	}
	public void setNodePics(String[] nodePics) {
		this.nodePics = nodePics;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getCommunity() {
		return community;
	}
	public void setCommunity(String community) {
		this.community = community;
	}
	/**
	 * Flag-like fields such as needCheck, nodeDownload and haveContent are plain strings, and this
	 * class gives no meaning to their values.
	 */
	public String getNeedCheck() {
		return needCheck;
	}
	public void setNeedCheck(String needCheck) {
		this.needCheck = needCheck;
	}
	public String getNodeDownload() {
		return nodeDownload;
	}
	public void setNodeDownload(String nodeDownload) {
		this.nodeDownload = nodeDownload;
	}
	public String getAttr() {
		return attr;
	}
	public void setAttr(String attr) {
		this.attr = attr;
	}
	public String getHaveContent() {
		return haveContent;
	}
	public void setHaveContent(String haveContent) {
		this.haveContent = haveContent;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getFm() {
		return fm;
	}
	public void setFm(String fm) {
		this.fm = fm;
	}
	public String getPlayCount() {
		return playCount;
	}
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
	private String keyword;
	private String community;
	private String needCheck;
	private String nodeDownload;
	private String attr;
	private String haveContent;
	private String actor;
	private String parentId;
	private String fm;
	private String playCount;
	public String getNodeDes() {
		return nodeDes;
	}
	public void setNodeDes(String nodeDes) {
		this.nodeDes = nodeDes;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
