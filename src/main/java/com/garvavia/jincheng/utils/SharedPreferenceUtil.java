/*
 * Reads boolean settings from the private preferences file "jc". Each getter opens the file on
 * every call and returns false until its key has been stored.
 */
package com.garvavia.jincheng.utils;

import android.content.Context;

/**
 * 读取本地保存的设置项
 * 
 */
public class SharedPreferenceUtil {
	
	public static boolean isCachedInSdcard(Context context){
		boolean isSdcard=context.getSharedPreferences("jc", Context.MODE_PRIVATE).getBoolean("isSdcard", false);
		return isSdcard;
	}
	
	public static boolean isMobileNetDownloadAllowed(Context context){
		boolean isAllowed=context.getSharedPreferences("jc", Context.MODE_PRIVATE).getBoolean("isMobileNetDownloadAllowed", false);
		return isAllowed;
	}
	
	public static boolean isHotPushAllowed(Context context){
		boolean isAllowed=context.getSharedPreferences("jc", Context.MODE_PRIVATE).getBoolean("isHotPushAllowed", false);
		return isAllowed;
	}
}
