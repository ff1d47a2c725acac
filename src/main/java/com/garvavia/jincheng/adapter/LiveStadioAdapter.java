/*
 * Lists TV and radio channels. Each row gets a ChannelBean's name and title in two text views and
 * its channel picture through ImageLoader. The display options are built once in the constructor
 * and shared by every row.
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
import com.garvavia.jincheng.bean.ChannelBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 电视、广播频道列表：每行是频道台标、名称和介绍
 */
public class LiveStadioAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChannelBean> mList;
	private DisplayImageOptions options;

	public LiveStadioAdapter(Context context, List<ChannelBean> list) {
		this.mContext = context;
		this.mList = list;
		// The default picture covers loading, an empty address and failure. Memory and disk
		// caching let scrolled-back logos be reused. RGB_565 halves the memory per pixel at the
		// cost of transparency.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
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
			// A row view is created only when none is offered for reuse. Otherwise the given view
			// is rebound, which is why every field is set on each call.
			convertView = View.inflate(mContext, R.layout.livestadio_item, null);
		}
		ChannelBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_stadioName)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv_stadioTitle)).setText(bean.getTitle());
		ImageLoader.getInstance().displayImage(bean.getChannelPic(),
				(ImageView) convertView.findViewById(R.id.img_stadio), options);
		return convertView;
	}
}
