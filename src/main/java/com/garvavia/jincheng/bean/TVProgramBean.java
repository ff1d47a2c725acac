package com.garvavia.jincheng.bean;

/**
 * 节目单里的一个节目：开始、结束时间（HH:mm:ss），类型（live 正在直播、unstart 未开始、其他为已播），
 * 回看或直播的播放地址 M3U8
 */
public class TVProgramBean {

	private int id;
	private String name;
	private String startTime;
	private String endTime;
	private String type;
	private String M3U8;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getM3U8() {
		return M3U8;
	}

	public void setM3U8(String M3U8) {
		this.M3U8 = M3U8;
	}
}
