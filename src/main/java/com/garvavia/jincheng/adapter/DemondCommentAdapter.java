/*
 * Binds CommentBean entries to comment rows, writing author, time and content into three text
 * views on every getView call. Row views are recycled, but their text views are looked up again
 * each time. The list is used by reference.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.CommentBean;

import java.util.List;

/**
 * 点播详情页的评论列表：每行是评论人、时间和内容
 */
public class DemondCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentBean> mList;

	public DemondCommentAdapter(Context context, List<CommentBean> list) {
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
			// The row is inflated without a parent, so the root's layout parameters are dropped.
			// Only a null convertView triggers inflation.
			convertView = View.inflate(mContext, R.layout.demond_comment_item, null);
		}
		CommentBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_commentName)).setText(bean.getComment_auth());
		((TextView) convertView.findViewById(R.id.tv_commentTime)).setText(bean.getCommentTime());
		((TextView) convertView.findViewById(R.id.tv_commentContent)).setText(bean.getComment_contents());
		return convertView;
	}
}
