/*
 * Holds only a user name string behind one accessor pair, and bean introspection reads the
 * property as userName.
 */
package com.garvavia.jincheng.bean;

public class LoginResultBean {
	private String UserName;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
