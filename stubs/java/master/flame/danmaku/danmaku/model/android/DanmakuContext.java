/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/** How comments are shown; the stand-in keeps the settings it is given. */
public class DanmakuContext {

	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
	private int danmakuStyle;
	private float[] styleValues;
	private boolean duplicateMergingEnabled;
	private float scrollSpeedFactor = 1.0f;
	private float scaleTextSize = 1.0f;
	private Map<Integer, Integer> maximumLines;
	private Map<Integer, Boolean> overlappingEnabled;

	public static DanmakuContext create() {
		return new DanmakuContext();
	}

	public DanmakuContext setDanmakuStyle(int style, float... values) {
		danmakuStyle = style;
		styleValues = values;
		return this;
	}

	public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
		duplicateMergingEnabled = enable;
		return this;
	}

	public DanmakuContext setScrollSpeedFactor(float factor) {
		scrollSpeedFactor = factor;
		return this;
	}

	public DanmakuContext setScaleTextSize(float scale) {
		scaleTextSize = scale;
		return this;
	}

	/** Most lines per comment type. */
	public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
		maximumLines = maxLinesPair;
		return this;
	}

	/** Per comment type, true where comments must not overlap. */
	public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabledPair) {
		overlappingEnabled = enabledPair;
		return this;
	}
}
