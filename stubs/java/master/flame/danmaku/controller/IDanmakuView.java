/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** A view that shows bullet comments over a video. */
public interface IDanmakuView {

	void setCallback(DrawHandler.Callback callback);

	/** Takes the parser's comments; the callback's prepared() follows. */
	void prepare(BaseDanmakuParser parser, DanmakuContext config);

	boolean isPrepared();

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	void start();

	void pause();

	void resume();

	void release();

	void show();

	void hide();

	void addDanmaku(BaseDanmaku item);

	/** Milliseconds of comment time since start, not counting pauses. */
	long getCurrentTime();

	void setVisibility(int visibility);
}
