/*
 * Shows the topic list. The constructor keeps the text after the last comma of the bean's menu URL
 * as the load URL. onCreateView inflates the layout, sets up the list and requests that URL.
 * initDataNetOrNoCache parses any result tagged with the topic code into zhuantiFirst and, if the
 * list is non-empty, posts message 1 so initView can fill the ListView. Tapping a row opens
 * ZhuantiSecondActivity with that row's bean.
 */
package com.garvavia.jincheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.activity.ZhuantiSecondActivity;
import com.garvavia.jincheng.adapter.ZhuantiFirstListViewAdapter;
import com.garvavia.jincheng.app.BaseFragment;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.ProgramBean;
import com.garvavia.jincheng.bean.SecondProgramBean;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;

import java.util.List;

/**
 * 专题页面
 */
public class ZhuanTiFragment extends BaseFragment {
	private View view;
	private ListView lv_zhuantiList;

	private Context mContext;

	private ZhuantiFirstListViewAdapter adapter;// 专题

	private String loadUrl;// 专题链接

	private List<SecondProgramBean> zhuantiFirst;

	public ZhuanTiFragment() {
	}

	public ZhuanTiFragment(Context context, ProgramBean bean) {
		this.mContext = context;
		mBean = bean;
		loadUrl = mBean.getMenuUrl();
		// For a menu URL of a,b,c the substring keeps c; with no comma, lastIndexOf gives -1 and
		// the whole string is kept.
		loadUrl = loadUrl.substring(loadUrl.lastIndexOf(",") + 1);
		// Kept in the arguments, so the fragment that the framework makes anew through the
		// no-argument constructor loads the same list.
		Bundle args = new Bundle();
		args.putString("arg", loadUrl);
		setArguments(args);
	}

	private ProgramBean mBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zhuanti_fragment, container, false);
		// A null context means the fragment came through the no-argument constructor, so the
		// context is taken from the host activity and the URL from the arguments; mBean stays null
		// in that case.
		if (mContext == null) {
			mContext = getActivity();
			loadUrl = getArguments().getString("arg");
		}
		findView();
		initData(loadUrl);
		return view;
	}

	private void findView() {
		lv_zhuantiList = (ListView) view.findViewById(R.id.lv_zhuantiList);

		lv_zhuantiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after initView has run with a non-empty list, so zhuantiFirst is
				// set by the time a click arrives.
				Intent intent = new Intent(mContext, ZhuantiSecondActivity.class);
				// Position indexes the same list handed to the adapter.
				intent.putExtra("secondbean", zhuantiFirst.get(position));
				mContext.startActivity(intent);

			}
		});
	}

	private void initData(String url) {
		// The request is tagged with zhuantifirstCode, which initDataNetOrNoCache checks before
		// parsing.
		RequestNoDateCache(url, url + "get", Configs.zhuantifirstCode, 1);

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * initView, which touches views, runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initView();
				break;

			default:
				break;
			}
		};
	};

	private void initView() {
		// Each new result builds a fresh adapter over the latest list rather than updating the old
		// one.
		adapter = new ZhuantiFirstListViewAdapter(mContext, zhuantiFirst);
		lv_zhuantiList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * The start, success, failure and finish callbacks do nothing; only initDataNetOrNoCache feeds
	 * the list.
	 */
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
		// 专题列表【此为第一层】
		if (code == Configs.zhuantifirstCode) {
			// 解析json数据
			zhuantiFirst = ParseJsonUtils.getSecondProgram(result);
			// If the parsed list is empty or null, no message is sent and the list view keeps
			// whatever it showed before.
			if (IsNonEmptyUtils.isList(zhuantiFirst)) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

}
