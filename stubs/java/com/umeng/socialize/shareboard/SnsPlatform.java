/*
 * Stand-in for Umeng social's SnsPlatform (a share board entry), written from the app's callers;
 * not the real library.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
	public SHARE_MEDIA mPlatform;
}
