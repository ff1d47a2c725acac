/*
 * Plays short raw sound clips through a single static MediaPlayer shared by every method. A play
 * call releases the current player and loads its own clip only when nothing is playing. While a
 * clip is playing, the methods other than playerYaoResultActivity call start() on the existing
 * player without loading their clip. stopPlayer stops but keeps the player, so the next play call
 * releases it and creates a new one.
 */
package com.garvavia.jincheng.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.jwzt_jincheng.R;

public class PlayerAssetsUtil {

	static MediaPlayer mediaPlayer = null;

	//播放摇一摇页面音乐
	public static void playerYaoActivity(Context context, String tag) {
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, R.raw.yao);
		}
		mediaPlayer.start();
	}

	//播放结果出来后的音乐
	public static void playerYaoResultActivity(Context context, String tag) {
		// The result clip always gets a new player; anything playing is stopped and released
		// first.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(context, R.raw.voice);
		} else {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, R.raw.voice);
		}
		mediaPlayer.start();
	}

	//播放刮刮乐的刮奖音乐  播放完后重新创建播放器
	public static void playerGGl(final Context context, String tag) {
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, R.raw.guaguale);
		}
		mediaPlayer.start();
		// A completion listener is set on every call. It swaps in a new player for the next
		// scratch sound.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the finished player is released, and a fresh one is prepared and
				// stored for the next call.
				mp.release();
				mediaPlayer = MediaPlayer.create(context, R.raw.guaguale);
			}
		});
	}

	//播放摇色盅页面的音乐
	public static void playerYSZ(Context context, String tag) {
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, R.raw.yaoshaizi);
		}
		mediaPlayer.start();
	}


	//结束播放音乐
	public static void stopPlayer() {
		// The player is left stopped but not released. A stopped player reports isPlaying false,
		// so the play methods release and recreate it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			mediaPlayer.stop();
		}
	}

}
