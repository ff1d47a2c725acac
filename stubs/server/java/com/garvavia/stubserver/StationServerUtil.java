package com.garvavia.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Small helpers of the station server stand-in. */
public final class StationServerUtil {

	private StationServerUtil() {
	}

	/** A map of key, value, key, value… in that order. */
	public static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
