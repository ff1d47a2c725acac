/*
 * Callback contract for one action that switches downloads between running and paused.
 */
package com.garvavia.download;

public interface DownLoadAllPauseStart {
	/**下载和暂停*/
	void setAllPauseStart();
}
