/*
 * Shows the convenience-services screen: a banner image on top and a grid of service entries
 * below. Both come from the same manuscript list URL, formatted with a different first argument.
 * initData fires both requests, and their responses arrive in initDataNetOrNoCache, which tells
 * them apart by request code, parses each into its own list and posts message 1 (grid) or 2
 * (banner) to mHandler. Tapping a grid item or the banner opens BianMingActivity with that entry's
 * news URL and name as the "url" and "title" extras. Each response updates only its own list and
 * view, so either may be handled first.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.BianMingGvAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务
 */
@SuppressLint("HandlerLeak")
public class BMServiceActivity extends BaseActivity {

	private GridView gv_program;
	private BianMingGvAdapter adapter;
	/**
	 * Starts empty and is replaced by the parsed grid data; the item click listener reads it by
	 * position, so it must be the same list the adapter shows.
	 */
	private List<MainDataBean> mList;
	/**
	 * Banner source: only element 0 is shown and used for the banner click.
	 */
	private List<MainDataBean> mListImg;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageView img_show, img_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnserviceactivity);
		mList = new ArrayList<MainDataBean>();
		mListImg = new ArrayList<MainDataBean>();
		// The loading, empty-URI and failure states all show the same default picture; images are
		// cached in memory and on disk, decoded as RGB_565 and drawn with corners rounded by a
		// radius of 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.example.ijkplayer.R.drawable.default_pic)
				.showImageForEmptyUri(com.example.ijkplayer.R.drawable.default_pic)
				.showImageOnFail(com.example.ijkplayer.R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		imageLoader = ImageLoader.getInstance();
		findView();
		initData();
	}

	/**
	 * 获取控件
	 */
	private void findView() {
		gv_program = (GridView) findViewById(R.id.gv_program);
		img_back=(ImageView) findViewById(R.id.img_back);
		img_show=(ImageView) findViewById(R.id.img_show);
		gv_program.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent= new Intent(BMServiceActivity.this,BianMingActivity.class);
				intent.putExtra("url", mList.get(position).getNewsurl());
				intent.putExtra("title", mList.get(position).getName());
				startActivity(intent);
			}
		});
	img_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BMServiceActivity.this.finish();
		}
	});	
	}
	
	/**
	 * 加载图片
	 */
	private void initViewImg() {
		imageLoader.displayImage(mListImg.get(0).getNewsPic(), img_show, options);
		img_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent= new Intent(BMServiceActivity.this,BianMingActivity.class);
				intent.putExtra("url", mListImg.get(0).getNewsurl());
				intent.putExtra("title", mListImg.get(0).getName());
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载网络数据
	 */
	private void initData() {
		// The two URLs differ only in the first format argument: "700" feeds the banner and "701"
		// the grid; the request codes keep the two responses apart.
		String contentImgUrl = String.format(Configs.manuscriptUrl, "700", 1,
				10);
		RequestNoDateCache(contentImgUrl, contentImgUrl + "get",
				Configs.manuscriptImgCode, -1);
		// 便民信息
		String contentUrl = String.format(Configs.manuscriptUrl, "701", 1, 10);
		RequestNoDateCache(contentUrl, contentUrl + "get",
				Configs.manuscriptCode, -1);
		System.out.println("contentImgUrlcontentImgUrl"+contentImgUrl);
	}
	
	/**
	 * 加载数据成功刷新UI
	 */
	private void initView() {
		// A new adapter is built each time grid data arrives, wrapping the list that was just
		// parsed.
		adapter = new BianMingGvAdapter(BMServiceActivity.this, mList);
		gv_program.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
		
	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
		
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		// A response whose parsed list is empty sends no message, so the grid or banner keeps
		// whatever it showed before.
		if (code == Configs.manuscriptCode) {
			mList = ParseJsonUtils.getManuscriptContentData(result);
			if (IsNonEmptyUtils.isList(mList)) {
				mHandler.sendEmptyMessage(1);
			} else {
				return;
			}
		} else if (code == Configs.manuscriptImgCode) {
			mListImg = ParseJsonUtils.getManuscriptContentData(result);
			if (IsNonEmptyUtils.isList(mListImg)) {
				mHandler.sendEmptyMessage(2);
			} else {
				return;
			}
		}
	}

	/**
	 * Message 1 rebuilds the grid and message 2 shows the banner; the handler is created with the
	 * activity, so both run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initView();
				break;
			case 2:
				initViewImg();
				break;
			default:
				break;
			}
		}
	};

}
