package com.garvavia.download;

/**
 * 下载过程的回调。DownloadTaskManager 在下载线程上调用，不在主线程。
 */
public interface DownloadListener {
	void onDownloadStart();

	/** speed: 本次下载开始以来的平均速度，字节/秒 */
	void onDownloadProgress(long finishedSize, long totalSize, int speed);

	void onDownloadPause();

	/** 任务被删除，下载中止 */
	void onDownloadStop();

	void onDownloadFail();

	void onDownloadFinish(String filepath);
}
