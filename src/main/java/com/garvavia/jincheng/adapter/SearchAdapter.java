/*
 * Adapts a list of SearchBean entries to rows of the search_item layout, showing each entry's
 * title beside a numbered rank badge. The tag passed to the constructor picks the mode: "histroy"
 * hides the badge, and any other value shows it.
 */
package com.garvavia.jincheng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.SearchBean;

import java.util.List;

/**
 * 搜索结果Listview适配器
 */
public class SearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchBean> mList;
    /**
     * Compared with equals in getView, so it must be non-null.
     */
    private String mTag;

    public SearchAdapter(Context context, List<SearchBean> mList, String tag) {
        this.mContext = context;
        this.mList = mList;
        this.mTag = tag;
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
        // The row position doubles as its id, so an item's id changes if the list is reordered.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from search_item rather than reusing convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_item, parent, false);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (mTag.equals("histroy")) {
            tv_position.setVisibility(View.GONE);
        } else {
            tv_position.setVisibility(View.VISIBLE);
        }
        // The first three rows each get their own badge background, and every row from index 3 on
        // shares background4; the badge is styled even when it is hidden.
        if (position == 0) {
            tv_position.setBackground(mContext.getResources().getDrawable(R.drawable.background1));
        } else if (position == 1) {
            tv_position.setBackground(mContext.getResources().getDrawable(R.drawable.background2));
        } else if (position == 2) {
            tv_position.setBackground(mContext.getResources().getDrawable(R.drawable.background3));
        } else {
            tv_position.setBackground(mContext.getResources().getDrawable(R.drawable.background4));
        }
        // Ranks are one-based: position 0 shows "1" and position 4 shows "5".
        tv_position.setText((position + 1) + "");
        tv_title.setText(mList.get(position).getTitle());

        return view;
    }
}
