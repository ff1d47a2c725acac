/*
 * Binds points-history records to list rows: the content, the point change and the creation time.
 * Each row's text views are cached in a ViewHolder. The list passed in is held by reference, so
 * later changes to it appear the next time the list rebinds its rows.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.CreditBean;

import java.util.List;

/**
 * 积分记录列表适配器：事由、积分变化、时间
 */
public class CreditAdapter extends BaseAdapter {
	private Context mContext;
	private List<CreditBean.DataListBean> mList;

	public CreditAdapter(Context context, List<CreditBean.DataListBean> mList) {
		this.mContext = context;
		this.mList = mList;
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
		ViewHolder holder;
		// The findViewById lookups run only when a row is first inflated. The holder is stored in
		// the view's tag, so the cast in the else branch holds only for views this method created.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_credit, parent, false);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CreditBean.DataListBean bean = mList.get(position);
		holder.tv_content.setText(bean.getContent());
		holder.tv_point.setText(bean.getPoint());
		holder.tv_time.setText(bean.getCreateTime());
		return convertView;
	}

	/**
	 * Caches the three text views of one row, so rebinding a recycled row skips searching the view
	 * tree.
	 */
	static class ViewHolder {
		TextView tv_content;
		TextView tv_point;
		TextView tv_time;
	}
}
