/*
 * Shows the episodes of an on-demand programme in a grid. Each cell gets the title, the part of
 * the publish time before the first space, and the news picture loaded by ImageLoader. setList
 * swaps the backing list, but the caller must then trigger the redraw.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点播节目的往期宫格：每期的图片、标题和发布日期
 */
public class DemondSecondAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProgrammeDetailBean> mList;
	private DisplayImageOptions options;

	public DemondSecondAdapter(Context context, List<ProgrammeDetailBean> list) {
		this.mContext = context;
		this.mList = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Replaces only the reference and does not call notifyDataSetChanged. The grid keeps showing
	 * the old rows until the caller refreshes it.
	 */
	public void setList(List<ProgrammeDetailBean> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.demondsecond_item, null);
		}
		ProgrammeDetailBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
		// Keeps the text before the first space, so "abc def" shows "abc". A value without a space
		// is shown whole, and null becomes an empty string.
		String pubtime = bean.getPubtime();
		((TextView) convertView.findViewById(R.id.tv_time))
				.setText(pubtime == null ? "" : pubtime.split(" ")[0]);
		ImageLoader.getInstance().displayImage(bean.getNewsPic(),
				(ImageView) convertView.findViewById(R.id.img_pic), options);
		return convertView;
	}
}
