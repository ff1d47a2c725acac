/*
 * Builds the on-demand page: a fixed header followed by one titled grid of programmes per
 * category. initData clears the page, re-adds the header and requests the category list (code 1).
 * Its reply fills mList and nameMap, and handler message 0 runs init, which seeds mMap with an
 * empty list per category id and requests all programmes (code 2). That reply is grouped into mMap
 * by parentId. initView then queues one message 2 per category and a final message 3 that closes
 * the loading dialog. The handler's queue keeps these steps in order.
 */
package com.garvavia.jincheng.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvavia.jincheng.activity.DemondSecondActivity;
import com.garvavia.jincheng.activity.MoreDianBoActivity;
import com.garvavia.jincheng.adapter.DemondAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.DianBoBean;
import com.garvavia.jincheng.bean.DianBoSubBean;
import com.garvavia.jincheng.bean.ProgrammeBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.SYStemPrintUtils;
import com.garvavia.jincheng.view.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播界面
 *
 */
@SuppressLint("ValidFragment")
public class DemondFragment extends BaseFragment {

	private Context mContext;
	private View view,head;
	private LinearLayout ll;
	private PullToRefreshLayout ptrl_dianbo;
	/**
	 * True while a load is pending; cleared when the programme reply (code 2) arrives and read by
	 * the refresh timer.
	 */
	private boolean flag ;
	private List<DianBoSubBean> subList;
	private List<DianBoBean> mList;

	/**
	 * Category id to display name, used for section titles and the title of the "more" screen.
	 */
	private Map<Integer, String> nameMap = new HashMap<Integer, String>();
	/**
	 * Insertion order is the order categories were listed, so sections appear in that order.
	 */
	private Map<Integer, List<ProgrammeBean>> mMap = new LinkedHashMap<Integer, List<ProgrammeBean>>();
	private Gson gson ;

	public DemondFragment() {
	}

