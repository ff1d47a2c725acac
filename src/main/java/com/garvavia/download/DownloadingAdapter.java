/*
 * Binds a list of DownloadTask objects to list rows, showing each task's title, sizes in
 * megabytes, a progress bar and a status label. A tap on a row's overlay image moves the task to
 * its next state through DownloadTaskManager, saves it, and tells the DownLoadAllPauseStart
 * callback so the host screen can refresh. In editing mode each row also shows a check image that
 * reflects the task's isSelect flag.
 */
package com.garvavia.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ijkplayer.R;
import com.garvavia.download.utils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadingAdapter extends ArrayAdapter<DownloadTask> {

	private static final String TAG = "DownloadItemAdapter";
	/**
	 * Always two decimal places, e.g. 1572864 bytes / 1048576 = 1.5 is shown as "1.50".
	 */
	private static final DecimalFormat DF = new DecimalFormat("0.00");

	private List<DownloadTask> mTaskList;
	private Context mContext;
	private boolean isEditing;
	/**
	 * Index of the row tapped most recently; stays -1 until the first tap.
	 */
	private int clickPosition = -1;
	/**
	 * Called after every tap-driven state change, so the host can update its pause-all or
	 * start-all control.
	 */
	private DownLoadAllPauseStart mdDownLoadAllPauseStart;
	
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public DownloadingAdapter(Context context, int textViewResourceId,
			List<DownloadTask> taskList,DownLoadAllPauseStart downLoadAllPauseStart) {
		super(context, textViewResourceId, taskList);
		mTaskList = taskList;
		mContext = context;
		mdDownLoadAllPauseStart = downLoadAllPauseStart;
		
		
		  // Loading, empty and failed images all use the default picture; bitmaps are cached in
		  // memory and on disk as RGB_565, with corners rounded by 5.
		  options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic)
			.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(5)).build();

	    imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Only this adapter's reference is replaced; the list handed to the ArrayAdapter superclass
	 * stays the same, while getCount, getItem and getView read the new one.
	 */
	public void update(List<DownloadTask> list) {
		mTaskList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTaskList.size();
	}

	@Override
	public DownloadTask getItem(int position) {
		return mTaskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it follows position rather than the task.
		return position;
	}

	public boolean isEditing() {
		return isEditing;
	}

	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and passes no parent, so convertView is never reused.
		View view = LayoutInflater.from(mContext).inflate(com.example.jwzt_jincheng.R.layout.mydownload_item,
				null);
		
		ImageView img_MyDownloadCheck = (ImageView) view.findViewById(com.example.jwzt_jincheng.R.id.img_MyDownloadCheck);
		
		final ImageView imgVideo = (ImageView) view.findViewById(com.example.jwzt_jincheng.R.id.img_video);
	
		TextView mTitle = (TextView) view.findViewById(com.example.jwzt_jincheng.R.id.tv_videoName);
		
		final TextView mSize = (TextView) view.findViewById(com.example.jwzt_jincheng.R.id.tv_size);
		TextView tv_alreadySize = (TextView) view.findViewById(com.example.jwzt_jincheng.R.id.tv_alreadySize);
		
		final TextView mStatusText = (TextView) view.findViewById(com.example.jwzt_jincheng.R.id.state);
		
		ImageView riv_shadow = (ImageView) view.findViewById(com.example.jwzt_jincheng.R.id.riv_shadow);
		final ProgressBar mProgressBar = (ProgressBar) view.findViewById(com.example.jwzt_jincheng.R.id.progress);
		final ImageView imgPlay = (ImageView) view.findViewById(com.example.jwzt_jincheng.R.id.img_play);
	
	
		mTitle.setText(mTaskList.get(position).getTitle());
		// Both sizes are converted from bytes to MB, e.g. 5242880 finished of 10485760 gives
		// "5.00M" and "/10.00M".
		tv_alreadySize.setText(DF.format((float) mTaskList.get(position).getFinishedSize() / (1024 * 1024)) +"M");
		mSize.setText("/"+DF.format((float) mTaskList.get(position).getTotalSize() / (1024 * 1024)) + "M");
	System.out.println("==============>>"+mTaskList.get(position).getThumbnail());
		// A zero total skips the percentage and so avoids dividing by zero; otherwise 3 MB of 12
		// MB gives 300/12 = 25.
		if (mTaskList.get(position).getTotalSize() > 0) {
			System.out.println("============downloadprogress============>>"+System.currentTimeMillis()+"<<==adapter==>>"+mTaskList.get(position).getPercent());
			long finishedSize = mTaskList.get(position).getFinishedSize();
			long totalSize = mTaskList.get(position).getTotalSize();
			int percent = (int) (finishedSize * 100 / totalSize);
			mProgressBar.setProgress(percent);
		}
		refreshUI(mStatusText, mProgressBar, mTaskList.get(position)
				.getDownloadState().toString(), position,
				mTaskList.get(position));
		
		long finishedSize = mTaskList.get(position).getFinishedSize();
		long totalSize = mTaskList.get(position).getTotalSize();
		// The bar is hidden once finished equals total, and that also happens when both are still
		// 0.
		if(finishedSize ==totalSize){
			mProgressBar.setVisibility(View.GONE);
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
		}

		// INITIALIZE, PAUSE and FAILED go to DOWNLOADING and resume, DOWNLOADING goes to PAUSE,
		// and FINISHED opens the file. The new state is set on the task before the manager is
		// called.
		riv_shadow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clickPosition = position;
				switch (mTaskList.get(position).getDownloadState()) {
				case INITIALIZE:
					mTaskList.get(position).setDownloadState(DownloadState.DOWNLOADING);
					DownloadTaskManager.getInstance(mContext).continueDownload(mTaskList.get(position));
					break;
				case FINISHED:
					mTaskList.get(position).setDownloadState(DownloadState.FINISHED);
					onDownloadFinishedClick(mTaskList.get(position));
					break;
				case DOWNLOADING:
					mTaskList.get(position).setDownloadState(DownloadState.PAUSE);
					DownloadTaskManager.getInstance(mContext).pauseDownload(mTaskList.get(position));

					break;
				case PAUSE:
					mTaskList.get(position).setDownloadState(DownloadState.DOWNLOADING);
					DownloadTaskManager.getInstance(mContext).continueDownload(mTaskList.get(position));
					break;
				case FAILED:
					mTaskList.get(position).setDownloadState(DownloadState.DOWNLOADING);
					DownloadTaskManager.getInstance(mContext).continueDownload(mTaskList.get(position));
					break;
				default:
					break;
				}

				if (clickPosition == position) {
					refreshUI(mStatusText, mProgressBar, mTaskList.get(position).getDownloadState().toString(), position, mTaskList.get(position));
				}
				
				// The changed state is saved through the manager before the host callback runs.
				DownloadTaskManager.getInstance(mContext).updateDownloadTask(mTaskList.get(position));
				mdDownLoadAllPauseStart.setAllPauseStart();
			}

		});
	
		// The check image's drawable follows the task's selection flag, and the image is shown
		// only while editing.
		if (isEditing) {
			img_MyDownloadCheck.setVisibility(View.VISIBLE);
			img_MyDownloadCheck
					.setBackgroundResource( mTaskList.get(position).isSelect()?com.example.jwzt_jincheng.R.drawable.collect_select_yes : com.example.jwzt_jincheng.R.drawable.collect_select_no);
		} else {
			img_MyDownloadCheck.setVisibility(View.GONE);
		}
		return view;
	}

	// 刷新ui
	private void refreshUI(TextView tvState, ProgressBar progressBar,
			String state, int position, DownloadTask mTask) {
		// The label is picked by the enum name of the task's current state.
		String mState = mTask.getDownloadState().toString();
		if (mState.equals("PAUSE")) {
			tvState.setText("下载等待");
		} else if (mState.equals("FAILED")) {
			tvState.setText("下载失败");
		} else if (mState.equals("DOWNLOADING")) {
			if (position == 0) {
				tvState.setText("正在下载" );
			} else {
				tvState.setText("正在下载");
			}
			long finishedSize = mTask.getFinishedSize();
			long totalSize = mTask.getTotalSize();
			// A DOWNLOADING task whose finished size has reached the total is labelled as
			// complete.
			if(finishedSize == totalSize){
				tvState.setText("下载完成");
			}
				

		} else if (mState.equals("FINISHED")) {
			// FINISHED fills the bar to 100 whatever the size-based percentage was.
			progressBar.setProgress(100);
			tvState.setText("下载完成");
			
		} else if (mState.equals("INITIALIZE")) {
			tvState.setText("准备下载");
		}
		
	}



	/** 监听下载完成后的事件 */
	public void onDownloadFinishedClick(DownloadTask mTask) {
		// 打开文件
		Log.d(TAG,mTask.getFilePath()+"/"+mTask.getFileName());
		// The file path is built as filePath + "/" + fileName. When DownloadOpenFile returns null,
		// a toast is shown instead of starting an activity.
		Intent intent = DownloadOpenFile.openFile(mTask.getFilePath()+"/"+mTask.getFileName());
		if (intent == null) {
			UserToast.toSetToast(mContext, "文件不存在");
		} else {
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Joins both sizes in MB into one string, e.g. 1048576 and 2097152 give "1.00M/2.00M".
	 */
	private String formatSize(long finishedSize, long totalSize) {

		return DF.format((float) finishedSize / (1024 * 1024)) + "M/"
				+ DF.format((float) totalSize / (1024 * 1024)) + "M";
	}

}
