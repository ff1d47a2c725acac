/*
 * Runs two daemon threads for one connection. The reader connects, sends the token line,
 * broadcasts each received line and reconnects after a pause when the socket drops. The heartbeat
 * thread writes heart on the shared writer at a fixed interval and closes the socket when a write
 * fails, which ends the reader's blocking read. running, socket and writer are volatile because
 * both threads and the main thread read or change them. onDestroy clears running and closes the
 * socket so both loops finish.
 */
package com.garvavia.jincheng.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.garvavia.jincheng.app.Configs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * 直播间的长连接（聊天 BackService、弹幕 DanMuBackService 共用）。第一次绑定时带 token 和
 * port（服务器进直播间、注册弹幕时给的），连上服务器（Configs.BASE_URL 的主机）的 socket：
 * 一行一条、UTF-8，先发 token 进房间，之后每 HEART_BEAT_RATE 发一次心跳 "heart"，服务器回
 * "heart"；断了就重连。收到的每条消息以 messageAction 广播（extra "message"），心跳回应以
 * heartBeatAction 广播。
 */
public abstract class SocketBackService extends Service {

	/**
	 * Milliseconds between heartbeats. It is also the wait before each reconnect.
	 */
	private static final long HEART_BEAT_RATE = 3 * 1000;
	private static final String HEART = "heart";

	private String token;
	private int port;
	/**
	 * Set in onBind, so a later bind cannot start a second pair of threads.
	 */
	private volatile boolean running;
	private volatile Socket socket;
	private volatile Writer writer;

	/** 收到消息的广播 */
	protected abstract String messageAction();

	/** 收到心跳回应的广播 */
	protected abstract String heartBeatAction();

	/** 给绑定者的接口 */
	protected abstract IBinder binder();

	@Override
	public IBinder onBind(Intent intent) {
		// Threads start only on a bind whose isfirst is "true" while not already running; later
		// binds just get the binder. port is 0 when the extra is missing.
		if ("true".equals(intent.getStringExtra("isfirst")) && !running) {
			token = intent.getStringExtra("token");
			port = intent.getIntExtra("port", 0);
			running = true;
			daemon(new Runnable() {
				@Override
				public void run() {
					readLoop();
				}
			});
			daemon(new Runnable() {
				@Override
				public void run() {
					heartBeatLoop();
				}
			});
		}
		return binder();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** 连上、进房间、读消息；断开后隔一次心跳的时间重连 */
	private void readLoop() {
		// Only the host is taken from the address. The port comes from the bind intent.
		String host = Uri.parse(Configs.BASE_URL).getHost();
		while (running) {
			try {
				Socket s = new Socket(host, port);
				try {
					// Published before the token is sent, so heartBeatLoop and close act on this
					// connection.
					socket = s;
					writer = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
					// The token is the first line on every new connection, including reconnects.
					send(token);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						// A line equal to heart goes to the heartbeat action, and every other line
						// goes to the message action.
						broadcast(HEART.equals(line) ? heartBeatAction() : messageAction(), line);
					}
				} finally {
					s.close();
				}
			} catch (IOException e) {
				// 连不上或断开：下面等一会儿重连
			}
			// Clearing the writer stops heartbeats until the next connection.
			writer = null;
			pause();
		}
	}

	/** 定时发心跳；发不出去就关掉连接，readLoop 会重连 */
	private void heartBeatLoop() {
		while (running) {
			pause();
			// A null writer means no connection, so nothing is sent and nothing is closed.
			if (writer != null && !send(HEART)) {
				close();
			}
		}
	}

	private boolean send(String line) {
		Writer w = writer;
		if (w == null) {
			return false;
		}
		try {
			// Locks on the writer so that token and heartbeat lines from two threads are not
			// interleaved.
			synchronized (w) {
				w.write(line + "\n");
				w.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void broadcast(String action, String message) {
		Intent intent = new Intent(action);
		// setPackage restricts delivery to receivers in this app.
		intent.setPackage(getPackageName());
		intent.putExtra("message", message);
		sendBroadcast(intent);
	}

	private void pause() {
		try {
			Thread.sleep(HEART_BEAT_RATE);
		} catch (InterruptedException e) {
			// An interrupt stops both loops, because they share running.
			running = false;
		}
	}

	private void close() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// 已经关了
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The threads see running on their next check. close ends a blocked read right away, and a
		// sleeping thread finishes its sleep first.
		running = false;
		close();
	}
}
