/*
 * Renders redemption records as list rows, with the text views cached in a ViewHolder stored in
 * each view's tag. Each row shows the goods name, the points spent as a negative amount, the
 * creation time, and one line joining recipient name, phone and address.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.DuiHuanJiLuBean;

import java.util.List;

/**
 * 兑换记录列表适配器：商品、花的积分、时间、收件信息
 */
public class DuihuanAdapter extends BaseAdapter {
	private Context mContext;
	private List<DuiHuanJiLuBean> mList;

	public DuihuanAdapter(Context context, List<DuiHuanJiLuBean> mList) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_duihuan, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DuiHuanJiLuBean bean = mList.get(position);
		holder.tv_name.setText(bean.getGoodsName());
		// Adds a minus sign in front and the points unit after, so a number of 200 is shown as
		// "-200积分".
		holder.tv_number.setText("-" + bean.getNumber() + "积分");
		holder.tv_time.setText(bean.getCreateTime());
		// Joins name, phone and address, in that order, with single spaces into one text view.
		holder.tv_address.setText(bean.getName() + " " + bean.getPhone() + " " + bean.getAddress());
		return convertView;
	}

	/**
	 * Holds the four text views of a row, so recycled rows rebind without searching the view tree.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_number;
		TextView tv_time;
		TextView tv_address;
	}
}
