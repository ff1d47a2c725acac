package com.garvavia.download;

/**
 * 下载任务的状态。
 */
public enum DownloadState {
	INITIALIZE, DOWNLOADING, PAUSE, FAILED, FINISHED
}
