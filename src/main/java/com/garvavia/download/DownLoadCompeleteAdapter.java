/*
 * Builds list rows for finished download tasks, each showing the title, update time, size in
 * megabytes and put-time value. The list passed in is kept by reference, so removals the caller
 * makes appear once notifyDataSetChanged is called.
 */
package com.garvavia.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;

import java.text.DecimalFormat;
import java.util.List;

public class DownLoadCompeleteAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<DownloadTask> downloadCompeleteList;
	private static final DecimalFormat DF = new DecimalFormat("0.00");
	public DownLoadCompeleteAdapter(Context context,List<DownloadTask> dcl) {
		this.mContext=context;
		this.downloadCompeleteList=dcl;
	}
	@Override
	public int getCount() {
		return downloadCompeleteList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return downloadCompeleteList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call; convertView is not reused.
		View view=LayoutInflater.from(mContext).inflate(R.layout.download_compelete_item_layout, parent, false);
		TextView title=(TextView) view.findViewById(R.id.title);
		TextView tv_date=(TextView) view.findViewById(R.id.tv_date);
		TextView tv_size=(TextView) view.findViewById(R.id.tv_size);
		TextView tv_duration=(TextView) view.findViewById(R.id.tv_duration);
		title.setText(downloadCompeleteList.get(position).getTitle());
		tv_date.setText(downloadCompeleteList.get(position).getUpdateTime());
		tv_size.setText(formatSize(downloadCompeleteList.get(position).getTotalSize()));
		tv_duration.setText(downloadCompeleteList.get(position).getPutTime());
		return view;
	}

	/**
	 * 以M为单位显示文件大小
	 *
	 * @param bytes 文件大小(单位byte)
	 */
	private String formatSize(long bytes) {
		// 1048576 is 1024 × 1024, so 1500000 bytes gives 1.4305 and prints as 1.43M.
		return DF.format(bytes / 1048576f) + "M";
	}
}
