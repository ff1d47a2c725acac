/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Makes empty comments of a type. */
public class DanmakuFactory {

	/** A comment of AcFun's modes 1 to 7 (scrolling, bottom, top, reverse, special); else null. */
	public BaseDanmaku createDanmaku(int type) {
		if (type < 1 || type > 7) {
			return null;
		}
		return new BaseDanmaku();
	}
}
