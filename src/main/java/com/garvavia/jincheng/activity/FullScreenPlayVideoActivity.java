package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.DownloadTask;

import java.io.File;

/**
 * 全屏播放下载好的视频：Intent 的 "downloadtask" 是 DownloadTask，用 Android 自带的 VideoView
 * 播放它的文件，播完关闭。
 */
public class FullScreenPlayVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_play_video);
		DownloadTask task = (DownloadTask) getIntent().getSerializableExtra("downloadtask");
		((TextView) findViewById(R.id.tv_title)).setText(task.getTitle());
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoPath(new File(task.getFilePath(), task.getFileName()).getPath());
		videoView.start();
	}
}
