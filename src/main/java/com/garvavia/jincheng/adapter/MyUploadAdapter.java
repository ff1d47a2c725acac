/*
 * Lists uploaded videos by name and, when biaoshi is 1, shows a check mark per row taken from the
 * SelectBean at the same position. Each time a row is drawn, its position is added to or removed
 * from the shared collection returned by JCApplication.getShanchuList(), depending on whether that
 * row is selected.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.MyUploadBean;
import com.garvavia.jincheng.bean.SelectBean;

import java.util.Iterator;
import java.util.List;

/**
 * 我的上传adapter
 */
public class MyUploadAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyUploadBean> mList;
	// 储存状态的集合
	private List<SelectBean> myUploadListSelect;
	/**
	 * Only 1 makes the check marks visible; 0, the default, and other values leave them gone.
	 */
	private int biaoshi;

	public MyUploadAdapter(Context context, List<MyUploadBean> list,
			List<SelectBean> myUploadList) {
		mContext = context;
		mList = list;
		myUploadListSelect = myUploadList;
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

	public void setBiaoshi(int biaoshi) {
		this.biaoshi = biaoshi;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.myupload_item, parent, false);
		ImageView img_video = (ImageView) view.findViewById(R.id.img_video);
		ImageView img_MyUploadCheck = (ImageView) view
				.findViewById(R.id.img_MyUploadCheck);
		TextView tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);

		if (biaoshi == 1) {
			img_MyUploadCheck.setVisibility(View.VISIBLE);
		} else {
			img_MyUploadCheck.setVisibility(View.GONE);
		}
		// myUploadListSelect is indexed by the same position as mList, so it needs at least as
		// many entries or get throws.
		SelectBean statusItem = myUploadListSelect.get(position);
		if (statusItem.isSelect() == true) {
			img_MyUploadCheck
					.setBackgroundResource(R.drawable.collect_select_yes);

			// Each redraw of a selected row appends its position again, so duplicates can build up
			// in the shared collection.
			JCApplication.getShanchuList().add(position);

		} else {
			img_MyUploadCheck
					.setBackgroundResource(R.drawable.collect_select_no);

			// Removing through the iterator deletes all copies of this position while looping,
			// without a ConcurrentModificationException.
			for (Iterator<Integer> iterator = JCApplication.getShanchuList().iterator(); iterator
					.hasNext();) {
				Integer i = iterator.next();
				if (position == i) {
					iterator.remove();
				}
			}
		}
		tv_videoName.setText(mList.get(position).getVideoName());
		return view;
	}

}
