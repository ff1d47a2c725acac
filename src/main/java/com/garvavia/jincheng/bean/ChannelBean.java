/*
 * Describes one channel with a title, name, picture, four address strings and three int values,
 * through plain accessors that store and return values as given.
 */
package com.garvavia.jincheng.bean;

public class ChannelBean {
	private String title;
	private String channelPic;
	/**
	 * The field name is capitalised, unlike its accessors. Bean introspection sees the property as
	 * id through getId, while code that reads fields by name sees Id.
	 */
	private int Id;
	/**
	 * The four address fields are independent, and nothing picks one or falls back to another when
	 * one is null.
	 */
	private String addressHLSURL;
	private String addressHTTPURL;
	private String addressLowURL;
	private String addressRTMPURL;
	private String name;
	/**
	 * Unset int fields read as 0, so a 0 cannot be told apart from a value that was never set.
	 */
	private int playCount;
	private int type;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getChannelPic() {
		return channelPic;
	}
	public void setChannelPic(String channelPic) {
		this.channelPic = channelPic;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getAddressHLSURL() {
		return addressHLSURL;
	}
	public void setAddressHLSURL(String addressHLSURL) {
		this.addressHLSURL = addressHLSURL;
	}
	public String getAddressHTTPURL() {
		return addressHTTPURL;
	}
	public void setAddressHTTPURL(String addressHTTPURL) {
		this.addressHTTPURL = addressHTTPURL;
	}
	public String getAddressLowURL() {
		return addressLowURL;
	}
	public void setAddressLowURL(String addressLowURL) {
		this.addressLowURL = addressLowURL;
	}
	public String getAddressRTMPURL() {
		return addressRTMPURL;
	}
	public void setAddressRTMPURL(String addressRTMPURL) {
		this.addressRTMPURL = addressRTMPURL;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPlayCount() {
		return playCount;
	}
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
