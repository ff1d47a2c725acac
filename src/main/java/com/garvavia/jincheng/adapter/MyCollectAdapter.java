/*
 * Drives programme lists that have a selection mode. Each row shows the picture, the name, the
 * part of the publish time before the first space, and the click count. A selection mark appears
 * only while editing. The mark drawn depends on the adapter's editing flag and each bean's
 * isSelected, so the host changes either one and then redraws.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 节目列表（我的收藏、最近在看、搜索结果）：图片、节目名、发布时间和播放次数；
 * 编辑状态下每行前显示是否选中
 */
public class MyCollectAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProgrammeDetailBean> mList;
	/**
	 * Read on every getView. A change made through setEditing shows only when rows are next
	 * rebound.
	 */
	private boolean isEditing;

	public MyCollectAdapter(Context context, List<ProgrammeDetailBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	public boolean isEditing() {
		return isEditing;
	}

	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}

	/** 换成新的列表并刷新 */
	public void update(List<ProgrammeDetailBean> list) {
		// Takes the caller's list by reference and redraws at once, unlike setEditing, which does
		// not redraw.
		mList = list;
		notifyDataSetChanged();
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
			convertView = View.inflate(mContext, R.layout.mycollect_item, null);
		}
		ProgrammeDetailBean bean = mList.get(position);
		ImageView select = (ImageView) convertView.findViewById(R.id.img_select);
		// Set on every bind because a recycled row may still carry the visibility from the other
		// mode.
		select.setVisibility(isEditing ? View.VISIBLE : View.GONE);
		select.setImageResource(bean.isSelected() ? R.drawable.collect_select_yes : R.drawable.collect_select_no);
		// No options are passed, so the default display options configured for ImageLoader in the
		// application's onCreate apply.
		ImageLoader.getInstance().displayImage(bean.getNewsPic(), (ImageView) convertView.findViewById(R.id.img_pic));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
		// Keeps the text before the first space; a value without a space is kept whole, and null
		// becomes an empty string.
		String pubtime = bean.getPubtime() == null ? "" : bean.getPubtime().split(" ")[0];
		((TextView) convertView.findViewById(R.id.tv_time)).setText(pubtime);
		((TextView) convertView.findViewById(R.id.tv_count)).setText("播放 " + bean.getClickCount());
		return convertView;
	}
}
