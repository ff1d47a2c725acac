/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/** How comments are shown; nothing is drawn, so the settings are taken and not kept. */
public class DanmakuContext {

	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

	public static DanmakuContext create() {
		return new DanmakuContext();
	}

	public DanmakuContext setDanmakuStyle(int style, float... values) {
		return this;
	}

	public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
		return this;
	}

	public DanmakuContext setScrollSpeedFactor(float factor) {
		return this;
	}

	public DanmakuContext setScaleTextSize(float scale) {
		return this;
	}

	/** Most lines per comment type. */
	public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
		return this;
	}

	/** Per comment type, true where comments must not overlap. */
	public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabledPair) {
		return this;
	}
}
