/*
 * Binds CoverGoddesBean items to RecyclerView cards, each showing a cover image, a title and play,
 * share and comment controls. Each holder sizes its video area from the screen width when it is
 * created. update runs on every bind: it loads the image, sets the title and re-attaches click
 * listeners for the current position. Tapping the title opens DemondDetailActivity with a
 * ProgrammeDetailBean copied from the item, while play, share and comment taps go to the
 * onPlayClick listener set through setPlayClick.
 */
package com.garvavia.jincheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ijkplayer.R;
import com.garvavia.jincheng.activity.DemondDetailActivity;
import com.garvavia.jincheng.bean.CoverGoddesBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.library.mediaplayer.SuperPlayerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CoverGoddesAdapter extends RecyclerView.Adapter<CoverGoddesAdapter.VideoViewHolder>{
	private final Context mContext;
	private List<CoverGoddesBean> dataList;
	private DisplayImageOptions options;// 属性
	private ImageLoader imageLoader;// 属性
	/**
	 * Stays null until setPlayClick is called, and every click handler checks it, so play, share
	 * and comment taps do nothing before then.
	 */
	private onPlayClick playclick;

	public CoverGoddesAdapter(final Context mContext,
			List<CoverGoddesBean> dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
		// Images are cached in memory and on disk, decoded as RGB_565 and shown with 5-pixel
		// rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_pic) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_pic) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
				.build(); // 构建完成
		imageLoader = ImageLoader.getInstance(); // 获取UIL的组件
	
	}
   
	@Override
	public VideoViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(mContext,com.example.jwzt_jincheng.R.layout.adapter_cover_listview, null);
		// The holder constructor resizes the video area, so that work happens once per created row
		// rather than on every bind.
		VideoViewHolder holder = new VideoViewHolder(view);
		view.setTag(holder);
		return new VideoViewHolder(view);
	
	}
	
	@Override
	public void onBindViewHolder(VideoViewHolder holder, int position) {
		holder.update(position);
	}


	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView shows no rows instead of failing.
		return dataList == null ? 0 : dataList.size();
	}
	public class VideoViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout rlayPlayer;
		private ImageView imgGaotu;
		public RelativeLayout rlayPlayerControl;
		private ImageView imgShare;
		private ImageView imgCommunit;
		private TextView titleName;
	
		public VideoViewHolder(View itemView) {
			super(itemView);
			rlayPlayerControl = (RelativeLayout) itemView
					.findViewById(com.example.jwzt_jincheng.R.id.adapter_player_control);
			rlayPlayer = (RelativeLayout) itemView
					.findViewById(com.example.jwzt_jincheng.R.id.adapter_super_video_layout);	
			imgGaotu = (ImageView) itemView
					.findViewById(com.example.jwzt_jincheng.R.id.adapter_super_video_iv_cover);	
			imgShare = (ImageView) itemView.findViewById(com.example.jwzt_jincheng.R.id.img_share);
			imgCommunit = (ImageView) itemView.findViewById(com.example.jwzt_jincheng.R.id.img_communit);
			titleName = (TextView) itemView.findViewById(com.example.jwzt_jincheng.R.id.adapter_player_titlename);
			if (rlayPlayer != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayPlayer.getLayoutParams();
				// The video area's height is 0.5652 of the screen width; on a 1080 px wide screen
				// that is 1080 × 0.5652 = 610.4, cast down to 610. The cast requires mContext to
				// be an Activity.
				layoutParams.height = (int) (SuperPlayerUtils.getScreenWidth((Activity) mContext) * 0.5652f);
				rlayPlayer.setLayoutParams(layoutParams);
			}
		}
		
		/**
		 * Runs on each bind and replaces every listener, so a recycled holder reports the position
		 * it was last bound to.
		 */
		public void update(final int position) {
			imageLoader.displayImage(dataList.get(position).getNewsPic(), imgGaotu, options);
			titleName.setText(dataList.get(position).getName());
			titleName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,DemondDetailActivity.class);
					// Only the id, node id, publish time, click count, play list and name are
					// copied into the new bean, which is passed under the "programmeBean" extra
					// key.
					ProgrammeDetailBean programmeBean = new ProgrammeDetailBean();
	                CoverGoddesBean coverGoddesBean= dataList.get(position);
	        		programmeBean.setId(coverGoddesBean.getId());
	        		programmeBean.setNodeid(coverGoddesBean.getNodeid());
	        		programmeBean.setPubtime(coverGoddesBean.getPubtime());
	        		programmeBean.setClickCount(coverGoddesBean.getClickCount());
	        		programmeBean.setPlayList(coverGoddesBean.getPlayList());
	        		programmeBean.setName(coverGoddesBean.getName());
					intent.putExtra("programmeBean", programmeBean);
					mContext.startActivity(intent);
				}
			});
			rlayPlayerControl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (playclick !=null) {
						// The listener receives the tapped row's position and that row's control
						// layout.
						playclick.onPlayclick(position,rlayPlayerControl);
					}
				}
			});
			//分享
			imgShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (playclick != null) {
						playclick.onShareClick(position,v);
					}
				}
			});
            imgCommunit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (playclick != null) {
						playclick.onCommentClick(position);
					}
				}
			});
		}
		
	}
	
	public void setPlayClick(onPlayClick playclick){
		this.playclick = playclick;
	}
	/**
	 * Callbacks for row taps the adapter does not handle itself: play gets the position and
	 * control layout, share gets the position and tapped view, and comment gets only the position.
	 */
	public interface onPlayClick{
	     //点击播放的回调
		void onPlayclick(int pos,RelativeLayout img_play);
		
		void onCommentClick(int position);
		
		void onShareClick(int position,View v);
		
	}
}
