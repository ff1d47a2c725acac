/*
 * Builds a home tab of news columns for the top-level column id passed in the "arg" argument.
 * initData requests the list of sub-columns. When that list arrives, mHandler message 1 clears the
 * container and requests one page of articles per sub-column, tagging each request with that
 * column's index. Each article reply is stored in map under its index. Once every column has
 * answered, message 2 inflates one titled grid per column in list order. Pull-to-refresh reruns
 * the same chain, and flag tells the two-second timer whether the column list came back in time.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.DemondDetailActivity;
import com.garvavia.jincheng.activity.MoreActivity;
import com.garvavia.jincheng.adapter.MainGridViewAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.SecondProgramBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.SYStemPrintUtils;
import com.garvavia.jincheng.view.PullToRefreshLayout;
import com.garvavia.jincheng.weight.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because this fragment takes a Context in its constructor. The
 * framework makes it anew through the no-argument one, and onCreateView then takes the activity.
 */
@SuppressLint("ValidFragment")
public class DefaultFragment extends BaseFragment{
	/**
	 * Set in onCreate from the "arg" argument and substituted into the sub-column URL.
	 */
	private String nodeId;//顶部公共栏目id
	private View view;
	private Context mContext;
	/**
	 * Page number formatted into every article URL; nothing in this class moves it off 1.
	 */
	private int currpage = 1;
	
	/**
	 * Seven items per column page: with the six-item threshold in addView, a seventh returned item
	 * is what makes the "more" link appear.
	 */
	private int pageSize = 7 ;
	private LinearLayout ll_addView;
	
	private List<SecondProgramBean> secondProgramList;
	/**
	 * Article lists keyed by their column's position in secondProgramList, so replies that arrive
	 * out of order still render in column order.
	 */
	private Map<Integer,List<MainDataBean>> map ;
	/**
	 * True from the start of a refresh until the column list arrives; the refresh timer reports
	 * failure if it is still true.
	 */
	private boolean flag ;
	
	private PullToRefreshLayout ptrl_default;
	
	public DefaultFragment() {
	}

	public DefaultFragment(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Disk and network access on this thread is only logged, not turned into a crash.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
        .penaltyLog().build());

