package com.garvavia.jincheng.bean;

import java.io.Serializable;

/**
 * 进入直播间的返回：聊天连接的 token、聊天 socket 的端口和直播间信息
 */
public class LiveInitBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;
	private int port;
	private Data data;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/** 直播间信息 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private String liveId;

		public String getLiveId() {
			return liveId;
		}

		public void setLiveId(String liveId) {
			this.liveId = liveId;
		}
	}
}
