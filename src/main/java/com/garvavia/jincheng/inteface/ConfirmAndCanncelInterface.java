/*
 * Two no-argument callbacks, one for confirming and one for cancelling.
 */
package com.garvavia.jincheng.inteface;

public interface ConfirmAndCanncelInterface {
	public void setConfirm();
	public void setCancell();
}
