/*
 * Shows a paged list of notices with pull-to-refresh and load-more. A pull-down resets currentPage
 * to 1 and requests with noticeZTCode, while load-more advances the page and requests with
 * noticeZTCodeMore. initDataNetOnFinish parses each reply into mList, the latest page, and appends
 * it to mAllList, clearing mAllList first on a refresh. The handler then rebuilds the adapter and
 * scrolls near the new rows. The pull layout is told the outcome after a fixed one-second delay,
 * and flag records whether the reply had come back by then.
 */
package com.garvavia.jincheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.jwzt_jincheng.R;
import com.garvavia.download.utils.UserToast;
import com.garvavia.jincheng.adapter.NoticeAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HuoDongActivity extends BaseActivity implements View.OnClickListener{

	
	private ListView lv;
	private View img_back;
	private NoticeAdapter adapter;
	private PullToRefreshLayout ptrl;
	private int currentPage = 1;  //当前页，上拉，下拉操作会改变其值
	private static final int pageSize = 5; //每页显示五条数据
	private List<MainDataBean> mList;  //用来储存解析出来的一页数据，不断变化
	private List<MainDataBean> mAllList; //最终显示的数据，由mList添加得来
	private boolean flag = false; //下拉或上拉后请求是否仍未返回
	private TextView tv_title;
	private TextView tv_manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		
		findViews();
		// No request is made directly in onCreate; initData is called only from the refresh
		// listener.
		ptrl.autoRefresh();
		
	}

	private void initData(boolean isMore){
		
		// The page number and pageSize fill the template's later slots, for example page 3 with
		// size 5, while the first argument is a fixed value.
		String url = String.format(Configs.notificationUrl,672,currentPage,pageSize);
		// The code picks the branch in initDataNetOnFinish: the plain code replaces the shown
		// list, the "More" code appends to it.
		RequestData(url, "", isMore ? Configs.noticeZTCodeMore : Configs.noticeZTCode, -1);
	}
	
	private void findViews() {
		lv = (ListView) findViewById(R.id.lv);
		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		ptrl = (PullToRefreshLayout)findViewById(R.id.ptrl_jingxuan);
		ptrl.setOnRefreshListener(new MyListener());
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("通知信息");
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap before any data has arrived does nothing.
				if(mAllList == null || mAllList.isEmpty())
					return ;
				MainDataBean bean = mAllList.get(position);
				
				Intent intent = new Intent(HuoDongActivity.this,ShowDetailActivity.class);
				// The whole bean travels as an intent extra, so MainDataBean must be Serializable
				// or Parcelable.
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_back:
			finish();
			break;
		}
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
		
		// Clearing flag here tells the pending delayed runnable that the reply arrived.
		flag = false;
		if(!TextUtils.isEmpty(result)){
			// On a refresh the old rows are dropped; the empty "More" branch leaves them, so the
			// new page is appended after them.
			if(code == Configs.noticeZTCode){
				if(mAllList != null){
					mAllList.clear();
				}
			}else if(code == Configs.noticeZTCodeMore){
			}
			
			// mList always holds only the newest page, and its size decides whether load-more asks
			// for another page.
			mList = JSON.parseArray(result, MainDataBean.class);
			
			if(mAllList == null){
				mAllList = new ArrayList<>();
			}
			// An empty or unparsable page keeps the current rows and does not redraw.
			if(mList != null && !mList.isEmpty()){
				mAllList.addAll(mList);
				handler.sendEmptyMessage(0);
			}
			
			
		}
		
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

	}
	
	
	private class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {//下拉
			
			flag = true;
			currentPage = 1;
			initData(false);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// If flag is still true after 1000 ms, no reply has come and the layout gets
					// 1; otherwise it gets 0.
					pullToRefreshLayout.refreshFinish(flag ? 1 : 0);
					flag = false;
				}
			}, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			
			// A page shorter than pageSize is taken as the last one. For example, 3 rows against a
			// size of 5 means no request is made.
			if(mList == null || mList.size() < pageSize){ //如果数量不足（或还没有一页），直接变完成
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						UserToast.toSetToast(HuoDongActivity.this, "没有更多数据了");
					}
				}, 1000);
			}else{
				
				++currentPage;
				initData(true);
				// The previous page is emptied so that, a second later, a non-empty mList can only
				// be a page parsed for this request.
				mList.clear();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pullToRefreshLayout.loadmoreFinish(flag ? 1 : 0);
						flag = false;
						if(mList != null && !mList.isEmpty()){
							handler.sendEmptyMessage(0); //有新数据时刷新列表
						}else{
							UserToast.toSetToast(HuoDongActivity.this, "没有更多数据了");
						}
					}
				}, 1000);
			}
			
		}
		
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int visibleCount = lv.getLastVisiblePosition() - lv.getFirstVisiblePosition();
			// The visible span is clamped so it never raises the selection index.
			if(visibleCount < 0){
				visibleCount = 0;
			}
			// A new adapter is built over mAllList on every update instead of notifying the
			// existing one.
			adapter = new NoticeAdapter(HuoDongActivity.this,mAllList);
			lv.setAdapter(adapter);
			// This lands just before the new page. For example, 10 rows in total, 5 new and 3
			// visible gives position 2.
			lv.setSelection(mAllList.size() - mList.size() - visibleCount); //定位到新加载数据附近
		}
		
	};

}
