/*
 * Builds a bottom popup with a grid of share targets and sends the current ShareModel's title,
 * image and link to the chosen social platform through the Umeng ShareAction API. The constructor
 * fixes the host Activity and fills platforms with the supported SHARE_MEDIA entries. After that,
 * initShareParams must supply the model, and showShareWindow must set up the content before the
 * window is shown. A grid tap runs share(position), which maps the tap to one of six platform
 * methods, then dismisses the popup and fades the overlay view out; outcomes come back through
 * umShareListener.
 */
package com.garvavia.jincheng.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.utils.AnimationUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

/**
 * 功能描述：新闻分享类
 * 
 */
public class SharePopupWindow extends PopupWindow{
	private EditText tv;
	private Context context;
	private Activity mActivity;
	
	private ShareStatusInterface mShareStatusInterface;
	
	private int TYPE ;
	
	private LoginResultBean loginbean;
	

	private String text = null;
	
	/**
	 * Set only by initShareParams, and read by every share method for the title, image URL and
	 * link, so it must be non-null before any grid item is tapped.
	 */
	private ShareModel mShareModel ;
	
	View viewtask;
	
	/**
	 * Filtered list built by initPlatforms; the share methods pick entries from it by fixed index,
	 * so its order matters.
	 */
	public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
	
	/**
	 * Each share method overwrites this just before using it, so the initial value never reaches a
	 * share call.
	 */
	private SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;
	
