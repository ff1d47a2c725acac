/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.model;

/** The comment clock that DrawHandler.Callback.updateTimer is given; nothing is drawn, so none is. */
public class DanmakuTimer {
}
