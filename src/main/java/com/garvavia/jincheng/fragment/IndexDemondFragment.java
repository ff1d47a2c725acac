/*
 * Builds a video-on-demand index screen from two chained requests: first a category list, then all
 * programmes, which are grouped under their category and shown as one titled grid section per
 * category. Replies arrive in initDataNetOnFinish, keyed by request code. Code 1 fills the
 * category list and names, then a handler message runs init, which seeds an empty bucket per
 * category and sends the code 2 request. The code 2 reply fills the buckets and queues one handler
 * message per section, then one that closes the loading dialog. Pull-to-refresh reruns the chain,
 * and flag records whether the programme reply has come back.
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
 * The lint check is silenced because this fragment is built with a Context argument. The
 * framework makes it anew through the no-argument constructor, and onCreateView then takes the
 * activity.
 */
@SuppressLint("ValidFragment")
public class IndexDemondFragment extends BaseFragment {

	/**
	 * Category id to display name, filled from the code 1 reply; it gives the section titles and
	 * the title passed to the more screen.
	 */
	private Map<Integer, String> nameMap = new HashMap<Integer, String>();

	private Context mContext;

	private List<DianBoBean> mList;

	private List<DianBoSubBean> subList;

	private Gson gson;

	/**
	 * Category id to its programmes. The LinkedHashMap keeps keys in the order init inserts them,
	 * which is the order of the category reply, so sections are added to ll in that order.
	 */
	private Map<Integer, List<ProgrammeBean>> mMap = new LinkedHashMap<Integer, List<ProgrammeBean>>();

	private View view;

	private LinearLayout ll;

	private View head;

	private PullToRefreshLayout ptrl_dianbo;

	/**
	 * Set true when a load starts and false once the programme reply is handled; the refresh
	 * callback reads it 2 seconds later to report failure or success.
	 */
	private boolean flag;

	public IndexDemondFragment() {
	}

	public IndexDemondFragment(Context context) {
		mContext = context;
	}

	/**
	 * All view work runs through this handler: 0 starts the programme request, 2 adds one section
	 * for the category id in obj, 3 closes the loading dialog and 4 opens it. Messages are handled
	 * in the order sent, so the 3 queued by initView runs after every section it queued.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				init();
				break;
			case 2:
				// obj holds the Integer that obtainMessage boxed in initView.
				int key = (Integer) msg.obj;
				addView(key, mMap.get(key));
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.index_demondfragment, container, false);
		// Falls back to the host activity when the framework built the fragment through the
		// no-argument constructor.
		if (mContext == null) {
			mContext = getActivity();
		}
		ll = (LinearLayout) view.findViewById(R.id.ll);
		ptrl_dianbo = (PullToRefreshLayout) view
				.findViewById(R.id.ptrl_dianbo);
		handler.sendEmptyMessage(4);
		initData();

		ptrl_dianbo.setOnRefreshListener(new MyListener());

		return view;
	}

	private void initData() {
		// Clears earlier sections so a refresh does not stack a second copy of each.
		ll.removeAllViews();
		flag = true;
		String ChannelUrl = Configs.urlDiaoBo;
		// Code 1 marks the category request; its reply is handled in initDataNetOnFinish.
		RequestData(ChannelUrl, ChannelUrl + "get", 1, -1);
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
		// Empty results are ignored for both request codes.
		if (!TextUtils.isEmpty(result)) {
			if (code == 1) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray != null && jsonArray.length() > 0) {
						if (mList == null) {
							mList = new ArrayList<DianBoBean>();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							DianBoBean bean = new DianBoBean();
							bean.setId(object.optInt("id"));
							bean.setName(object.optString("name"));
							mList.add(bean);
							nameMap.put(bean.getId(), bean.getName());
						}
						// The programme request starts through the handler only after every
						// category has been stored.
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (code == 2) {
				// Cleared here so a refresh whose programme reply arrives within 2 seconds reports
				// success.
				flag = false;
				SYStemPrintUtils.systemPrint("返回结果", result, true);
				if (gson == null) {
					gson = new Gson();
				}
				List<ProgrammeBean> programmeList = gson.fromJson(result,
						new TypeToken<List<ProgrammeBean>>() {
						}.getType());
				for (int i = 0; i < programmeList.size(); i++) {
					ProgrammeBean programBean = programmeList.get(i);
					int parentId = programBean.getParentId();
					// Programmes whose parentId is not a known category id are dropped; with
					// categories 3 and 5, an item with parentId 7 is never shown.
					if (mMap.containsKey(parentId)) {
						List<ProgrammeBean> list = mMap.get(parentId);
						list.add(programBean);
						mMap.put(parentId, list);
					}
				}
				initView();
			}
		}
	}

	private void initView() {
		for (Iterator<Integer> iterator = mMap.keySet().iterator(); iterator
				.hasNext();) {
			int key = iterator.next();
			// Each section is built later on the handler rather than here.
			handler.obtainMessage(2, key).sendToTarget();
		}
		handler.sendEmptyMessage(3);
	}

	private void addView(final int key, final List<ProgrammeBean> list) {
		View view = View.inflate(mContext, R.layout.dianbo_item_channel_layout,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_more = (TextView) view.findViewById(R.id.tv_more);
		// 显示全部按钮
		if (list.size() <= 6) {
			// The more link stays only for seven or more items; a category with exactly six hides
			// it.
			tv_more.setVisibility(View.GONE);
		}
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到更多界面
				Intent intent = new Intent(mContext, MoreDianBoActivity.class);
				// The whole bucket is passed; the cast holds because Gson builds the list as an
				// ArrayList, which is Serializable.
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
				// 跳转到具体视频界面播放视频
				Intent intent = new Intent(mContext,
						DemondSecondActivity.class);
				// Takes the programme at the tapped position from the same list the adapter was
				// given.
				ProgrammeBean bean = list.get(position);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
		ll.addView(view);
	}

	private void init() {
		// Gives each category a fresh empty bucket, replacing any left from an earlier load, so
		// programmes are grouped only under categories from this reply.
		for (int i = 0; i < mList.size(); i++) {
			DianBoBean dianBoBean = mList.get(i);
			List<ProgrammeBean> list = new ArrayList<ProgrammeBean>();
			mMap.put(dianBoBean.getId(), list);
		}
		String subUrl = Configs.urlAllProgrammes;
		// Code 2 marks the programme request.
		RequestData(subUrl, subUrl + "get", 2, -1);
	}

	private List<DianBoSubBean> parse(String result) {
		List<DianBoSubBean> list = new ArrayList<DianBoSubBean>();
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
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {
	}

	private boolean isExist(int parentId) {
		boolean flag = false;
		for (DianBoBean bean : mList) {
			if (bean.getId() == parentId) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Listener for the pull layout; only pull-down refresh does anything.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			initData();
			// After 2 seconds the pull is ended: FAIL if flag is still true because the programme
			// reply has not been handled yet, SUCCEED otherwise. flag is then reset.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					pullToRefreshLayout.refreshFinish(flag ? PullToRefreshLayout.FAIL : PullToRefreshLayout.SUCCEED);
					flag = false;
				}
			}, 2000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 不实现该方法
		}

	}

}
