/*
 * Holds seven strings with plain accessors. Values pass through unchanged, and any value not set
 * stays null.
 */
package com.garvavia.jincheng.bean;

public class HJNameBean {
	private String name;
	private String id;
	private String createTime;//创建时间
	/**
	 * The count is text, so comparisons or sums need parsing first, and nothing here checks that
	 * it is numeric.
	 */
	private String rewardNum;//获赠数量
	private String rewardDesc;//描述
	private String rewardType;//type
	/**
	 * The mobile number is stored as given, with no format check or masking in this class.
	 */
	private String mobile;//手机号码

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRewardDesc() {
		return rewardDesc;
	}

	public void setRewardDesc(String rewardDesc) {
		this.rewardDesc = rewardDesc;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRewardNum() {
		return rewardNum;
	}

	public void setRewardNum(String rewardNum) {
		this.rewardNum = rewardNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	

}