	public DemondFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.demondfragment, container, false);
		if (mContext == null) {
			mContext = getActivity();
		}
		ll = (LinearLayout) view.findViewById(R.id.ll);
		// Forces a new header for this freshly inflated layout instead of reusing one from a
		// previous view.
		head = null;
		ptrl_dianbo = (PullToRefreshLayout) view.findViewById(R.id.ptrl_dianbo);
		// Message 4 shows the loading dialog before the first request goes out.
		handler.sendEmptyMessage(4);
		initData();
		ptrl_dianbo.setOnRefreshListener(new MyListener());
		
		return view;
	}

	

	private void initData() {
		// The header is inflated once for each view and reused. Clearing and re-adding it keeps it
		// as the first child on every refresh.
		if (head == null) {
			head = View.inflate(mContext, R.layout.diaobo_head, null);
		}
		ll.removeAllViews();
		ll.addView(head);
		// Raised at the start of every load, refreshes included.
		flag = true;
		String urlDianBo = Configs.urlDiaoBo;
		RequestData(urlDianBo, urlDianBo+"get", 1, -1);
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
		// An empty response is ignored for both request codes.
		if (!TextUtils.isEmpty(result)) {
			
			if (code == 1) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					// An empty category array sends no message 0, so programmes are never
					// requested.
					if (jsonArray!=null&&jsonArray.length()>0) {
						if (mList == null) {
							mList = new ArrayList<DianBoBean>();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							DianBoBean bean = new DianBoBean();
							bean.setId(object.optInt("id"));
							bean.setName(object.optString("name"));
							mList.add(bean);
							// A repeated category id overwrites the earlier name.
							nameMap.put(bean.getId(), bean.getName());
						}
						handler.sendEmptyMessage(0);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					return ;
				}
			}else if(code == 2){
				// Cleared before parsing, so any non-empty programme reply counts as success for
				// the refresh timer.
				flag = false;
				SYStemPrintUtils.systemPrint("返回结果",result , true);
				if (gson == null) {
					gson = new Gson();
				}
				// The anonymous TypeToken subclass keeps the generic type, so Gson builds
				// ProgrammeBean objects rather than maps.
				List<ProgrammeBean> programmeList = gson.fromJson(result, new TypeToken<List<ProgrammeBean>>(){}.getType());
				for (int i = 0; i < programmeList.size(); i++) {
					ProgrammeBean programBean = programmeList.get(i);
					int parentId = programBean.getParentId();
					// Programmes whose parentId is not a seeded category are dropped: with
					// categories 3 and 4, a parentId of 5 is skipped.
					if (mMap.containsKey(parentId)) {
						List<ProgrammeBean> list = mMap.get(parentId);
						list.add(programBean);
						mMap.put(parentId, list);
					}
				}
				
				initView() ;
				return;
			}
			
		}
		
	}

	private void initView() {
		for (Iterator<Integer> iterator = mMap.keySet().iterator(); iterator
				.hasNext();) {
			int key = iterator.next();
			// The key travels boxed in msg.obj; case 2 unboxes it.
			handler.obtainMessage(2, key).sendToTarget();
			
		}
		// Queued after every message 2, so the dialog closes only once all sections are added.
		handler.sendEmptyMessage(3);
		
	}
	
	private void addView(final int key,final List<ProgrammeBean> list) {
		View view = View.inflate(mContext, R.layout.dianbo_item_channel_layout, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_more = (TextView) view.findViewById(R.id.tv_more);
		// Same threshold as the news tab: 7 programmes show "more", 6 hide it.
		if (list.size()<= 6) {
			tv_more.setVisibility(View.GONE);
		}
		tv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, MoreDianBoActivity.class);
				// The list is sent as Serializable; the lists built in init are ArrayLists, which
				// satisfy the cast.
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("title", nameMap.get(key));
				startActivity(intent);
			}
		});
		GridView gv = (GridView) view.findViewById(R.id.gv_shzhpd);
		
		tv_title.setText(nameMap.get(key));
		DemondAdapter adapter = new DemondAdapter(mContext, list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到下一个界面
				Intent intent = new Intent(mContext,DemondSecondActivity.class);
				ProgrammeBean bean = list.get(position);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
		ll.addView(view);
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				init();
				break;
			case 2:
				int key = (Integer) msg.obj;
				// addView gets the grouped list for this category id, possibly empty.
				addView(key,mMap.get(key));
				break;
			case 3:
				DialogUtils.dismisLoadingDialog();
				break;
			case 4:
				DialogUtils.showLoadingDialog(mContext, "", "");
				break;
			}
			
		};
	};
	
	
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			initData();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Reports FAIL if the programme reply has not arrived after two seconds,
					// otherwise SUCCEED, then clears flag.
					pullToRefreshLayout.refreshFinish(flag ? PullToRefreshLayout.FAIL : PullToRefreshLayout.SUCCEED);
					flag = false ;
					
				}
			}, 2000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
		}

	}


	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
		
	}

	private void init() {
		// Each category id gets a fresh empty list; put replaces any list from an earlier load, so
		// old groupings are discarded.
		for (int i = 0; i < mList.size(); i++) {
			DianBoBean dianBoBean = mList.get(i);
			List<ProgrammeBean> list = new ArrayList<ProgrammeBean>();
			mMap.put(dianBoBean.getId(), list);
		}
		String urlAllProgrammes = Configs.urlAllProgrammes;
		
		RequestData(urlAllProgrammes, urlAllProgrammes+"get", 2, -1);
	}
	
	
	
	/**
	 * Returns null for an empty array or malformed JSON; an item with no playList gets an empty
	 * URL list.
	 */
	private List<DianBoSubBean> parse(String result) {
		ArrayList<DianBoSubBean> list = new ArrayList<DianBoSubBean>();
		try {
			JSONArray array = new JSONArray(result);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					DianBoSubBean subBean = new DianBoSubBean();
					subBean.setId(object.optInt("id"));
					subBean.setName(object.optString("name"));
					subBean.setNewsPic(object.optString("newsPic"));
					subBean.setNodeid(object.optInt("nodeid"));
					subBean.setPubtime(object.optString("pubtime"));
					subBean.setNewsurl(object.optString("newsurl"));
					JSONArray playArray = object.optJSONArray("playList");
					ArrayList<String> urlList = new ArrayList<String>();
					for (int j = 0; playArray != null && j < playArray.length(); j++) {
						String url = playArray.optString(j);
						urlList.add(url);
					}
					subBean.setPlayList(urlList);
					list.add(subBean);
				}
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return list;
	}
	
	/**
	 * Linear search of mList for a category with this id; false when none matches.
	 */
	private boolean isExist(int parentId) {
		boolean flag = false ;
		for (DianBoBean bean : mList) {
			if (bean.getId() == parentId) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
