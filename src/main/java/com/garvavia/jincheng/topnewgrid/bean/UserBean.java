/*
 * Holds the logged-in user's profile fields, all as strings, including numeric ones such as level,
 * point, exp and age, so callers parse them themselves. It is Serializable so a user can be passed
 * between screens.
 */
package com.garvavia.jincheng.topnewgrid.bean;

import java.io.Serializable;

/**
 * 登录用户，字段名与服务器返回的 JSON 一致
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * userID keeps the capitalization used by the server field it mirrors.
	 */
	private String userID;
	private String username;
	private String pwd;
	private String phoneNum;
	private String photo;
	private String level;
	private String point;
	/**
	 * exp, zodiac, age, address, education, hobby, incomeLevel, licensePlateNum, profession and
	 * silenced have getters but no setters, so they can only be filled by code that writes fields
	 * directly, such as reflection-based JSON parsing that relies on the matching names.
	 */
	private String exp;
	private String status;
	private String message;
	private String gender;
	private String birthday;
	private String zodiac;
	private String age;
	private String address;
	private String education;
	private String hobby;
	private String incomeLevel;
	private String licensePlateNum;
	private String profession;
	/**
	 * Stored as a string, not a boolean. Its values are whatever the server sends.
	 */
	private String silenced;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getExp() {
		return exp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getZodiac() {
		return zodiac;
	}

	public String getAge() {
		return age;
	}

	public String getAddress() {
		return address;
	}

	public String getEducation() {
		return education;
	}

	public String getHobby() {
		return hobby;
	}

	public String getIncomeLevel() {
		return incomeLevel;
	}

	public String getLicensePlateNum() {
		return licensePlateNum;
	}

	public String getProfession() {
		return profession;
	}

	public String getSilenced() {
		return silenced;
	}

}
