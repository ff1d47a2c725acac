/*
 * Feeds a ListView with one row per YouJInxiBean, showing its title, picture, publish time and a
 * status word taken from its lifetime code. The constructor sets up shared image options once.
 * getView builds each row from the list by position, and update swaps in a new list and asks the
 * ListView to redraw.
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
import com.garvavia.jincheng.bean.YouJInxiBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailListViewAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list reference, and getCount reads its size
	 * directly, so the list passed in must not be null.
	 */
	private List<YouJInxiBean> huodonglist = new ArrayList<YouJInxiBean>();
	private Context mContext;
	private DisplayImageOptions options;// 属性
	private ImageLoader imageLoader;// 属性


	public ActivityDetailListViewAdapter(Context mContext,
			List<YouJInxiBean> huodonglist) {
		this.mContext = mContext;
		this.huodonglist = huodonglist;
		// The placeholder drawable covers loading, an empty URI and failure. Images are cached on
		// disk but not in memory, and decoded as RGB_565, which uses 2 bytes per pixel instead of
		// the 4 of ARGB_8888. The builder keeps only the last displayer set, so the 500 ms fade-in
		// is the one used.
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
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "UseValueOf" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, which is why the
		// ViewHolder lint warning is suppressed above.
		View listTtemView = LayoutInflater.from(mContext).inflate(
				com.example.jwzt_jincheng.R.layout.activity_all_item_layout, parent, false);
		TextView titlename = (TextView) listTtemView.findViewById(com.example.jwzt_jincheng.R.id.name);// 标题
		TextView date = (TextView) listTtemView.findViewById(com.example.jwzt_jincheng.R.id.date);// 日期时间
		TextView status = (TextView) listTtemView.findViewById(com.example.jwzt_jincheng.R.id.status);// 活动状态
		ImageView pic = (ImageView) listTtemView.findViewById(com.example.jwzt_jincheng.R.id.pic);// 配图
		CheckBox check_pic = ((CheckBox) listTtemView
				.findViewById(com.example.jwzt_jincheng.R.id.favorite));
		// The favorite checkbox in the shared row layout is hidden for every row here.
		check_pic.setVisibility(View.GONE);
		// 设置标题
		titlename.setText(huodonglist.get(position).getTitle());
		// 配图
		imageLoader.displayImage(huodonglist.get(position).getPic(), pic,options);
		// 日期
		date.setText(huodonglist.get(position).getPubtime());
		// 活动状态
		if (huodonglist.get(position).getLifetime().equals("1"))// 进行中
		{
			// Lifetime "1" shows 进行中. "2" and every other value fall through to 已结束, so an unknown
			// code reads as ended.
			status.setText("进行中");
		} else if (huodonglist.get(position).getLifetime().equals("2"))// 已结束
		{
			status.setText("已结束");
		} else {
			status.setText("已结束");
		}

		return listTtemView;
	}

	public void update(List<YouJInxiBean> huodonglist) {
		this.huodonglist = huodonglist;
		// Makes the ListView call getCount and getView again against the list just assigned.
		notifyDataSetChanged();

	}
}
