/*
 * Process-wide singleton holding one SuperPlayer, which is rebuilt when a different activity asks
 * for it.
 */
package com.garvavia.library.mediaplayer;

import android.app.Activity;

/**
 * 管理列表里的播放器：一个界面只用一个 SuperPlayer，哪一行点播放就把它放进哪一行，
 * 所以同一时间只有一个视频在播。
 */
public class SuperPlayerManage {

	private static SuperPlayerManage manage;

	private SuperPlayer player;

	public static synchronized SuperPlayerManage getSuperManage() {
		if (manage == null) {
			manage = new SuperPlayerManage();
		}
		return manage;
	}

	/** 这个界面的播放器：同一个 activity 拿到的是同一个，换了 activity 先停掉旧的再新建 */
	public SuperPlayer initialize(Activity activity) {
		// The player's context is the activity it was built with, so this identity check notices a
		// new screen; the old player is stopped first.
		if (player == null || player.getContext() != activity) {
			if (player != null) {
				player.stopPlayVideo();
			}
			player = new SuperPlayer(activity);
		}
		return player;
	}
}
