/*
 * Turns the telephony device ID into a name-based UUID and caches it in a static field, so later
 * calls reuse it. A null context returns null. A null device ID also returns null and leaves the
 * cache empty, so the next call retries.
 */
package com.garvavia.jincheng.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Description : 获取设备的信息(本类只能用于Android)
 */

public class DeviceUtils {

	private static UUID uuid = null;

	//get device id
	public static UUID getDeviceUUID(Context context) {
		// 如果context为null，则返回null
		if(context == null){
			return null;
		} else {
			// Once set, the cached UUID is returned for every later call, whatever context is
			// passed.
			if(uuid == null) {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = tm.getDeviceId();
				if(deviceId != null) {
					uuid = UUID.nameUUIDFromBytes(deviceId.getBytes());
				}
			}
			return uuid;
		}
	}

}
