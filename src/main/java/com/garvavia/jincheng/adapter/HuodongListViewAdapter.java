/*
 * Feeds a ListView with one row per MainDataBean, showing its name, news picture and publish time.
 * It uses the same row layout as the activity list, with the status and favorite views hidden. The
 * constructor prepares image options once, getView inflates a fresh row per position, and update
 * swaps the list and triggers a redraw.
 */
package com.garvavia.jincheng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ijkplayer.R;
import com.garvavia.jincheng.bean.MainDataBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HuodongListViewAdapter extends BaseAdapter {
	/**
	 * The constructor overwrites this with the caller's list reference, and getCount reads it
	 * directly, so a null list is not accepted.
	 */
	private List<MainDataBean> huodonglist = new ArrayList<MainDataBean>();
	private Context mContext;
	private DisplayImageOptions options;// 属性
	private ImageLoader imageLoader;// 属性

	public HuodongListViewAdapter(Context mContext,
			List<MainDataBean> huodonglist) {
		this.mContext = mContext;
		this.huodonglist = huodonglist;

		// A placeholder is shown on load, an empty URI or failure. Images use the disk cache only
		// and are decoded as RGB_565. Of the two displayer calls, the builder keeps the last one,
		// the 500 ms fade-in.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_pic)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_pic)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(5))
				// 设置成圆角图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(500))
				// 是否图片加载好后渐入的动画时间
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return huodonglist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({"ViewHolder","UseValueOf"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row every time without reusing convertView, hence the suppressed
		// ViewHolder warning.
		View listTtemView = LayoutInflater.from(mContext).inflate(com.example.jwzt_jincheng.R.layout.activity_all_item_layout, parent,false);
		TextView titlename = (TextView) listTtemView.findViewById(com.example.jwzt_jincheng.R.id.name);// 标题
		TextView date = (TextView) listTtemView.findViewById(com.example.jwzt_jincheng.R.id.date);// 日期时间
		TextView status = (TextView) listTtemView.findViewById(com.example.jwzt_jincheng.R.id.status);// 活动状态
		ImageView pic = (ImageView) listTtemView.findViewById(com.example.jwzt_jincheng.R.id.pic);// 配图
		CheckBox check_pic = ((CheckBox)listTtemView.findViewById(com.example.jwzt_jincheng.R.id.favorite));
		check_pic.setVisibility(View.GONE);
		// The status text is hidden by default, and nothing in this adapter shows it again.
		status.setVisibility(View.GONE);//默认隐藏
		// 设置标题
		titlename.setText(huodonglist.get(position).getName());
		// 配图
		imageLoader.displayImage(huodonglist.get(position).getNewsPic(), pic, options);
		// 日期
		date.setText(huodonglist.get(position).getPubtime());

		return listTtemView;
	}

		public void update(List<MainDataBean> huodonglist) {
			this.huodonglist = huodonglist;
			// Makes the ListView query getCount and getView again against the list just assigned.
			notifyDataSetChanged();
	}
}
