/*
 * Callbacks where confirming hands over a name, phone and password.
 */
package com.garvavia.jincheng.inteface;

public interface ConfirmInterface {
	public void setConfirm(String name,String phone,String psw);
	public void setCanncel();
}
