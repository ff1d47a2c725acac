/*
 * Lists performance bookings (演出预约) loaded from Configs.LiveUrl. initDataNetOnFinish parses the
 * response into mLiveList, then sends a message to the handler. Message 1 builds a
 * LiveYuYueAdapter with this fragment as its AppointListener and closes the loading dialog, while
 * message 2 only closes the dialog. Pull-to-refresh repeats the request, and two seconds later it
 * reports FAIL or SUCCEED from flag, which only a finished response clears.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.LiveYuYueAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.LiveListBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import java.util.List;

/**
 * 演出预约fragment
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class LiveYuyueFragment extends BaseFragment implements LiveYuYueAdapter.AppointListener {
	private View view;
	private PullToRefreshLayout ptrl;
	private ListView lv_liveyuyue;
	private Context mContext;
	private List<LiveListBean> mLiveList;
	private LiveYuYueAdapter adapter;
	// Set true when a refresh starts and cleared in initDataNetOnFinish; initDataOnFailure leaves
	// it set, so a failed or still-pending request reads as FAIL at the two-second check.
	private boolean flag;
	
	public LiveYuyueFragment() {
	}

	public LiveYuyueFragment(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.liveyuyuefragment, container, false);
		// A fragment made through the empty constructor has no context yet, so the hosting
		// activity is used instead.
		if (mContext == null) {
			mContext = getActivity();
		}
		findView();
		initData();
		ptrl.setOnRefreshListener(new MyListener());
		return view;
	}
	
	private void initData(){
		// The loading dialog is shown here and again in initDataOnStart. Handler case 1 closes it
		// after a non-empty parsed list, case 2 after an empty one, initDataOnFailure after a
		// failed request.
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		String liveUrl = Configs.LiveUrl;
		RequestData(liveUrl, liveUrl + "get", Configs.liveCode, -1);
	}
	
	class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			flag = true;
			initData();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the response finished after one second, flag is false and SUCCEED is
                    // reported; if none has finished by two seconds, FAIL is reported. flag is
                    // then reset so the next refresh starts clean.
                    pullToRefreshLayout.refreshFinish(flag == true ? PullToRefreshLayout.FAIL : PullToRefreshLayout.SUCCEED);
                    flag = false;
                }
            }, 2000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// No paging is done, so a load-more gesture is ended at once without a request.
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	private void findView() {
		ptrl = (PullToRefreshLayout) view.findViewById(R.id.ptrl_live);
		lv_liveyuyue = (ListView) view.findViewById(R.id.lv_liveyuyue);
		ptrl.setOnRefreshListener(new MyListener());
	}
	
	private void initView(){
		// Passing this fragment routes the adapter's appointment clicks to appointClick.
		adapter = new LiveYuYueAdapter(mContext, mLiveList, this);
		lv_liveyuyue.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initDataOnSuccess(String result, int code, int biaoshi) {
		
	}

	@Override
	protected void initDataOnStart(String result, int code, int biaoshi) {
		DialogUtils.showLoadingDialog(getActivity(), "","");
	}

	@Override
	protected void initDataOnFailure(String failure, int code, int biaoshi) {
		DialogUtils.dismisLoadingDialog();
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		flag = false;
		// The parse result replaces mLiveList whatever it holds, but on message 2 the existing
		// adapter keeps its old list.
		mLiveList = ParseJsonUtils.getLiveData(result);
		// A list that IsNonEmptyUtils.isList accepts goes to message 1 and rebuilds the adapter;
		// anything else only closes the dialog.
		if(IsNonEmptyUtils.isList(mLiveList)){
			mHandler.sendEmptyMessage(1);
		}else{
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 刷新ListView的数据
				initView();
				DialogUtils.dismisLoadingDialog();
				break;
			case 2:
				DialogUtils.dismisLoadingDialog();
				break;
			}
		};
	};

	@Override
	public void appointClick(int position) {
		
		
	};
}
