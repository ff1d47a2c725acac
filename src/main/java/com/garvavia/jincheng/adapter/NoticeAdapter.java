/*
 * Binds MainDataBean notices to rows showing the name and the full publish time. A row is inflated
 * only when no recycled view is offered.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.MainDataBean;

import java.util.List;

/**
 * 通知列表：每行是通知标题和发布时间
 */
public class NoticeAdapter extends BaseAdapter {
	private Context mContext;
	private List<MainDataBean> mList;

	public NoticeAdapter(Context context, List<MainDataBean> list) {
		this.mContext = context;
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
			// Inflated against the list with attachToRoot false, so the row layout keeps its own
			// sizes while the list does the attaching.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, parent, false);
		}
		// The publish time is shown as it is, not cut at the first space as in the programme
		// lists.
		MainDataBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_notice_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(bean.getPubtime());
		return convertView;
	}
}
