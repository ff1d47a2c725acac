/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {

	public static final String TAG_ACFUN = "acfun";

	/** A new loader for the tag; null for a form the stand-in does not read. */
	public static ILoader create(String tag) {
		if (TAG_ACFUN.equalsIgnoreCase(tag)) {
			return new AcFunDanmakuLoader();
		}
		return null;
	}
}
