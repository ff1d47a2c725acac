/*
 * Binds a RecyclerView of MainDataBean videos. Each row shows a cover image, a title, a player
 * area sized to the screen width, and share and comment icons. Tapping the title opens
 * DemondDetailActivity directly with a ProgrammeDetailBean copied from the item. Taps on the
 * player area, share and comment go, with the row position, to the onPlayClick listener set
 * through setPlayClick, and are ignored while none is set. setList swaps the data only for a list
 * accepted by IsNonEmptyUtils.isList.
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
import com.garvavia.download.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.activity.DemondDetailActivity;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.library.mediaplayer.SuperPlayerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PaikeAdapter extends RecyclerView.Adapter<PaikeAdapter.VideoViewHolder> {

    private List<MainDataBean> dataList;

    /**
     * Receives play, share and comment taps. It stays null until setPlayClick is called, and every
     * handler checks it on each tap.
     */
    private onPlayClick playclick;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	private final Context mContext;
	
	/**
	 * The context must be an Activity, because each holder casts it to read the screen width.
	 */
	public PaikeAdapter(Context context, List<MainDataBean> dataList) {
		mContext = context;
		this.dataList = dataList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		imageLoader = ImageLoader.getInstance();
	}

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the XML root's own layout params are not
        // applied.
        View view = View.inflate(mContext, com.example.jwzt_jincheng.R.layout.adapter_listview_layout, null);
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
        // A null list counts as zero rows, so the RecyclerView shows nothing.
        return dataList == null ? 0 : dataList.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlayPlayerControl;

        private RelativeLayout rlayPlayer;
        private ImageView imgGaotu;
        
        private ImageView imgShare;
        private ImageView imgCommunit;
        private TextView titleName;

        public VideoViewHolder(View itemView) {
            super(itemView);

            this.rlayPlayerControl = (RelativeLayout) itemView.findViewById(com.example.jwzt_jincheng.R.id.adapter_player_control);
            this.rlayPlayer = (RelativeLayout) itemView.findViewById(com.example.jwzt_jincheng.R.id.adapter_super_video_layout);
            this.imgGaotu = (ImageView) itemView.findViewById(com.example.jwzt_jincheng.R.id.adapter_super_video_iv_cover);
            
            this.imgShare = (ImageView) itemView.findViewById(com.example.jwzt_jincheng.R.id.img_share);
            this.imgCommunit = (ImageView) itemView.findViewById(com.example.jwzt_jincheng.R.id.img_communit);
            this.titleName= (TextView) itemView.findViewById(com.example.jwzt_jincheng.R.id.adapter_player_titlename);
            
            // Skips the resize when the layout has no player container.
            if (rlayPlayer != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayPlayer.getLayoutParams();
                // Sets the player height to 0.5652 of the screen width. A 1080-pixel-wide screen
                // gives 610.4, truncated to 610.
                layoutParams.height = (int) (0.5652f * SuperPlayerUtils.getScreenWidth((Activity)mContext));
                rlayPlayer.setLayoutParams(layoutParams);
            }
        }
        
        /**
         * Runs on every bind and replaces all four click listeners. Each listener keeps the
         * position from this bind, so a tap after the data shifts still refers to that index.
         */
        public void update(final int position) {
        	imageLoader.displayImage(dataList.get(position).getNewsPic(),imgGaotu,options);
        	
        	titleName.setText(dataList.get(position).getName());
        	titleName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
            		Intent intent = new Intent(mContext , DemondDetailActivity.class);
               		// The detail screen gets a new ProgrammeDetailBean filled field by field, not
               		// the MainDataBean itself. The Intent carries it under the key programmeBean.
               		ProgrammeDetailBean bean = new ProgrammeDetailBean();
                   	MainDataBean mainDataBean = dataList.get(position);
                   	bean.setId(new Integer(mainDataBean.getId()));
                   	bean.setNodeid(new Integer(mainDataBean.getNodeid()));
                   	bean.setPubtime(mainDataBean.getPubtime());
                   	bean.setClickCount(new Integer(mainDataBean.getClickCount()));
                   	bean.setPlayList(mainDataBean.getPlayList());
                   	bean.setName(mainDataBean.getName());
                   	bean.setNewsurl(mainDataBean.getNewsurl());
                   	bean.setNewsPic(mainDataBean.getNewsPic());
               		intent.putExtra("programmeBean", bean);
                   	// Started from the adapter's context, which the constructor needs to be an
                   	// Activity, so no new-task flag is needed.
                   	mContext.startActivity(intent);
				}
			});
        	
        	rlayPlayerControl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (playclick != null) {
						playclick.onPlayclick(position,rlayPlayerControl);
					}
				}
			});
        	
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
    
    /**
     * Callbacks for row taps; each gets the position captured when the row was last bound.
     */
    public interface onPlayClick {
        void onPlayclick(int position , RelativeLayout relativeLayout);
        void onShareClick(int position ,View v);
        void onCommentClick(int position);
    }

    public void setPlayClick(onPlayClick playclick) {
        this.playclick = playclick;
    }
    
   /**
    * A null or rejected list leaves the current data and display unchanged.
    */
   public void setList(List<MainDataBean> list) {
	        if (IsNonEmptyUtils.isList(list)) {
	        	dataList = list;
	            notifyDataSetChanged();
	        }
    }
}
