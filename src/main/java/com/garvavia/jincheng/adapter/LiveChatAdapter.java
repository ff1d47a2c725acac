/*
 * Binds live-room chat messages to rows: the sender's name followed by a full-width colon, and the
 * message text. The list is kept by reference, so appending to it and notifying the adapter shows
 * new messages.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.LiveChatBean;

import java.util.List;

/**
 * 直播间聊天列表：每行是发言人的昵称和内容
 */
public class LiveChatAdapter extends BaseAdapter {

	private Context mContext;
	private List<LiveChatBean> mList;

	public LiveChatAdapter(Context context, List<LiveChatBean> list) {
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
			// The row is inflated with no parent, so the layout parameters on its root are not
			// applied.
			convertView = View.inflate(mContext, R.layout.livechat_item, null);
		}
		LiveChatBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_chatName)).setText(bean.getName() + "：");
		((TextView) convertView.findViewById(R.id.tv_chatContent)).setText(bean.getContent());
		return convertView;
	}
}
