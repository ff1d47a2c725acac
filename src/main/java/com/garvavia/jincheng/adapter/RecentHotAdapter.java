/*
 * Drives a search list of recent and hot keywords, mixing five row kinds in one ListView. Each
 * KeywordBean's getType picks the row: 0 is the recent header, whose textView1 triggers
 * deleteAllRecent; 1 is the hot header; 2 is a plain keyword; 3 is a ranked keyword with a
 * coloured index badge; 4 is a divider. getView builds a holder for each kind on first inflation
 * and reads it back from the view's tag when the view is recycled.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.topnewgrid.bean.KeywordBean;

import java.util.List;

/**
 * 最近、热搜adapter
 */
public class RecentHotAdapter extends BaseAdapter {

	private Context mContext;

	private List<KeywordBean> mList;
	/**
	 * Receives the clear-all tap from the recent header. It is null until setDeleteRecentListener
	 * is called, and taps are ignored until then.
	 */
	private DeleteRecentListener mListener;

	public void setDeleteRecentListener(DeleteRecentListener listener) {
		mListener = listener;
	}

	public interface DeleteRecentListener {
		void deleteAllRecent();
	}

	public RecentHotAdapter(Context mContext, List<KeywordBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeywordBean bean;
		int type = getItemViewType(position);
		RecentTitleHolder recentHolder = null;
		HotTitleHolder hotHolder = null;
		KeyWordHolder keywordHolder = null;
		// The ListView only recycles a view into a row of the same type, so the tag read in the
		// else branch always holds the holder kind it is cast to.
		if (convertView == null) {
			switch (type) {
			case 0:
				recentHolder = new RecentTitleHolder();
				convertView = View.inflate(mContext,
						R.layout.search_recent_title_layout, null);
				recentHolder.view_mark = convertView
						.findViewById(R.id.view_mark);
				recentHolder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				recentHolder.tv_histroy = (TextView) convertView
						.findViewById(R.id.tv_histroy);
				recentHolder.view_divider = convertView
						.findViewById(R.id.view_divider);
				convertView.setTag(recentHolder);
				break;
			case 1:
				hotHolder = new HotTitleHolder();
				convertView = View.inflate(mContext,
						R.layout.search_hot_title_layout, null);
				hotHolder.tv_hot = (TextView) convertView
						.findViewById(R.id.tv_hot);
				hotHolder.view_divider = convertView
						.findViewById(R.id.view_divider);
				hotHolder.view_mark = convertView
						.findViewById(R.id.view_mark);
				convertView.setTag(hotHolder);
				break;
			// Types 2 and 3 share the same layout and holder, so a recycled row can come from
			// either type. That is why both branches below set tv_position's visibility.
			case 2:
			case 3:
				keywordHolder = new KeyWordHolder();
				convertView = View.inflate(mContext, R.layout.search_item, null);
				keywordHolder.tv_position = (TextView) convertView
						.findViewById(R.id.tv_position);
				keywordHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(keywordHolder);
				break;
			// Divider rows have no holder and nothing to bind.
			case 4:
				convertView = View.inflate(mContext,
						R.layout.search_divider_layout, null);
				break;
			}
		} else {
			switch (type) {
			case 0:
				recentHolder = (RecentTitleHolder) convertView.getTag();
				break;
			case 1:
				hotHolder = (HotTitleHolder) convertView.getTag();
				break;
			case 2:
			case 3:
				keywordHolder = (KeyWordHolder) convertView.getTag();
				break;
			}
		}

		bean = mList.get(position);
		switch (type) {
		case 0:
			// A new listener is attached each time the header is bound.
			recentHolder.textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.deleteAllRecent();
					}
				}
			});
			break;
		case 1:
			break;
		case 2:
			keywordHolder.tv_title.setText(bean.getWord());
			keywordHolder.tv_position.setVisibility(View.GONE);
			break;
		case 3:
			keywordHolder.tv_title.setText(bean.getWord());
			int index = bean.getIndex();
			keywordHolder.tv_position.setText(index + "");
			Resources res = mContext.getResources();
			int color;
			// Ranks 1 to 3 each get their own colour and every other rank shares the fourth; index
			// 5, for example, gives searchResultBack4.
			switch (index) {
			case 1:
				color = res.getColor(R.color.searchResultBack1);
				break;
			case 2:
				color = res.getColor(R.color.searchResultBack2);
				break;
			case 3:
				color = res.getColor(R.color.searchResultBack3);
				break;
			default:
				color = res.getColor(R.color.searchResultBack4);
				break;
			}
			keywordHolder.tv_position.setBackgroundColor(color);
			keywordHolder.tv_position.setVisibility(View.VISIBLE);
			break;
		case 4:
			break;
		}
		return convertView;
	}

	static class RecentTitleHolder {
		View view_mark;
		TextView textView1;
		TextView tv_histroy;
		View view_divider;
	}

	static class HotTitleHolder {
		View view_mark;
		TextView tv_hot;
		View view_divider;
	}

	static class KeyWordHolder {
		TextView tv_position;
		TextView tv_title;
	}

	/**
	 * The ListView needs values from 0 to getViewTypeCount minus one, here 0 to 4, so every
	 * KeywordBean type must fall in that range.
	 */
	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	/**
	 * Replaces the list and redraws; the new list must use the same five row types.
	 */
	public void update(List<KeywordBean> list) {
		mList = list;
		notifyDataSetChanged();
	}
}
