/*
 * Feeds a programme grid. Each cell shows a ProgrammeBean's name and the first of its node
 * pictures, which ImageLoader loads with a default picture as placeholder. The list is held by
 * reference and must not be null, because getCount reads its size directly.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.ProgrammeBean;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点播栏目下的节目宫格：节目图片和名称
 */
public class DemondAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProgrammeBean> mList;
	private DisplayImageOptions options;

	public DemondAdapter(Context context, List<ProgrammeBean> list) {
		this.mContext = context;
		this.mList = list;
		// RGB_565 uses two bytes per pixel instead of four and drops transparency. This trades
		// image quality for memory across many grid tiles.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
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
			// With a null root, the layout parameters on the cell's root element are not applied
			// here. Inflation happens only when no recycled view is offered.
			convertView = View.inflate(mContext, R.layout.demond_item, null);
		}
		ProgrammeBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
		// Only the first picture is shown. When IsNonEmptyUtils.isList rejects the list, null is
		// passed instead, and the options then show the default picture for an empty address.
		String pic = IsNonEmptyUtils.isList(bean.getNodePics()) ? bean.getNodePics().get(0) : null;
		ImageLoader.getInstance().displayImage(pic,
				(ImageView) convertView.findViewById(R.id.img_pic), options);
		return convertView;
	}
}
