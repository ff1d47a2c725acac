/*
 * Stand-in for Umeng social's UMShareAPI (third-party sign-in), written from the app's callers;
 * not the real library. No platform is reached: authorising answers at once, and the platform's
 * user info is a local account of that platform (open id, screen name, gender, photo).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	/** action codes passed to UMAuthListener */
	public static final int ACTION_AUTHORIZE = 0;
	public static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("access_token", "token-" + platform.name().toLowerCase());
		data.put("openid", openId(platform));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_AUTHORIZE, data);
			}
		});
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put(platform == SHARE_MEDIA.SINA ? "id" : "openid", openId(platform));
		data.put("screen_name", platform.name() + "用户");
		data.put("gender", "男");
		data.put("profile_image_url", "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ACTION_GET_PROFILE, data);
			}
		});
	}

	private static String openId(SHARE_MEDIA platform) {
		return platform.name().toLowerCase() + "-openid-0001";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
