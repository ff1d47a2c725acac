/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** Holds the callback a danmaku view reports to. */
public class DrawHandler {

	public interface Callback {
		/** The view has its comments and may start. */
		void prepared();

		void updateTimer(DanmakuTimer timer);

		void danmakuShown(BaseDanmaku danmaku);

		void drawingFinished();
	}
}
