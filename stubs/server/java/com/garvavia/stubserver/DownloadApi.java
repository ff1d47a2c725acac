package com.garvavia.stubserver;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files to download: /files/NAME serves each file that station.json's "downloadFiles" lists
 * (name: size in bytes; its bytes are made from its name) at "downloadRate" bytes per second, and
 * "Range: bytes=N-" gets the rest from byte N (206), as a resumed download asks. The files of
 * "brokenFiles" cannot be read: their address answers 500.
 */
public class DownloadApi {

	/** Sizes of the served files by name. */
	private static final Map<String, Integer> SIZES = new ConcurrentHashMap<String, Integer>();

	public static void register(final StationServer s) {
		final int rate = s.data.get("downloadRate").getAsInt();
		for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("downloadFiles").entrySet()) {
			final String name = e.getKey();
			SIZES.put(name, e.getValue().getAsInt());
			s.register("/files/" + name, req -> {
				byte[] all = content(name);
				String range = req.exchange.getRequestHeaders().getFirst("Range");
				if (range == null || !range.startsWith("bytes=")) {
					return new StationServer.Raw(all, "video/mp4").rate(rate);
				}
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				req.exchange.getResponseHeaders().set("Content-Range",
						"bytes " + from + "-" + (all.length - 1) + "/" + all.length);
				return new StationServer.Raw(Arrays.copyOfRange(all, from, all.length), "video/mp4").status(206)
						.rate(rate);
			});
		}
		for (JsonElement e : s.data.getAsJsonArray("brokenFiles")) {
			final String name = e.getAsString();
			s.register("/files/" + name, req -> {
				throw new IOException("cannot read " + name);
			});
		}
	}

	/** The bytes of a served file (null for a name not served). */
	public static byte[] content(String name) {
		Integer size = SIZES.get(name);
		if (size == null) {
			return null;
		}
		byte[] b = new byte[size];
		int seed = name.hashCode();
		for (int i = 0; i < size; i++) {
			b[i] = (byte) (seed + i * 31 + (i >> 8));
		}
		return b;
	}
}
