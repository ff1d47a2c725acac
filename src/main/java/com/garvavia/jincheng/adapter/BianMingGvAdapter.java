/*
 * Fills each cell of the service grid from a MainDataBean. The item's name goes into the text
 * view, and its getNewsPic address goes to the shared ImageLoader, which loads the picture into
 * the icon view asynchronously.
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
import com.garvavia.jincheng.bean.MainDataBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 便民服务的宫格：每格是服务的图标和名称
 */
public class BianMingGvAdapter extends BaseAdapter {
	private Context mContext;
	private List<MainDataBean> mList;
	private DisplayImageOptions options;

	public BianMingGvAdapter(Context context, List<MainDataBean> list) {
		this.mContext = context;
		this.mList = list;
		// Built once per adapter and shared by every cell. The default picture shows while
		// loading, when the address is null or empty, and when loading fails. Loaded pictures are
		// cached in memory and on disk, so scrolling back reuses them.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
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
			// Inflating against the parent with attachToRoot false keeps the cell layout's own
			// size parameters without adding it to the grid. A recycled cell skips this step and
			// is only rebound.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_service_item, parent, false);
		}
		MainDataBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_service_name)).setText(bean.getName());
		ImageLoader.getInstance().displayImage(bean.getNewsPic(),
				(ImageView) convertView.findViewById(R.id.img_service_icon), options);
		return convertView;
	}
}