		// getArguments() must be non-null here, so the fragment has to be created with a bundle
		// holding "arg".
		nodeId = getArguments().getString("arg");
		SYStemPrintUtils.systemPrint("nodeIdnodeId:", nodeId, true);
		
	}
	
	@SuppressLint("UseSparseArrays")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.defaultfragment, container, false);
			if (mContext == null) {
				// After creation through the no-argument constructor mContext is null, so the host
				// activity stands in for it.
				mContext = getActivity();
			}
		
			// A fresh map for each newly created view, so no entries are carried over from an
			// earlier view.
			map = new HashMap<Integer, List<MainDataBean>>();
			findView();
			initData();

		return view;
	}
	
	private void findView() {
		ptrl_default = (PullToRefreshLayout) view.findViewById(R.id.ptrl_default);
		ll_addView = (LinearLayout) view.findViewById(R.id.ll_addView);
		//下拉刷新监听
		ptrl_default.setOnRefreshListener( new MyListener());
		
	}

	
	
	private void initData() {
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		String secondProgramUrl = String.format(Configs.secondProgramUrl,nodeId);
		
		// Passes the URL, the URL with "get" appended, the column-list code and -1, since this
		// request belongs to no single column.
		this.RequestData(secondProgramUrl, secondProgramUrl+"get",Configs.secondProgramCode, -1);
	}
	
	

	private void getManuscriptData( String id ,int biaoshi){
		DialogUtils.showLoadingDialog(getActivity(), "", "");
		String ContentUrl = String.format(Configs.manuscriptUrl, id,currpage,pageSize);
		// biaoshi is the column's index; initDataNetOnFinish stores the parsed list under that
		// same key in map.
		this.RequestData(ContentUrl, ContentUrl+"get", Configs.manuscriptCode,biaoshi );
	}
	

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Runs after the column list is parsed: clears old grids and fires one article request
			// per column; for three columns the requests are tagged 0, 1 and 2.
			case 1:
			
			if (ll_addView!=null) {
				ll_addView.removeAllViews();
				
			}
				for (int i = 0 ; i < secondProgramList.size() ; i++ ){
					getManuscriptData(secondProgramList.get(i).getId(), i);
				}
				
				break;
			// Runs once map holds as many entries as there are columns.
			case 2:
				
			if (ll_addView!=null) {
				ll_addView.removeAllViews();
					
				}
				if (map!=null&&map.size()>0) {
					
					// Pairs map entry i with column i for i from 0 to map.size()-1, so the keys
					// must be the contiguous indices set by getManuscriptData.
					for (int i = 0 ; i < map.size() ; i++ ){
						
					addView(secondProgramList.get(i).getId(),
							 secondProgramList.get(i).getName(),
							 map.get(i));
					}
				}
				
				break;	
			}
		
		}
	};
	
	
	/**
	 * @param id 标识
	 * @param programName 栏目名称
	 * @param list	动态添加的栏目
	 */
	@SuppressLint("InflateParams")
	private void addView(final String id, final String programName,
			final List<MainDataBean> list) {
		// Does nothing if the container or the activity is gone, for example when a reply lands
		// after the fragment detached.
		if (ll_addView!=null&&getActivity()!=null) {
			
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.default_addview_layout, null);
			//标题
			TextView tv_programName  = (TextView) contentView.findViewById(R.id.tv_programName);
			//更多
			TextView tv_more = (TextView) contentView.findViewById(R.id.tv_more);
			//每一个栏目的容器
			MyGridView  gv_news = (MyGridView) contentView.findViewById(R.id.gvcw);
			
			
			//标题赋值
			tv_programName.setText(programName);
			
			
			tv_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转到下一个界面
					Intent intent = new Intent(mContext, MoreActivity.class);
					// MoreActivity receives the column id and name to load the full column.
					intent.putExtra("id", id);
					intent.putExtra("title", programName);
					startActivity(intent);
					
				}
			});
			
			/*
			 * 当数据不超过6条时隐藏更多按钮
			 */
			if (list.size()<= 6) {
				// Six or fewer items means every item is already in the grid: 6 items hides the
				// link, 7 shows it.
				tv_more.setVisibility(View.GONE);
			}
			
			
			gv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("UseValueOf")
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					SYStemPrintUtils.systemPrint("NAME:", list.get(position).getName(), true);
					
					Intent intent = new Intent(getActivity(),DemondDetailActivity.class);
					ProgrammeDetailBean bean = new ProgrammeDetailBean();
					bean.setClickCount(new Integer(list.get(position).getClickCount()));
					bean.setCommnetNum(new Integer(list.get(position).getCommnetNum()));
					bean.setFormUrl(list.get(position).getFormUrl());
					bean.setId(new Integer(list.get(position).getId()));
					bean.setName(list.get(position).getName());
					bean.setNewsPic(list.get(position).getNewsPic());
					bean.setNewsSource(list.get(position).getNewsSource());
					bean.setNewsurl(list.get(position).getNewsurl());
					bean.setNodeid(new Integer(list.get(position).getNodeid()));
					bean.setPlayList(list.get(position).getPlayList());
					// The play URL is the first playList entry, so every item needs a non-empty
					// playList or get(0) throws.
					bean.setPlayUrl(list.get(position).getPlayList().get(0));
					bean.setPreTitle(list.get(position).getPreTitle());
					bean.setPubtime(list.get(position).getPubtime());
					bean.setResearchUrl(list.get(position).getResearchUrl());
					bean.setSubTitle(list.get(position).getSubTitle());
					bean.setVoteUrl(list.get(position).getVoteUrl());
					intent.putExtra("programmeBean", bean);
					startActivity(intent);
				
				}
			});
			
			gv_news.setFocusable(false);
			MainGridViewAdapter adapter = new MainGridViewAdapter(mContext, list);
			gv_news.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			ll_addView.addView(contentView);
		}
	}
	class MyListener implements PullToRefreshLayout.OnRefreshListener{

		
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Raised here and cleared in initDataNetOnFinish when the column list arrives.
			flag = true;
			// 下拉刷新操作
			initData();
			// After two seconds, reports FAIL if the column list is still missing, otherwise
			// SUCCEED; the flag is reset on failure so the next refresh starts clean.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 千万别忘了告诉控件刷新完毕了哦！
					if (flag) {
						flag = false;
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}else{
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}, 2000);
		}
		
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 告诉控件加载完毕
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
		
	}
	
	@Override
	protected void initDataOnSuccess(String result, int code,int biaoshi) {
		
		
	}

	@Override
	protected void initDataOnStart(String result, int code,int biaoshi) {
		
		
	}

	@Override
	protected void initDataOnFailure(String failure, int code,int biaoshi) {
		
		
	}
	
	class ClickMore implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		
		
	}

	@Override
	protected void initDataNetOnFinish(String result, int code,int biaoshi) {
		// All parsing happens here, branching on the request code that was passed with each
		// request.
		if (code ==Configs.secondProgramCode) {
			flag = false;
			//默认 Tab下专栏名称列表数据解析
			secondProgramList = ParseJsonUtils.getSecondProgram(result);
			// Only a non-empty column list triggers article requests; otherwise nothing more
			// loads, though flag is already false.
			if (IsNonEmptyUtils.isList(secondProgramList)) {
				
				mHandler.sendEmptyMessage(1);
			}
			
		}else if(code == Configs.manuscriptCode){
			//专栏下新闻数据解析
			List<MainDataBean> mList = ParseJsonUtils.getManuscriptContentData(result);
			map.put(biaoshi, mList);
			
			// Renders only after every column has replied; with four columns, the fourth reply
			// brings map to size 4 and sends message 2.
			if (map.size() == secondProgramList.size()) {
				mHandler.sendEmptyMessage(2);
			}
			
		}
		
		
	}
}
