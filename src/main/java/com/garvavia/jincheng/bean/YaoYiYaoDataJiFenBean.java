/*
 * Carries one result as plain String fields, namely status, action, URL, credits, message, image
 * and media, each with its own getter and setter and no other logic. Credits is a String as well,
 * so any arithmetic first needs the caller to parse it. Unlike the other beans here, the class
 * does not implement Serializable.
 */
package com.garvavia.jincheng.bean;

public class YaoYiYaoDataJiFenBean {
	
	private String resultStatus;//状态值
	private String resultAction;//返回操作
	private String resultUrl;//返回的uri地址
	private String credits;//积分
	private String resultMessage;//消息
	private String resultImage;//图片地址 
	private String resultMedia;//音频或媒体地址 
	public String getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}
	public String getResultAction() {
		return resultAction;
	}
	public void setResultAction(String resultAction) {
		this.resultAction = resultAction;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public String getResultUrl() {
		return resultUrl;
	}
	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	public String getResultImage() {
		return resultImage;
	}
	public void setResultImage(String resultImage) {
		this.resultImage = resultImage;
	}
	public String getResultMedia() {
		return resultMedia;
	}
	public void setResultMedia(String resultMedia) {
		this.resultMedia = resultMedia;
	}
	
}
