/*
 * Two no-argument callbacks, one to show a view, one to hide it.
 */
package com.garvavia.jincheng.inteface;

public interface ShowGoneProgramInterface {
	public void showView();
	public void goneView();

}
