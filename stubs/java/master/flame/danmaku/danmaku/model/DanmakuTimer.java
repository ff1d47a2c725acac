/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.model;

/** The comment clock, in milliseconds. */
public class DanmakuTimer {

	public long currMillisecond;

	public long update(long curr) {
		currMillisecond = curr;
		return currMillisecond;
	}
}
