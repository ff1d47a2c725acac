/*
 * Feeds a grid with MainDataBean items, showing each one's name, publish date and picture.
 * getCount shows at most six cells unless the isMore flag is set, so one list serves both a
 * collapsed grid and an expanded one. update swaps the list and refreshes. Pictures load through
 * the shared Universal Image Loader instance, using display options built once in the constructor.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ijkplayer.R;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainGridViewAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<MainDataBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	/**
	 * Expanded-mode flag. setMore only stores it, so the grid changes only after the adapter is
	 * refreshed and getCount runs again.
	 */
	private boolean isMore;

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public MainGridViewAdapter(Context context, List<MainDataBean> list){
        mContext = context;
        mList = list;
        // The default picture covers loading, an empty URI and a failed load. RGB_565 uses two
        // bytes per pixel instead of the four of ARGB_8888, and drops alpha.
        options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
    }

	@Override
	public int getCount() {
		// Every branch below overwrites this start value. Ten items give 6 cells collapsed and 10
		// expanded; four items give 4 either way; a list rejected by isList gives 0.
		int count = 6;
		if(IsNonEmptyUtils.isList(mList)){
			if(isMore){
				count = mList.size();
			}else{
				if(mList.size() <= 6){
					count = mList.size();
				}else{
					count = 6;
				}
			}
			
		}else{
			count = 0;
		}
		
		return count;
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
		// A new cell is inflated on each call and convertView is not read. The layout and view ids
		// come from the jwzt_jincheng R class, while the drawable comes from the ijkplayer one.
		final View view = LayoutInflater.from(mContext).inflate(com.example.jwzt_jincheng.R.layout.maingv_item, parent, false);
		ImageView img_focusbelow = (ImageView) view.findViewById(com.example.jwzt_jincheng.R.id.img_focusbelow);
		TextView tv_focusbelowtime = (TextView) view.findViewById(com.example.jwzt_jincheng.R.id.tv_focusbelowtime);
		TextView tv_focusbelowtitle = (TextView) view.findViewById(com.example.jwzt_jincheng.R.id.tv_focusbelowtitle);
		tv_focusbelowtitle.setText(mList.get(position).getName());
		if(IsNonEmptyUtils.isString(mList.get(position).getPubtime())){
			// Keeps the first ten characters of the publish time, so a non-empty value must be at
			// least ten characters long or substring throws.
			tv_focusbelowtime.setText(mList.get(position).getPubtime().substring(0, 10));
		}
		imageLoader.displayImage(mList.get(position).getNewsPic(),img_focusbelow,options);
		
		return view;
	}
	
	public void update(List<MainDataBean> list){
		this.mList = list;
		notifyDataSetChanged();
	}

}
