/*
 * Supplies a fixed list of six share targets. Each position's name and icon come from two parallel
 * arrays, and each row view is inflated once and then recycled.
 */
package com.garvavia.jincheng.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;

/**
 * 分享面板的平台列表，顺序与 SharePopupWindow.share(position) 一致
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * Position i pairs NAMES[i] with ICONS[i], so both arrays must keep the same length and order.
	 */
	private static final String[] NAMES = { "QQ", "QQ空间", "微信好友", "朋友圈", "腾讯微博", "新浪微博" };
	private static final int[] ICONS = { R.drawable.share_qq, R.drawable.share_qzone,
			R.drawable.share_weixin, R.drawable.share_circle, R.drawable.share_tencent,
			R.drawable.share_sina };

	private final Context context;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because the list never changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused. Image and text are both set on every call, so no stale values
		// remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.img_share)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv_share)).setText(NAMES[position]);
		return convertView;
	}
}
