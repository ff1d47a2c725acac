/*
 * Lists live broadcasts, one row per LiveListBean, with a title, start date, a
 * not-started/live/ended status, a participant count and a banner image. Rows are recycled:
 * getView reuses convertView when given and fetches the ViewHolder cached in the view's tag, so
 * view lookups run once per inflated row. The status comes from checking the start and end times
 * through TimeUtil.timeCompare.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ijkplayer.R;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {

	
	private Context mContext;
	private List<LiveListBean> mList;
	private DisplayImageOptions options;// 属性

    private ImageLoader imageLoader;// 属性

	public LiveListAdapter(Context mContext, List<LiveListBean> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;

		// Images are cached in memory and on disk and decoded as RGB_565. No displayer is set, so
		// the library default is used.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_pic) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_pic) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.build(); // 构建完成
		imageLoader = ImageLoader.getInstance(); // 获取UIL的组件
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

	
	/**
	 * 通过getView中减少findViewById的次数来提高性能，并且给第一次加载View使用ViewHolder，复用View
	 * 
	 * 
	 */
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a null convertView is inflated; otherwise the recycled row is refilled with this
		// position's data.
		if (convertView==null) {
			convertView = View.inflate(mContext, com.example.jwzt_jincheng.R.layout.livelist_item, null);
		} 
	    ViewHolder holder = ViewHolder.getHolder(convertView);
	    
	    String liveStarttime = mList.get(position).getLiveStartTime();
	    String liveEndTime = mList.get(position).getLiveEndTime();
		holder.tv_title.setText(mList.get(position).getLiveName());
		// Only the first ten characters of the start time are shown, and a start time shorter than
		// ten characters makes substring throw.
		holder.tv_time.setText(mList.get(position).getLiveStartTime().substring(0, 10));
		//显示直播状态
		boolean beforelive = TimeUtil.timeCompare(liveStarttime);
		// A true result for the start time selects 未开始. Otherwise a true result for the end time
		// selects 正在直播, and a false one selects 已结束.
		if (beforelive) {
			holder.tv_status.setText("未开始"); 
		} else if (!beforelive&&TimeUtil.timeCompare(liveEndTime)) {
			holder.tv_status.setText("正在直播");
		} else if (!TimeUtil.timeCompare(liveEndTime)) {
            holder.tv_status.setText("已结束");
		}
		//显示直播人数
		holder.tv_peoplenumber.setText(mList.get(position).getEnableCountdown() + "人参与");
		
		//显示直播大图
		imageLoader.displayImage(mList.get(position).getBannerImage(), holder.img_livelistgaotu, options);
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_title;   //直播标题
		TextView tv_time;    //直播时间
		TextView tv_status;  //直播状态
		TextView tv_peoplenumber; //直播参与人数
		ImageView img_livelistgaotu; //直播轮廓图 
		
		public ViewHolder (View convertView){
			tv_title = (TextView) convertView.findViewById(com.example.jwzt_jincheng.R.id.tv_title);   //直播标题
			tv_time = (TextView) convertView.findViewById(com.example.jwzt_jincheng.R.id.tv_time);    //直播时间
			tv_status = (TextView) convertView.findViewById(com.example.jwzt_jincheng.R.id.tv_status);  //直播状态
			tv_peoplenumber = (TextView) convertView.findViewById(com.example.jwzt_jincheng.R.id.tv_peoplenumber); //直播参与人数
			img_livelistgaotu = (ImageView) convertView.findViewById(com.example.jwzt_jincheng.R.id.img_livelistgaotu); //直播轮廓图 
		}
		
		/**
		 * Looks the holder up in the view's tag and creates and stores one only on first use, so
		 * findViewById runs once per inflated view rather than on every bind.
		 */
		public static ViewHolder getHolder(View itemView) {  
			 ViewHolder holder = (ViewHolder) itemView.getTag();
			    if (holder==null) {
			        holder = new ViewHolder(itemView);
			        itemView.setTag(holder);
			    }    
			   
			    return holder;  
			 }
	}
}
