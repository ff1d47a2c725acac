/*
 * Stand-in for Umeng social's ShareAction, written from the app's callers; not the real library.
 * No platform is reached: share() keeps what was shared (see getLastShare) and reports success to
 * the callback on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private static ShareAction lastShare;

	private String text;
	private String title;
	private String targetUrl;
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	/** The image is not kept: getLastShare reports the text part of a share. */
	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		lastShare = this;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(platform);
				}
			});
		}
	}

	/** What was shared last: "platform|title|text|url". */
	public static String getLastShare() {
		ShareAction a = lastShare;
		return a == null ? null : a.platform + "|" + a.title + "|" + a.text + "|" + a.targetUrl;
	}
}
