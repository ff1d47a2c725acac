/*
 * Wraps a single ArrayList of VideoBean, stored and returned by reference, so callers share and
 * may change the same list.
 */
package com.garvavia.jincheng.bean;

import java.util.ArrayList;

public class DianBoContentBean {
	private ArrayList<VideoBean> vodList;

	public ArrayList<VideoBean> getVodList() {
		return vodList;
	}

	public void setVodList(ArrayList<VideoBean> vodList) {
		this.vodList = vodList;
	}
}
