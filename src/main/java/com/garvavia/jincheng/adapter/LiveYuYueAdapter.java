/*
 * Lists upcoming live broadcasts with a reserve toggle on each row. getView shows the title and a
 * countdown or delay from the start time. It also shows a pink heart with 已预约 or a grey heart with
 * 预约, depending on whether AppointDao holds the item. Tapping the status first notifies the
 * AppointListener. It then either sends the user to permission settings, or toggles the
 * reservation in the DAO and the matching alarm in AlarmUtil before redrawing the list. Rows are
 * recycled through a ViewHolder cached in each view's tag.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ijkplayer.R;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.topnewgrid.db.AppointDao;
import com.garvavia.jincheng.utils.AlarmUtil;
import com.garvavia.jincheng.utils.ReflectUtils;
import com.garvavia.jincheng.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LiveYuYueAdapter extends BaseAdapter{

	private Context mContext;
	private List<LiveListBean> mList;
	private AppointDao dao;
	private int color_pink,color_grey;
	private Drawable heart_grey,heart_red;
	private DisplayImageOptions options;// 属性
    private ImageLoader imageLoader;// 属性
    private AppointListener mListener;
	/**
	 * mListener is called on every status tap without a null check, so it must be non-null.
	 */
	public LiveYuYueAdapter(Context context,List<LiveListBean> mLiveList,AppointListener mListener) {
		this.mContext = context;
		this.mList = mLiveList;
		this.mListener = mListener;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_pic) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_pic) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_pic) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		// 设置图片的解码类型
		.displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
		.build(); // 构建完成
		imageLoader = ImageLoader.getInstance(); // 获取UIL的组件
		
		dao = new AppointDao(mContext);
		
		color_pink = mContext.getResources().getColor(com.example.jwzt_jincheng.R.color.appoint_pink);
		color_grey = mContext.getResources().getColor(com.example.jwzt_jincheng.R.color.appoint_grey);
		
		heart_grey = mContext.getResources().getDrawable(com.example.jwzt_jincheng.R.drawable.heart_grey);
		// setCompoundDrawables draws a drawable at its own bounds, so both hearts are given bounds
		// of their minimum size here; without them they would not appear.
		heart_grey.setBounds(0, 0,
				heart_grey.getMinimumWidth(), heart_grey.getMinimumHeight());
		
		heart_red = mContext.getResources().getDrawable(com.example.jwzt_jincheng.R.drawable.heart_red);
		heart_red.setBounds(0, 0,
				heart_red.getMinimumWidth(), heart_red.getMinimumHeight());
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
		
		final LiveListBean bean = mList.get(position);
		if (convertView==null) {
             convertView = View.inflate(mContext, com.example.jwzt_jincheng.R.layout.liveyuyue_item, null);
		}
		ViewHolder holder = ViewHolder.getHolder(convertView);
		holder.tv_title.setText(bean.getLiveName());
		// The reserved state is read from the DAO on each bind, so the colour, heart and text
		// switch together after notifyDataSetChanged.
		boolean exist = dao.isExist(bean);
		holder.tv_status.setTextColor(exist ? color_pink : color_grey);
		holder.tv_status.setCompoundDrawables(exist ? heart_red : heart_grey, null, null, null);
		holder.tv_status.setText(exist ? "已预约" : "预约");
		
		//显示直播开始时间
		String liveStartTime = bean.getLiveStartTime();
		// A negative remainder means the start time has passed, and it is shown as 已延期 with its
		// absolute value; otherwise the row shows 还有…开始.
		int remainSeconds = TimeUtil.getRemainSeconds(liveStartTime);
		if (remainSeconds < 0) {
			holder.tv_time.setText("已延期" + convertTime(Math.abs(remainSeconds)));
		} else {
			holder.tv_time.setText("还有" + convertTime(Math.abs(remainSeconds)) + "开始");
		}
		
		// The position is copied into a final local so the anonymous listener can capture it.
		final int position1 = position;
		holder.tv_status.setOnClickListener(new View.OnClickListener() {

			// The listener is told about every tap, even when the permission check then blocks the
			// toggle.
			@Override
			public void onClick(View v) {
				//预约提醒点击事件(Activity)
				mListener.appointClick(position1);
				//预约需要授权必须加
				if (ReflectUtils.isNeedMiuiFloatWindowAccess(mContext)) {
					// When ReflectUtils reports that the MIUI floating-window permission is
					// needed, the user is sent to settings with a toast and the reservation is
					// left unchanged.
					ReflectUtils.gotoPermissionSettings(mContext);
					Toast.makeText(mContext, "请先允许“显示悬浮窗”权限", Toast.LENGTH_LONG).show();
				}else{
					// The DAO is checked again at tap time instead of reusing the value read at
					// bind time, so the toggle follows the currently stored state.
					if (dao.isExist(bean)) {//已经预约了(取消)
						dao.cancel(bean);
						AlarmUtil.cancelAppointment(mContext, bean.getLiveId());
					}else{//未预约(点击)
						dao.insert(bean);
						AlarmUtil.setAppointment(mContext, bean.getLiveStartTime(), bean.getLiveId(), bean.getLiveName());
					}
					// Redraws every row so each status view reflects the DAO after the insert or
					// cancel.
					notifyDataSetChanged();
				}
			}
		});
		
		imageLoader.displayImage(bean.getRecommendImage(), holder.cimg_liveyuyue, options);
		
		return convertView;
	}
	
	/**
	 * Formats a non-negative second count in the largest fitting units: 45 gives 45秒钟, 125 gives
	 * 2分钟, and 3700 gives 1小时1分钟 (3700 % 3600 = 100, and 100 / 60 = 1). 90061 gives 1天1小时, since
	 * 90061 − 86400 = 3661 and 3661 / 3600 = 1. Integer division drops any leftover smaller units.
	 */
	private String convertTime(int time) {
		if (time<60) {
			return time +"秒钟";
		}
		if (time<3600) {
			return time/60 +"分钟";
		}
		if (time<86400) {
			return time/3600 + "小时" + time % 3600 /60 + "分钟";
		}
		
		return time/86400 +"天" + (time-(time/86400)*3600*24)/3600 + "小时";
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_status;
		ImageView cimg_liveyuyue;
		
        public ViewHolder(View convertView) {
        	tv_title = (TextView) convertView.findViewById(com.example.jwzt_jincheng.R.id.tv_title);
			tv_time = (TextView) convertView.findViewById(com.example.jwzt_jincheng.R.id.tv_time);
			tv_status = (TextView) convertView.findViewById(com.example.jwzt_jincheng.R.id.tv_status);
			cimg_liveyuyue = (ImageView) convertView.findViewById(com.example.jwzt_jincheng.R.id.cimg_liveyuyue);
			
		}
        
        /**
         * The holder is created and stored in the view's tag on the view's first bind and reused
         * afterwards, so the four lookups run once per inflated view.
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
	
	/**
	 * Supplied through the constructor. appointClick receives the tapped row's position before the
	 * adapter does its own reservation handling.
	 */
	public interface AppointListener {
		void appointClick(int position);
	}
}
