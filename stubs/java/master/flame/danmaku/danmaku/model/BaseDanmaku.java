/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.model;

/** One bullet comment. */
public class BaseDanmaku {

	/** Scrolls from right to left. */
	public static final int TYPE_SCROLL_RL = 1;
	/** Stands still at the top. */
	public static final int TYPE_FIX_TOP = 5;

	public CharSequence text;
	public int padding;
	public byte priority;
	public int visibility;
	public boolean isLive;
	public float textSize;
	public int textColor;
	public int textShadowColor;
	public int underlineColor;

	/** Milliseconds into the video where it shows; nothing is drawn, so it is not kept. */
	public void setTime(long time) {
	}
}
