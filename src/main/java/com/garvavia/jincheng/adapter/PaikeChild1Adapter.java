/*
 * Binds a RecyclerView of MainDataBean items as title rows with share and comment icons, reusing
 * the row layout of the video list. Tapping a title opens DemondDetailActivity with a
 * ProgrammeDetailBean built from the item. Share and comment taps go to the onPlayClick listener
 * with the bound position, and are dropped while no listener is set. setList replaces the data
 * only with a list accepted by IsNonEmptyUtils.isList.
 */
package com.garvavia.jincheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.activity.DemondDetailActivity;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;

import java.util.List;

public class PaikeChild1Adapter extends RecyclerView.Adapter<PaikeChild1Adapter.VideoViewHolder> {

    private List<MainDataBean> dataList;

    /**
     * Null until setPlayClick is called; the share and comment handlers check for that on each
     * tap.
     */
    private onPlayClick playclick;
	
	private final Context mContext;
	
	public PaikeChild1Adapter(Context context, List<MainDataBean> dataList) {
		mContext = context;
		this.dataList = dataList;
	}

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the XML root's layout params are not applied.
        View view = View.inflate(mContext, R.layout.adapter_listview_layout, null);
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
        // Null data counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        
        private ImageView imgShare;
        private ImageView imgCommunit;
        private TextView titleName;

        /**
         * Only the title and the two icons are looked up; the other views in the shared layout
         * keep their state from the XML.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            
            this.imgShare = (ImageView) itemView.findViewById(R.id.img_share);
            this.imgCommunit = (ImageView) itemView.findViewById(R.id.img_communit);
            this.titleName= (TextView) itemView.findViewById(R.id.adapter_player_titlename);
        }
        
        /**
         * Runs on every bind and replaces the three click listeners, each of which keeps the
         * position from this bind.
         */
        public void update(final int position) {
        	
        	titleName.setText(dataList.get(position).getName());
        	
        	titleName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
            		Intent intent = new Intent(mContext , DemondDetailActivity.class);
               		// Only id, node id, publish time, click count, play list and name are copied,
               		// so the detail screen gets no page URL or picture from this list.
               		ProgrammeDetailBean bean = new ProgrammeDetailBean();
                   	MainDataBean mainDataBean = dataList.get(position);
                   	bean.setId(new Integer(mainDataBean.getId()));
                   	bean.setNodeid(new Integer(mainDataBean.getNodeid()));
                   	bean.setPubtime(mainDataBean.getPubtime());
                   	bean.setClickCount(new Integer(mainDataBean.getClickCount()));
                   	bean.setPlayList(mainDataBean.getPlayList());
                   	bean.setName(mainDataBean.getName());
               		intent.putExtra("programmeBean", bean);
                   	mContext.startActivity(intent);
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
     * Same shape as PaikeAdapter's interface but a separate type, so a listener must implement
     * this one to be set here.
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
    * A null or rejected list keeps the current rows.
    */
   public void setList(List<MainDataBean> list) {
	        if (IsNonEmptyUtils.isList(list)) {
	        	dataList = list;
	            notifyDataSetChanged();
	        }
    }
}
