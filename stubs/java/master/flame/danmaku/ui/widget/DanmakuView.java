/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The view a layout places over the video. It keeps the parsed and added comments and a clock
 * that runs from start() and stops while paused.
 */
public class DanmakuView extends View implements IDanmakuView {

	private DrawHandler.Callback callback;
	private Danmakus danmakus;
	private boolean prepared;
	private boolean started;
	private boolean paused;
	/** Clock reading (uptime) that comment time 0 falls on. */
	private long startTime;
	private long pausedAt;

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
		final float density = getResources().getDisplayMetrics().density;
		danmakus = parser.setConfig(config).setDisplayer(() -> density).getDanmakus();
		prepared = true;
		if (callback != null) {
			callback.prepared();
		}
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	/** Nothing is drawn, so there is no frame rate to show. */
	@Override
	public void showFPS(boolean show) {
	}

	/** Nothing is drawn, so there is nothing to cache. */
	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	public void start() {
		started = true;
		paused = false;
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void pause() {
		if (started && !paused) {
			paused = true;
			pausedAt = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void resume() {
		if (paused) {
			paused = false;
			startTime += SystemClock.uptimeMillis() - pausedAt;
		}
	}

	/** Drops the comments; the view must be prepared again before use. */
	@Override
	public void release() {
		prepared = false;
		started = false;
		paused = false;
		danmakus = null;
	}

	/** Nothing is drawn, so there is nothing to show. */
	@Override
	public void show() {
	}

	/** Nothing is drawn, so there is nothing to hide. */
	@Override
	public void hide() {
	}

	/** Kept only while prepared. */
	@Override
	public void addDanmaku(BaseDanmaku item) {
		if (danmakus != null) {
			danmakus.addItem(item);
		}
	}

	/** The comments parsed and added since prepare; null when not prepared. */
	public Danmakus getDanmakus() {
		return danmakus;
	}

	@Override
	public long getCurrentTime() {
		if (!started) {
			return 0;
		}
		return (paused ? pausedAt : SystemClock.uptimeMillis()) - startTime;
	}
}
