package com.garvavia.download;

import java.io.Serializable;

/**
 * 一个下载任务：地址、保存目录和文件名、显示用的节目信息，以及下载进度与状态。
 * DownloadTaskManager 以地址区分任务，并把整个对象存进它的数据库。
 */
public class DownloadTask implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	/** 保存目录 */
	private String filePath;
	private String fileName;
	private String title;
	private String thumbnail;
	private String parentId;
	private String parentName;
	/** 时长 */
	private String putTime;
	private String updateTime;
	private String fileId;
	private String actor;
	private String playUrl;
	private String shareurl;
	private DownloadState downloadState = DownloadState.INITIALIZE;
	private long finishedSize;
	private long totalSize;
	private int percent;
	private int speed;
	/** 列表编辑时是否选中，不保存 */
	private transient boolean select;

	public DownloadTask(String url, String filePath, String fileName, String title, String thumbnail) {
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		this.title = title;
		this.thumbnail = thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPutTime() {
		return putTime;
	}

	public void setPutTime(String putTime) {
		this.putTime = putTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public long getFinishedSize() {
		return finishedSize;
	}

	public void setFinishedSize(long finishedSize) {
		this.finishedSize = finishedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
