/*
 * Shows a list of SecondProgramBean entries as rows of zhuanti_item_layout, each with the entry's
 * name and its first node picture loaded through Universal Image Loader. update swaps in a new
 * list and refreshes the rows.
 */
package com.garvavia.jincheng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ijkplayer.R;
import com.garvavia.jincheng.bean.SecondProgramBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiFirstListViewAdapter extends BaseAdapter{
	private Context mContext;
	private List<SecondProgramBean> huodonglist = new ArrayList<SecondProgramBean>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader; 
	
	public ZhuantiFirstListViewAdapter(Context context ,List<SecondProgramBean> data){
		this.mContext = context;
		huodonglist = data;
		// Images are cached on disk but not in memory. The builder holds a single displayer, so
		// the fade-in set last replaces the rounded one.
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.default_pic) 
		.showImageForEmptyUri(R.drawable.default_pic) 
		.showImageOnFail(R.drawable.default_pic) // 设置图片Uri为空或是错误的时候显示的图片 
		
		.cacheInMemory(false) // 设置下载的图片是否缓存在内存中 
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中 
		.displayer(new RoundedBitmapDisplayer(5))
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.displayer(new FadeInBitmapDisplayer(500))  //设置图片渐显的时间
		.build(); 
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return huodonglist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "UseValueOf" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a new row, with the layout and ids taken from the
		// com.example.jwzt_jincheng R class rather than the imported one.
		convertView = LayoutInflater.from(mContext).inflate(com.example.jwzt_jincheng.R.layout.zhuanti_item_layout , parent , false);
		
		TextView titlename = (TextView) convertView.findViewById(com.example.jwzt_jincheng.R.id.date);
		ImageView pic = (ImageView) convertView.findViewById(com.example.jwzt_jincheng.R.id.pic);
		
		titlename.setText(huodonglist.get(position).getName());
		// Only the first entry of getNodePics is shown, so each bean needs a non-empty picture
		// list or get(0) throws.
		imageLoader.displayImage(huodonglist.get(position).getNodePics().get(0), pic, options);
		return convertView;
	}
	
	public void update (List<SecondProgramBean> data){
		// Replaces the list reference without copying it, then asks the ListView to rebind; a null
		// list would make getCount throw.
		this.huodonglist = data;
		notifyDataSetChanged();
	}

}
