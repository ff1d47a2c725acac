/*
 * Builds the user's "mine" page: it reads the logged-in user from JCApplication, switches between
 * a logged-out and a logged-in panel, and sends each row tap to another activity. Most rows first
 * check the cached userBean and open the login screen instead when it is null. onCreateView must
 * run first, since it sets app and binds every view that onResume and onActivityResult later
 * update. Results of the login (request 1) and profile (request 2) screens come back through
 * onActivityResult, while onResume redraws the whole panel from app each time the page returns.
 * The recommend row opens a share popup with fixed content.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.utils.UserToast;
import com.garvavia.jincheng.activity.CreditActivity;
import com.garvavia.jincheng.activity.DuiHuanActivity;
import com.garvavia.jincheng.activity.HelpFeedbackActivity;
import com.garvavia.jincheng.activity.HuoDongActivity;
import com.garvavia.jincheng.activity.JiFenShangChengActivity;
import com.garvavia.jincheng.activity.Loginactivity;
import com.garvavia.jincheng.activity.MainActivity;
import com.garvavia.jincheng.activity.MyCollectActivity;
import com.garvavia.jincheng.activity.MyDownloadActivity;
import com.garvavia.jincheng.activity.MyFrequeencyActivity;
import com.garvavia.jincheng.activity.PersonInfoActivity;
import com.garvavia.jincheng.activity.RecentActivity;
import com.garvavia.jincheng.activity.SettingActivity;
import com.garvavia.jincheng.activity.SignInCalenderActivity;
import com.garvavia.jincheng.app.JCApplication;
import com.garvavia.jincheng.bean.LoginResultBean;
import com.garvavia.jincheng.inteface.ShareStatusInterface;
import com.garvavia.jincheng.share.ShareModel;
import com.garvavia.jincheng.share.SharePopupWindow;
import com.garvavia.jincheng.topnewgrid.bean.UserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Suppresses the lint check on fragments with non-default constructors; when the system recreates
 * this fragment it uses the no-argument constructor, which passes a null context.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends Fragment implements View.OnClickListener,ShareStatusInterface {
	private RelativeLayout rl_myfrequeen;
	private RelativeLayout rl_collect,rl_duihuan;
	private RelativeLayout rl_shangcheng;
	private RelativeLayout rl_feedback,rl_recommend,rl_activity;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_download;
	private RelativeLayout rl_signin;
	
	/**
	 * Two panels meant to show one at a time: rl_weidenglu when there is no user, rl_denglu when
	 * there is one.
	 */
	private RelativeLayout rl_weidenglu,rl_denglu;

	private RelativeLayout rl_login;
	private ImageView cimg_head,iv_look;
	private ImageView cimg_login;
	private TextView textView2;
	private TextView textView3,tv_huyuan,tv_credit;
	private Context mContext;
	private View rl_credit;
	private LinearLayout root;
	/**
	 * Set only in onCreateView; onResume skips its refresh while this is still null.
	 */
	private JCApplication app;
	/**
	 * Cached copy of app.getUserBean(); null means logged out. It is reloaded in onCreateView,
	 * onResume and onActivityResult, and every login check in onClick reads this copy rather than
	 * app.
	 */
	private UserBean userBean;
	private ImageLoader imageLoader;

	/**
	 * The head drawable stands in while loading, for an empty URI and on failure; RGB_565 stores
	 * two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	private View view;//页面view
	
	public MineFragment() {
		this(null);
	}
	
	
	/**
	 * Sets mContext, options and imageLoader; the no-argument constructor passes no context, and
	 * onCreateView then takes the activity. onCreateView casts mContext to MainActivity, so it
	 * must be that activity.
	 */
	public MineFragment(Context context) {
		super();
		mContext = context;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head)
		.showImageForEmptyUri(R.drawable.head)
		.showImageOnFail(R.drawable.head)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}
	
   @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.minefragment,container,false);  
		if (mContext == null) {
			mContext = getActivity();
		}
		// Must run before tv_credit and tv_huyuan are used below; it also resets the panels to the
		// logged-out state.
		findView();
		app = (JCApplication)((MainActivity)mContext).getApplication();
		userBean = app.getUserBean();
		if (userBean!=null) {
			tv_credit.setText(userBean.getPoint());
		}else {
			tv_credit.setText("");
		}
		if (userBean!=null) {
			if (!TextUtils.isEmpty(userBean.getUsername())) {
    			tv_huyuan.setText(userBean.getUsername());
    		}else {
    			// With no username, the masked phone number is shown instead; if neither fits,
    			// tv_huyuan keeps its layout text.
    			String phoneNum = userBean.getPhoneNum();
            	if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 7) {
            		// Masks the middle of the phone number: "13812345678" becomes "138****5678",
            		// keeping the first 3 characters and everything from index 7. A shorter
            		// number, or the text "null", is not shown.
            		tv_huyuan.setText(phoneNum.substring(0,3)+"****"+phoneNum.substring(7));
				}
    		}
		}
		return view;
	}
	/**
	 * Looks up every view, registers this fragment as the click listener for each row, and sets
	 * the logged-out panel as the default, which onResume switches when a user exists.
	 */
	private void findView() {
		tv_credit = (TextView)view.findViewById(R.id.textView8);
		rl_credit = view.findViewById(R.id.rl_credit);
		cimg_head = (ImageView)view.findViewById(R.id.cimg_head);
		cimg_login = (ImageView)view.findViewById(R.id.cimg_login);
		textView2 = (TextView)view.findViewById(R.id.textView2);
		textView3 = (TextView)view.findViewById(R.id.textView3);
		iv_look = (ImageView)view.findViewById(R.id.img_look);
		rl_login = (RelativeLayout)view.findViewById(R.id.rl_login);
        rl_feedback = (RelativeLayout)view.findViewById(R.id.rl_feedback);
        rl_setting = (RelativeLayout)view.findViewById(R.id.rl_setting);
        rl_myfrequeen = (RelativeLayout)view.findViewById(R.id.rl_myfrequeen);
        rl_download = (RelativeLayout)view.findViewById(R.id.rl_download);
        rl_collect = (RelativeLayout)view.findViewById(R.id.rl_collect);
        rl_signin = (RelativeLayout)view.findViewById(R.id.rl_signin);
        rl_recommend = (RelativeLayout)view.findViewById(R.id.rl_recommend);
        rl_activity = (RelativeLayout)view.findViewById(R.id.rl_activity);
        
        rl_weidenglu = (RelativeLayout)view.findViewById(R.id.rl_weidenglu);
        rl_denglu = (RelativeLayout)view.findViewById(R.id.rl_denglu);
        rl_duihuan = (RelativeLayout)view.findViewById(R.id.rl_duihuan);
        rl_shangcheng = (RelativeLayout)view.findViewById(R.id.rl_shangcheng);
        root = (LinearLayout)view.findViewById(R.id.root);
        rl_weidenglu.setVisibility(View.VISIBLE);
        rl_denglu.setVisibility(View.GONE);
        rl_credit.setOnClickListener(this);
        iv_look.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_myfrequeen.setOnClickListener(this);
        rl_download.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_signin.setOnClickListener(this);
        rl_recommend.setOnClickListener(this);
        rl_activity.setOnClickListener(this);
        rl_duihuan.setOnClickListener(this);
        rl_shangcheng.setOnClickListener(this);
        
        tv_huyuan = (TextView) view.findViewById(R.id.tv_huyuan);
	}
	@Override
	public void onClick(View v) {
		// Stays null for rl_login, rl_recommend and unknown ids, which start their own work, so
		// the start at the end is skipped for them.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_download:
	    	// A user who logs in elsewhere is only seen here after onResume reloads userBean.
	    	if (userBean==null) {
				UserToast.toSetToast(mContext,"请先登录");
	    		Intent intent_login = new Intent(mContext,Loginactivity.class);
				mContext.startActivity(intent_login);
	    		return;
			}else {
				intent = new Intent(getActivity(),MyDownloadActivity.class);
			}
			break;
		// Uses startActivityForResult so the result returns to this fragment: code 1 for the login
		// screen, code 2 for the profile screen, which onActivityResult tells apart.
		case R.id.rl_login:
			if (userBean!=null) {
				 Intent intent1 = new Intent(getActivity(),PersonInfoActivity.class);
			     startActivityForResult(intent1, 2);
			}else {
				Intent intent1 = new Intent(getActivity(),Loginactivity.class);
				startActivityForResult(intent1, 1);
			}
			break;
		case R.id.img_look:
			if (userBean==null) {
				UserToast.toSetToast(mContext,"请先登录");
	    		Intent intent_login = new Intent(mContext,Loginactivity.class);
				mContext.startActivity(intent_login);
	    		return;
			}else {
				 intent = new Intent(getActivity(),RecentActivity.class);
			}
			break;
		case R.id.rl_collect:
	    	if (userBean==null) {
				UserToast.toSetToast(mContext,"请先登录");
	    		Intent intent_login = new Intent(mContext,Loginactivity.class);
				mContext.startActivity(intent_login);
	    		return;
			}else {
				 intent = new Intent(getActivity(),MyCollectActivity.class);	
			}
			break;
		case R.id.rl_myfrequeen:
	    	if (userBean==null) {
				UserToast.toSetToast(mContext,"请先登录");
	    		Intent intent_login = new Intent(mContext,Loginactivity.class);
				mContext.startActivity(intent_login);
	    		return;
			}else {
				 intent = new Intent(getActivity(),MyFrequeencyActivity.class);
			}
			break;
		// Login is started with a plain startActivity, so onActivityResult is not called; the page
		// picks up the new user in onResume.
		case R.id.rl_duihuan:
			if (userBean!=null) {
				intent = new Intent(getActivity(),DuiHuanActivity.class);
			}else{
				Intent intent1 = new Intent(getActivity(),Loginactivity.class);
				startActivity(intent1);
				UserToast.toSetToast(mContext,"请先登录");
				return;
			}
			break;
		case R.id.rl_credit:
			if (userBean!=null) {
				intent = new Intent(getActivity(),CreditActivity.class);
			}else{
				Intent intent1 = new Intent(getActivity(),Loginactivity.class);
				startActivity(intent1);
				UserToast.toSetToast(mContext,"请先登录");
				return;
			}
			break;
		case R.id.rl_signin:
			if (userBean==null) {
				UserToast.toSetToast(mContext,"请先登录");
	    		Intent intent_login = new Intent(mContext,Loginactivity.class);
				mContext.startActivity(intent_login);
	    		return;
			}else {
				intent = new Intent(getActivity(),SignInCalenderActivity.class);
			}
			break;
		case R.id.rl_recommend:
			// Needs no login; postShare shows the popup itself.
			postShare(getActivity());
			break;
		case R.id.rl_activity:
			// The activity, mall and setting rows open without a login check.
			intent = new Intent(getActivity(),HuoDongActivity.class);
			break;
		case R.id.rl_shangcheng:
			intent = new Intent(getActivity(),JiFenShangChengActivity.class);
			break;
		case R.id.rl_setting:
		    intent = new Intent(getActivity(),SettingActivity.class);
			break;
		case R.id.rl_feedback:
	    	if (userBean==null) {
				UserToast.toSetToast(mContext,"请先登录");
	    		Intent intent_login = new Intent(mContext,Loginactivity.class);
				mContext.startActivity(intent_login);
	    		return;
			}else {
				intent = new Intent(getActivity(),HelpFeedbackActivity.class);
			}
		    
			break;
		default:
			break;
		}
		if (intent!=null) {
			startActivity(intent);
		}
	}
	
	/**
	 * Shows the login toast and opens the login screen only when userBean is null; otherwise it
	 * does nothing.
	 */
	private void toLogin() {
    	if (userBean==null) {
			UserToast.toSetToast(mContext,"请先登录");
    		Intent intent_login = new Intent(mContext,Loginactivity.class);
			mContext.startActivity(intent_login);
		}
	}
	 
	/**
	 * Result intents with null data are ignored. Code 1 reads the boolean "isLogin" extra and code
	 * 2 reads "isChanged", each false when missing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data!=null) {
			boolean isLogin = data.getBooleanExtra("isLogin", false);
			if (isLogin) {
				rl_weidenglu.setVisibility(View.GONE);
				rl_denglu.setVisibility(View.VISIBLE);
				// Reloaded from app because the login screen stores the user there; getUsername is
				// called directly, so this relies on a user being stored whenever isLogin is true.
				userBean = app.getUserBean();
				String username = userBean.getUsername();
				if (!TextUtils.isEmpty(username)) {
					textView2.setText(username);
					textView3.setVisibility(View.INVISIBLE);
					// Uses the launcher icon from the ijkplayer module's resources, not this app's
					// R.
					cimg_head.setImageResource(com.example.ijkplayer.R.drawable.ic_launcher);
					tv_huyuan.setText(username);
				}
			}else {
				rl_weidenglu.setVisibility(View.VISIBLE);
				rl_denglu.setVisibility(View.GONE);
				
			}
        }else if (requestCode==2&&data!=null) {
          boolean isChanged = data.getBooleanExtra("isChanged", false);
          if (isChanged) {
				userBean = app.getUserBean();
				String username = userBean.getUsername();
				if (!TextUtils.isEmpty(username)) {
	    			tv_huyuan.setText(username);
	    		}else {
	    			String phoneNum = userBean.getPhoneNum();
	            	// Needs only 7 characters here, while onResume needs 11: "123456789" shows as
	            	// "123****89" here, from substring(0,3) and substring(7), but is left
	            	// unchanged when onResume runs.
	            	if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 7) {
	            		tv_huyuan.setText(phoneNum.substring(0,3)+"****"+phoneNum.substring(7));
					}
	    		}
			}
        }
	}
	
	/**
	 * Runs after onCreateView and again whenever the page returns from any launched activity, so
	 * it redraws the name, avatar, points and panel visibility from app's current user.
	 */
	@Override
	public void onResume() {
		super.onResume();
    	if (app!=null) {
			userBean = app.getUserBean();
			if (userBean!=null) {
				if (!TextUtils.isEmpty(userBean.getUsername())) {
					textView2.setText(userBean.getUsername());
				}
				if (!TextUtils.isEmpty(userBean.getUsername())) {
	    			tv_huyuan.setText(userBean.getUsername());
	    		}else {
	    			// Skips the literal text "null", empty values and numbers shorter than 11.
	    			// substring(7, 11) keeps only characters 8 to 11, so "13812345678" shows as
	    			// "138****5678".
	    			if (!TextUtils.isEmpty(userBean.getPhoneNum())&&!(userBean.getPhoneNum()).equals("null")&&userBean.getPhoneNum().length() >= 11) {
	    				String phonenum = userBean.getPhoneNum().substring(0, 3)+"****"+userBean.getPhoneNum().substring(7, 11);
	    				tv_huyuan.setText(phonenum);
					}
	    		}
				textView3.setVisibility(View.INVISIBLE);
				cimg_head.setImageResource(com.example.ijkplayer.R.drawable.ic_launcher);
				// Loads the user's photo into cimg_login; a null or failed URL shows the head
				// drawable set in options.
				imageLoader.displayImage(userBean.getPhoto(), cimg_login, options);
				rl_weidenglu.setVisibility(View.GONE);
				rl_denglu.setVisibility(View.VISIBLE);
				tv_credit.setText(userBean.getPoint());
				
			}else {
				// No user: restores the logged-out panel, the hint text, the default head image
				// and empty points.
				rl_weidenglu.setVisibility(View.VISIBLE);
				rl_denglu.setVisibility(View.GONE);
				textView2.setText(getResources().getString(R.string.clicklogin));
				textView3.setVisibility(View.VISIBLE);
				textView2.setText(getResources().getString(R.string.loginmore));
				cimg_head.setImageResource(R.drawable.head);
				tv_credit.setText("");
			}
		}
	}
	/**
	 * Builds a SharePopupWindow with mode 3, an empty LoginResultBean and this fragment as
	 * callback, gives it a fixed image, link and title, then shows it.
	 */
	private void postShare(Activity activity) {
		LoginResultBean loginbean = new LoginResultBean();
		SharePopupWindow share = new SharePopupWindow(getActivity(), 3,loginbean,this);
		ShareModel model = new ShareModel();
		// 设置默认的分享参数
		model.setImageUrl("http://ww2.sinaimg.cn/large/006x2cCljw1f9cknl80baj303c03caa2.jpg");
		model.setUrl("http://media.example/app/index.html");
	    model.setTitle("我正在看【示例台】，分享给你，一起看吧！ http://media.example/app/index.html");
		// 初始化分享参数
		share.initShareParams(model);
		// 显示窗口
		share.showShareWindow();
        // Anchored to root at the bottom centre with no offset; root must already be bound by
        // findView.
        share.showAtLocation(root,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Callback through ShareStatusInterface after a share; the empty body leaves the page
	 * unchanged.
	 */
	@Override
	public void successShare() {
		
	}
}