	Handler mHandler = new Handler(){

		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
			
			}
		}
		
	};
	
	/**
	 * Share results are reported as toasts; a success also reaches mShareStatusInterface.
	 */
	private UMShareListener umShareListener= new UMShareListener() {
		
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			UserToast.toSetToast(context, "分享成功");
			// Only the success path notifies the status interface, so it must be non-null by the
			// time a share succeeds.
			mShareStatusInterface.successShare();
			
		}
		
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			UserToast.toSetToast(context, "分享失败");
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			UserToast.toSetToast(context, "分享取消");
		}
	};
	
	

	public SharePopupWindow(Context cx, int types,LoginResultBean logins,ShareStatusInterface shareStatusInterface)
	{
		context = cx;
		// The cast requires cx to be an Activity, and any other Context fails here with
		// ClassCastException; mActivity is what every ShareAction is built from.
		mActivity = (Activity) cx;
		mShareStatusInterface = shareStatusInterface;
		
		
		 TYPE  = types;
		
		 loginbean = logins;
		 // Platforms are resolved once per window, so the list is filled before any share method
		 // indexes into it.
		 initPlatforms();
	}
	
	private void initPlatforms() {
		// Clearing first stops a repeated call from adding the same platforms twice.
		platforms.clear();
		// Entries are added in SHARE_MEDIA declaration order, not in the order the names are
		// tested below, so index 0 is whichever of the six names the enum declares first.
		for (SHARE_MEDIA e : SHARE_MEDIA.values()) {
			if(e.toString().equals(SHARE_MEDIA.GENERIC.toString())){
				continue;
			}else if(e.toString().equals("WEIXIN") || e.toString().equals("WEIXIN_CIRCLE") || e.toString().equals("QQ") || e.toString().equals("QZONE") || e.toString().equals("TENCENT") || e.toString().equals("SINA")){
				platforms.add(e.toSnsPlatform());
			}
		}
	}
	
	private UMShareListener mUMShareListener;

	public UMShareListener getUMShareListener() {
		return mUMShareListener;
	}

	public void setUMShareListener(UMShareListener mUMShareListener) {
		this.mUMShareListener = mUMShareListener;
	}

	public void showShareWindow() 
	{
		View view = LayoutInflater.from(context).inflate( R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		viewtask = view.findViewById(R.id.viewtask);
		ShareAdapter adapter = new ShareAdapter(context);
		
		gridView.setAdapter(adapter);
		
		
		// A non-null background is set because older PopupWindow versions need one to dismiss on
		// an outside touch or the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT); 
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true); // 设置是否可以获取焦点
		setAnimationStyle(R.style.AnimBottom);
		// The overlay fades in when the window is set up; both dismiss paths below call hideAlpha
		// so it does not stay visible after the popup closes.
		AnimationUtils.showAlpha(viewtask);
		viewtask.setOnClickListener(new hideAlphaClick(this));
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}


	/**
	 * 功能描述：分享外链
	 * 参数描述：
	 */
	private void share(int position) {
		// Positions 0 to 5 map in turn to qq, qqQzone, weixinhaoyou, weixincircle, tencentWeibo
		// and sinaweibo; any other position shares nothing, though the popup still closes.
		if(position==0)
		{
			qq();
		}else if(position==1)
		{
			qqQzone();
		}
		else if(position==2)
		{
			weixinhaoyou();
		}else if(position==3)
		{
			weixincircle();
		}else if(position==4)
		{
			tencentWeibo();
		}else if(position==5){
			sinaweibo();
		}
	}
	
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Sharing is started first; the popup then closes and the overlay fades out whatever
			// position was tapped.
			share(position);
			pop.dismiss();
			AnimationUtils.hideAlpha(viewtask);
		}
	}
	
	private class hideAlphaClick implements View.OnClickListener {

		private PopupWindow pop;

		public hideAlphaClick(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onClick(View v) {
			// Tapping the overlay closes the popup without sharing anything.
			pop.dismiss();
			AnimationUtils.hideAlpha(viewtask);
		}
	}
	
	
	public void initShareParams(ShareModel shareModel) {
		// A null model is ignored, so any previously set model stays in use.
		if(shareModel != null) {
			mShareModel = shareModel;
			System.out.println();
		}
		
	}
	
	public void qq(){
		
		// The platform is taken by index into the filtered list, so which SHARE_MEDIA this is
		// depends on the enum's declaration order; the list must hold at least three entries or
		// get(2) throws IndexOutOfBoundsException.
		share_media = platforms.get(2).mPlatform;

		ShareAction shareAction = new ShareAction(mActivity);
		// The title is sent as both text and title, with the image loaded from the model's URL and
		// the model's link as the target.
		shareAction.withText(mShareModel.getTitle());
		shareAction.withTitle(mShareModel.getTitle());
		UMImage image = new UMImage(context, mShareModel.getImageUrl());
		shareAction.withMedia(image);
		shareAction.withTargetUrl(mShareModel.getUrl());
		shareAction.setPlatform(share_media).setCallback(umShareListener).share();
	}
	
	public void qqQzone(){
		share_media = platforms.get(1).mPlatform;
		ShareAction shareAction = new ShareAction(mActivity);
		shareAction.withText(mShareModel.getTitle());
		shareAction.withTitle(mShareModel.getTitle());
		UMImage image = new UMImage(context, mShareModel.getImageUrl());
		shareAction.withMedia(image);
		shareAction.withTargetUrl(mShareModel.getUrl());
		shareAction.setPlatform(share_media).setCallback(umShareListener).share();
	}
	
	public void weixinhaoyou(){
		share_media = platforms.get(3).mPlatform;
		
		ShareAction shareAction = new ShareAction(mActivity);
		shareAction.withText(mShareModel.getTitle());
		shareAction.withTitle(mShareModel.getTitle());
		UMImage image = new UMImage(context, mShareModel.getImageUrl());
		shareAction.withMedia(image);
		shareAction.withTargetUrl(mShareModel.getUrl());
		shareAction.setPlatform(share_media).setCallback(umShareListener).share();
	}
	
	public void weixincircle(){
		
		share_media = platforms.get(4).mPlatform;
		
		ShareAction shareAction = new ShareAction(mActivity);
		shareAction.withText(mShareModel.getTitle());
		shareAction.withTitle(mShareModel.getTitle());
		UMImage image = new UMImage(context, mShareModel.getImageUrl());
		shareAction.withMedia(image);
		shareAction.withTargetUrl(mShareModel.getUrl());
		shareAction.setPlatform(share_media).setCallback(umShareListener).share();
	}
	
	public void tencentWeibo()
	{
		// get(5) needs all six accepted platform names to exist in SHARE_MEDIA.
		share_media = platforms.get(5).mPlatform;
		
		ShareAction shareAction = new ShareAction(mActivity);
		shareAction.withText(mShareModel.getTitle());
		shareAction.withTitle(mShareModel.getTitle());

		
		UMImage image = new UMImage(context, mShareModel.getImageUrl());
		shareAction.withMedia(image);
		shareAction.withTargetUrl(mShareModel.getUrl());
		shareAction.setPlatform(share_media).setCallback(umShareListener).share();
	
		
	}

	public void sinaweibo(){
		
		// Unlike the other handlers, this one sends only the title as text plus the image, with no
		// title field and no target URL.
		share_media = platforms.get(0).mPlatform;
		
		ShareAction shareAction = new ShareAction(mActivity);
		shareAction.withText(mShareModel.getTitle());
		UMImage image = new UMImage(context, mShareModel.getImageUrl());
		shareAction.withMedia(image);
		shareAction.setPlatform(share_media).setCallback(umShareListener).share();
		
	}

}
