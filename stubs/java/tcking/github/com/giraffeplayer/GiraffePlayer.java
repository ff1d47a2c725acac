/*
 * Stand-in for GiraffePlayer (tcking.github.com.giraffeplayer), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity, TVFrequencyProgramActivity). It plays through
 * Android's own VideoView and keeps only the members those screens use.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.ijkplayer.R;

/**
 * A player over the activity's layout: the VideoView {@code video_view} is required; the title
 * TextView {@code app_video_title}, the danmaku switch CheckBox {@code app_video_more}, the
 * danmaku input EditText {@code editText_danmucontents} and the share button
 * {@code app_video_share} are used when the layout has them. An activity that implements
 * {@link VideoExpandListener} hears the danmaku switch, a sent danmaku and the share button.
 */
public class GiraffePlayer {

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	public interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	/** What the player's own controls ask of the screen. */
	public interface VideoExpandListener {
		/** 1 pause, 2 resume */
		void OnPauseOrPlayDammu(int status);

		void addDanmu(String text);

		void collection();

		/** 1 play the programme, 2 open the ad's page, 3 mute, 4 sound on */
		void dealAdvers(int type);

		/** 1 on, 2 off */
		void openDanmuku(int type);

		void playStandardHD(int quality);

		void prisetovide();

		void share();

		void unLocked();
	}

	private final Activity activity;
	private final VideoView videoView;
	private final View danmuButton;
	private boolean playingBeforePause;

	public GiraffePlayer(final Activity activity) {
		this.activity = activity;
		videoView = (VideoView) activity.findViewById(R.id.video_view);
		danmuButton = activity.findViewById(R.id.app_video_more);
		if (!(activity instanceof VideoExpandListener)) {
			return;
		}
		final VideoExpandListener listener = (VideoExpandListener) activity;
		if (danmuButton instanceof CheckBox) {
			danmuButton.setOnClickListener(v -> listener.openDanmuku(((CheckBox) v).isChecked() ? 1 : 2));
		}
		final TextView input = (TextView) activity.findViewById(R.id.editText_danmucontents);
		if (input != null) {
			input.setOnEditorActionListener((v, actionId, event) -> {
				if (actionId != EditorInfo.IME_ACTION_SEND) {
					return false;
				}
				String text = v.getText().toString().trim();
				if (text.length() > 0) {
					listener.addDanmu(text);
				}
				return true;
			});
		}
		View share = activity.findViewById(R.id.app_video_share);
		if (share != null) {
			share.setOnClickListener(v -> listener.share());
		}
	}

	public void play(String url) {
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public GiraffePlayer onComplete(final Runnable callback) {
		videoView.setOnCompletionListener(mp -> callback.run());
		return this;
	}

	public GiraffePlayer onInfo(final OnInfoListener listener) {
		videoView.setOnInfoListener((mp, what, extra) -> {
			listener.onInfo(what, extra);
			return false;
		});
		return this;
	}

	public GiraffePlayer onError(final OnErrorListener listener) {
		videoView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
			listener.onError(what, extra);
			return true;
		});
		return this;
	}

	public GiraffePlayer setTitle(CharSequence title) {
		TextView titleView = (TextView) activity.findViewById(R.id.app_video_title);
		if (titleView != null) {
			titleView.setText(title);
		}
		return this;
	}

	/** An ad plays in ad mode, the programme itself not; the stand-in has no ad controls. */
	public GiraffePlayer setAdverMode(boolean adverMode) {
		return this;
	}

	/** The stand-in has no navigation icon. */
	public GiraffePlayer setShowNavIcon(boolean show) {
		return this;
	}

	/** Shows or hides the danmaku switch. */
	public GiraffePlayer setShowDanMuBtn(boolean show) {
		if (danmuButton != null) {
			danmuButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	/** The ad countdown, in seconds; the stand-in shows none. */
	public void startDaojishi(int seconds) {
	}

	public void onPause() {
		playingBeforePause = videoView.isPlaying();
		videoView.pause();
	}

	public void onResume() {
		if (playingBeforePause) {
			videoView.start();
		}
	}

	public void onDestroy() {
		videoView.stopPlayback();
	}

	/** Landscape plays full screen: the status bar is hidden there and shown again in portrait. */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** Back leaves full screen first; returns whether it was taken. */
	public boolean onBackPressed() {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		return false;
	}
}
