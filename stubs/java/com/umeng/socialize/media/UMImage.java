/*
 * Stand-in for Umeng social's UMImage (an image to share, by address), written from the app's
 * callers; not the real library.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, String url) {
	}
}
