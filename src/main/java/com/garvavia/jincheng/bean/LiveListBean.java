/*
 * Describes one live room with eighteen strings covering names, ids, start and end times, images,
 * a play URL, descriptions and several 0/1 switches. It implements Serializable, and because every
 * field is a String, an instance serializes with all its values. Accessors store and return values
 * unchanged, and no field is derived from or checked against another.
 */
package com.garvavia.jincheng.bean;

import java.io.Serializable;

public class LiveListBean implements Serializable {
	private String liveName;//直播间名称
	private String liveId;//直播间ID
	/**
	 * Start and end times are text, and nothing here parses them or checks that the end comes
	 * after the start.
	 */
	private String liveStartTime;//直播间开始时间
	/**
	 * Switches like this one hold the text 0 or 1 rather than a boolean, so a caller tests them
	 * with string equality, such as "1".equals(getEnableCountdown()). A null value matches
	 * neither.
	 */
	private String enableCountdown;//是否开始倒计时 0：表示不启用 1：表示启动
	private String playName;//播放频道名称
	private String recommendImage;//后台推荐列表缩略图预览
	private String enableCommunity;//是否开启跟帖 0：表示不启用 1：表示启动
	private String playUrl;//播放地址
	private String reviewImage;//点播图片预览
	private String liveEndTime;//直播间结束时间
	/**
	 * isFinished is kept apart from liveEndTime, so neither can be derived from the other here and
	 * a caller must set both.
	 */
	private String isFinished;//是否结束 0：直播间沒有结束 1：直播间已经结束
	private String indexImage;//首页预览图
	private String liveDesc;//直播背景简介
	private String liveType;//直播类型
	private String bannerImage;//率先启动图
	/**
	 * This switch and enableCommunity are separate fields, and nothing here keeps them consistent.
	 */
	private String enableEndCloseCommunity;//是否启动跟帖且跟帖后关闭社区 0：表示不启用 1：表示启动
	private String  liveOneWord;          //一句话简介
	private String enableLive;//是否启动直播功能 0：表示不启用 1：表示启动
	public String getBannerImage() {
		return bannerImage;
	}
	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}
	public String getLiveName() {
		return liveName;
	}
	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}
	public String getEnableEndCloseCommunity() {
		return enableEndCloseCommunity;
	}
	public void setEnableEndCloseCommunity(String enableEndCloseCommunity) {
		this.enableEndCloseCommunity = enableEndCloseCommunity;
	}
	public String getLiveId() {
		return liveId;
	}
	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}
	public String getLiveStartTime() {
		return liveStartTime;
	}
	public void setLiveStartTime(String liveStartTime) {
		this.liveStartTime = liveStartTime;
	}

	public String getEnableCountdown() {
		return enableCountdown;
	}
	public void setEnableCountdown(String enableCountdown) {
		this.enableCountdown = enableCountdown;
	}

	public String getPlayName() {
		return playName;
	}
	public void setPlayName(String playName) {
		this.playName = playName;
	}

	public String getLiveOneWord() {
		return liveOneWord;
	}

	public void setLiveOneWord(String liveOneWord) {
		this.liveOneWord = liveOneWord;
	}

	public String getEnableLive() {
		return enableLive;
	}

	public void setEnableLive(String enableLive) {
		this.enableLive = enableLive;
	}

	public String getRecommendImage() {
		return recommendImage;
	}
	public void setRecommendImage(String recommendImage) {
		this.recommendImage = recommendImage;
	}

	public String getEnableCommunity() {
		return enableCommunity;
	}
	public void setEnableCommunity(String enableCommunity) {
		this.enableCommunity = enableCommunity;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getReviewImage() {
		return reviewImage;
	}
	public void setReviewImage(String reviewImage) {
		this.reviewImage = reviewImage;
	}
	public String getLiveEndTime() {
		return liveEndTime;
	}
	public void setLiveEndTime(String liveEndTime) {
		this.liveEndTime = liveEndTime;
	}
	public String getIsFinished() {
		return isFinished;
	}
	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}
	public String getIndexImage() {
		return indexImage;
	}
	public void setIndexImage(String indexImage) {
		this.indexImage = indexImage;
	}
	public String getLiveDesc() {
		return liveDesc;
	}
	public void setLiveDesc(String liveDesc) {
		this.liveDesc = liveDesc;
	}
	public String getLiveType() {
		return liveType;
	}
	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}
	
}
