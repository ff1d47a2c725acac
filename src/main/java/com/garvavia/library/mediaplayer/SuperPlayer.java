/*
 * Video player view built on a VideoView with its own controls. play() restarts from a URL and
 * posts progressUpdater, which refreshes the seek bar and time labels every second while the
 * status is loading or playing. setStatus is the single place that changes status, and it keeps
 * the loading and error overlays, the play icon and the updater in step. Media player callbacks
 * move the status forward, and the play button, pause and onPause/onResume toggle between playing
 * and paused. The host activity must forward onConfigurationChanged for the full-screen button's
 * rotation to take effect.
 */
package com.garvavia.library.mediaplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ijkplayer.R;

/**
 * 列表里播放视频的播放器视图：页面把它放进某一行的 FrameLayout 里，调用 play(url) 播放。
 * 通过 Android 的 VideoView / MediaPlayer 播放，自带控制条：播放/暂停、进度条、时间、全屏，
 * 点一下画面显示或隐藏控制条。顶部标题栏不显示，也不支持滑动快进快退（调用方都这样设置）。
 */
public class SuperPlayer extends RelativeLayout {

	public static final int STATUS_ERROR = -1;
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_PLAYING = 4;

	/**
	 * Kept for orientation requests and window flags on the host activity.
	 */
	private final Activity activity;
	private final VideoView videoView;
	private final View loading;
	private final View error;
	private final View topBar;
	private final View bottomBar;
	private final TextView title;
	private final ImageView playButton;
	private final SeekBar seekBar;
	private final TextView currentTime;
	private final TextView totalTime;
	private final TextView fullScreenButton;
	/**
	 * Bound to the main looper, so progress updates run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private String url;
	private int status = STATUS_IDLE;
	/**
	 * Remembers across onPause whether onResume should restart playback.
	 */
	private boolean playingBeforePause;
	private Runnable completeCallback;

	/** 播放时每秒刷新一次进度 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// The loop ends itself once the status leaves loading and playing; setStatus also
			// removes the pending run then.
			if (status == STATUS_PLAYING || status == STATUS_LOADING) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public SuperPlayer(Activity activity) {
		super(activity);
		this.activity = activity;
		inflate(activity, R.layout.view_super_player, this);
		setBackgroundColor(Color.BLACK);
		// 放进行里的 FrameLayout 或全屏的容器时都铺满
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		videoView = (VideoView) findViewById(R.id.superplayer_video);
		loading = findViewById(R.id.superplayer_loading);
		error = findViewById(R.id.superplayer_error);
		topBar = findViewById(R.id.superplayer_top);
		bottomBar = findViewById(R.id.superplayer_bottom);
		title = (TextView) findViewById(R.id.superplayer_title);
		playButton = (ImageView) findViewById(R.id.superplayer_play);
		seekBar = (SeekBar) findViewById(R.id.superplayer_seekbar);
		currentTime = (TextView) findViewById(R.id.superplayer_current);
		totalTime = (TextView) findViewById(R.id.superplayer_total);
		fullScreenButton = (TextView) findViewById(R.id.superplayer_fullscreen);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Only a pending start becomes playing; if pause() ran during buffering, the
				// player stays paused once prepared.
				if (status == STATUS_LOADING) {
					setStatus(STATUS_PLAYING);
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// setStatus stops the updater and fills the bar before the callback runs.
				setStatus(STATUS_COMPLETED);
				if (completeCallback != null) {
					completeCallback.run();
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				setStatus(STATUS_ERROR);
				// Returning true marks the error as handled, so the media player does not also
				// report completion.
				return true;
			}
		});
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A running player pauses and a paused one resumes. Idle, completed or error
				// replays the last URL from the start; with no URL a tap does nothing.
				if (status == STATUS_PLAYING || status == STATUS_LOADING) {
					pause();
				} else if (status == STATUS_PAUSE) {
					videoView.start();
					setStatus(STATUS_PLAYING);
				} else if (url != null) {
					play(url);
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					// While the thumb is dragged only the time label follows it; the video seeks
					// once, on release.
					currentTime.setText(SuperPlayerUtils.generateTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Progress is in milliseconds because updateProgress sets the bar's max to the
				// duration.
				videoView.seekTo(bar.getProgress());
			}
		});
		fullScreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转屏后页面的 onConfigurationChanged 把播放器挪到全屏容器或挪回行里
				boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
				// Requests the opposite of the current orientation.
				SuperPlayer.this.activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		// Applies the idle look: play icon shown, overlays hidden.
		setStatus(STATUS_IDLE);
	}

	/** 播放地址：先停掉正在播的，再从头播这个 */
	public void play(String url) {
		this.url = url;
		// Drops any pending updater so the post below does not start a second loop.
		handler.removeCallbacks(progressUpdater);
		// Stops the previous media before the new URI is set. VideoView keeps the start request
		// until the new media is prepared.
		videoView.stopPlayback();
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
		seekBar.setProgress(0);
		// LOADING shows the spinner until onPrepared turns it into PLAYING.
		setStatus(STATUS_LOADING);
		bottomBar.setVisibility(VISIBLE);
		handler.post(progressUpdater);
	}

