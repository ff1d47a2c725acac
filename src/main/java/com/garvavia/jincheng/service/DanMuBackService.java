/*
 * Gives the shared socket service the danmu broadcast actions and returns an empty
 * DanMuIBackService stub as its binder.
 */
package com.garvavia.jincheng.service;

import android.os.IBinder;

/**
 * 直播间弹幕的长连接：收到的弹幕（{"danmuJson": 弹幕}）以 org.feng.message_ACTIONDanMu 广播
 */
public class DanMuBackService extends SocketBackService {

	public static final String MESSAGE_ACTION = "org.feng.message_ACTIONDanMu";
	public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTIONDanMu";

	/**
	 * Declares no methods. A bound client in the same process gets it back through
	 * DanMuIBackService.Stub.asInterface.
	 */
	private final DanMuIBackService.Stub binder = new DanMuIBackService.Stub() {
	};

	@Override
	protected String messageAction() {
		return MESSAGE_ACTION;
	}

	@Override
	protected String heartBeatAction() {
		return HEART_BEAT_ACTION;
	}

	@Override
	protected IBinder binder() {
		return binder;
	}
}
