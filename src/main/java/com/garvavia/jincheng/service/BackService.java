/*
 * Gives the shared socket service the chat broadcast actions and returns an empty IBackService
 * stub as its binder.
 */
package com.garvavia.jincheng.service;

import android.os.IBinder;

/**
 * 直播间聊天的长连接：收到的聊天消息（LiveChatBean 的 JSON）以 org.feng.message_ACTION 广播
 */
public class BackService extends SocketBackService {

	public static final String MESSAGE_ACTION = "org.feng.message_ACTION";
	public static final String HEART_BEAT_ACTION = "org.feng.heart_beat_ACTION";

	/**
	 * Declares no methods. A bound client in the same process gets it back through
	 * IBackService.Stub.asInterface.
	 */
	private final IBackService.Stub binder = new IBackService.Stub() {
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