	public SuperPlayer setTitle(String text) {
		title.setText(text);
		return this;
	}

	/** 顶部标题栏：调用方都设为 false，标题栏一直不显示 */
	public SuperPlayer setShowTopControl(boolean show) {
		topBar.setVisibility(show ? VISIBLE : GONE);
		return this;
	}

	/** 滑动快进快退：调用方都设为 false，不支持 */
	public SuperPlayer setSupportGesture(boolean support) {
		return this;
	}

	/** 播完时在主线程调用 */
	public SuperPlayer onComplete(Runnable callback) {
		completeCallback = callback;
		return this;
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/** STATUS_ERROR、STATUS_IDLE、STATUS_LOADING、STATUS_PAUSE、STATUS_COMPLETED 或 STATUS_PLAYING */
	public int getVideoStatus() {
		return status;
	}

	/** 暂停；还在缓冲时也暂停，准备好后不会自己播 */
	public void pause() {
		// Idle, completed, error or already paused states are left as they are.
		if (status == STATUS_PLAYING || status == STATUS_LOADING) {
			videoView.pause();
			setStatus(STATUS_PAUSE);
		}
	}

	public void stopPlayVideo() {
		handler.removeCallbacks(progressUpdater);
		videoView.stopPlayback();
		setStatus(STATUS_IDLE);
	}

	/** 放掉这次播放：地址和进度都清空 */
	public void release() {
		stopPlayVideo();
		url = null;
		seekBar.setProgress(0);
		currentTime.setText(SuperPlayerUtils.generateTime(0));
		totalTime.setText(SuperPlayerUtils.generateTime(0));
	}

	/**
	 * 把播放器从所在的行里拿出来，并显示那一行里 id 为 viewId 的控件（如播放按钮的遮罩），
	 * 之后播放器可以放进别的行。
	 */
	public void showView(int viewId) {
		// Expects the parent to be a ViewGroup; the row's view is taken as that parent's parent,
		// and the id is looked up below it.
		ViewGroup last = (ViewGroup) getParent();
		if (last != null) {
			last.removeView(this);
			View itemView = (View) last.getParent();
			if (itemView != null) {
				View view = itemView.findViewById(viewId);
				if (view != null) {
					view.setVisibility(VISIBLE);
				}
			}
		}
	}

	public void onPause() {
		// Captured before pause() changes the status to PAUSE.
		playingBeforePause = status == STATUS_PLAYING || status == STATUS_LOADING;
		pause();
	}

	public void onResume() {
		// Resumes only if playback was running at onPause and the status is still PAUSE; a stop or
		// error while away leaves it alone.
		if (playingBeforePause && status == STATUS_PAUSE) {
			videoView.start();
			setStatus(STATUS_PLAYING);
		}
		playingBeforePause = false;
	}

	public void onDestroy() {
		stopPlayVideo();
	}

	/** 横屏全屏播放（隐藏状态栏），竖屏恢复 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullScreenButton.setText(R.string.superplayer_exit_fullscreen);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullScreenButton.setText(R.string.superplayer_fullscreen);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// DOWN is consumed so the UP of the same tap arrives here; taps on child controls go to
		// those controls.
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			// 点一下：显示或隐藏控制条
			bottomBar.setVisibility(bottomBar.getVisibility() != VISIBLE ? VISIBLE : GONE);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void setStatus(int newStatus) {
		status = newStatus;
		loading.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
		error.setVisibility(status == STATUS_ERROR ? VISIBLE : GONE);
		// Loading counts as running: the pause icon shows and progress keeps updating while
		// buffering.
		boolean running = status == STATUS_PLAYING || status == STATUS_LOADING;
		playButton.setImageResource(running ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		if (!running) {
			handler.removeCallbacks(progressUpdater);
		}
		if (status == STATUS_COMPLETED) {
			// On completion the bar is filled to its max instead of reading a position.
			seekBar.setProgress(seekBar.getMax());
		} else {
			updateProgress();
		}
	}

	private void updateProgress() {
		int duration = videoView.getDuration();
		// The duration is not positive before the media is prepared, so bar and labels keep their
		// old values until then.
		if (duration <= 0) {
			return;
		}
		int position = videoView.getCurrentPosition();
		// Setting max to the duration keeps progress in milliseconds: 75000 of 180000 shows 01:15
		// and 03:00.
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		currentTime.setText(SuperPlayerUtils.generateTime(position));
		totalTime.setText(SuperPlayerUtils.generateTime(duration));
	}
}
