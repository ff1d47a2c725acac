/*
 * Runs a search screen whose single ListView shows either keyword rows (recent searches kept in
 * SharedPreferences as one "|"-joined string, plus hot keywords fetched from the server) or search
 * results. Network replies come back through initDataNetOnFinish, where num 1 carries search
 * results and num 2 carries hot keywords. They are passed on as mHandler messages 2 and 3, which
 * swap the adapter on the list. isShowingKeywords records which adapter is current, so that item
 * clicks read the position from recent_Hot_List or from mList. The cancel TextView doubles as the
 * search button, and its label follows whether the input is empty.
 */
package com.garvavia.jincheng.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvavia.jincheng.adapter.MyCollectAdapter;
import com.garvavia.jincheng.adapter.RecentHotAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.topnewgrid.bean.KeywordBean;
import com.garvavia.jincheng.utils.UserToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		RecentHotAdapter.DeleteRecentListener {
	/**
	 * Every path that sets an adapter on lv_result also sets this flag, because
	 * MyOnItemClickListener relies on it to pick the list that a click position refers to.
	 */
	private boolean isShowingKeywords = true;// 是否展示的是热点或者历史搜索记录
	private Gson gson;
	private ArrayList<ProgrammeDetailBean> mList;
	private ImageView img_back;
	private ListView lv_result;
	private EditText et_search;
	private TextView tv_cancel;
	private MyCollectAdapter adapter;
	/**
	 * Holds the stored keywords oldest first, exactly as split from the stored string; it is null
	 * when nothing is stored.
	 */
	private String[] recentKeywords;// 最近的搜索
	/**
	 * Row type codes: 0 heads the recent words (2), 4 separates the two sections, 1 heads the hot
	 * words (3).
	 */
	private ArrayList<KeywordBean> recent_Hot_List;
	/**
	 * Each hot-key reply adds to this list; nothing in this class clears it.
	 */
	private List<String> list_hotkeys;// 热搜词
	private boolean isFirstIn = true;
	private RecentHotAdapter recentHotAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		recent_Hot_List = new ArrayList<KeywordBean>();
		findView();
		initRecentAndHot();
		// The first initRecentAndHot ran while isFirstIn was still true, so it skipped addHot; the
		// hot section is appended when the num 2 reply posts message 3.
		if (isFirstIn) {// 第一次进入，就要加载获取热点的按键
			RequestData(Configs.urlGetHotKeys, Configs.urlGetHotKeys + "get",
					2, -1);// 第一次获取热点
			isFirstIn = false;
		}
		lv_result.setOnItemClickListener(new MyOnItemClickListener());
		et_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Emptying the input rebuilds the keyword rows and puts the keyword adapter back;
				// the label "取消" makes the next click finish the screen.
				if (s.length() == 0) {
					initRecentAndHot();
					tv_cancel.setText("取消");
				} else {
					tv_cancel.setText("搜索");
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 初始化最近搜索和热搜
	 */
	private void initRecentAndHot() {
		if (recent_Hot_List != null && !recent_Hot_List.isEmpty()) {
			recent_Hot_List.clear();
		}
		recentKeywords = getRecentKeywords();
		if (recentKeywords != null && recentKeywords.length > 0) {
			KeywordBean bean_recent_title = new KeywordBean();
			bean_recent_title.setType(0);
			recent_Hot_List.add(bean_recent_title);
			for (int i = 0; i < recentKeywords.length; i++) {
				// The check runs before each add, so the list holds at most 11 rows, the title
				// plus 10 words; with 15 stored keywords only the 10 newest are shown.
				if (recent_Hot_List.size() > 10) {
					break;
				}
				// Walks the array from its end, newest first. Empty entries are skipped, such as
				// the leading "" produced by a stored string that starts with "|".
				String str = recentKeywords[(recentKeywords.length - i) - 1];
				if (!TextUtils.isEmpty(str)) {
					KeywordBean bean_recent = new KeywordBean();
					bean_recent.setType(2);
					bean_recent.setWord(str);
					recent_Hot_List.add(bean_recent);
				}
			}
		}
		// On later rebuilds, hot keys already fetched are appended again; addHot does nothing
		// while list_hotkeys is null or empty.
		if (!isFirstIn) {// 不是第一次进入直接加载热点的函数，不存在即不显示
			addHot();
		}
		if (recentHotAdapter == null) {
			recentHotAdapter = new RecentHotAdapter(this, recent_Hot_List);
			lv_result.setAdapter(recentHotAdapter);
			isShowingKeywords = true;
		} else {
			// An emptied list is shown too, and the keyword adapter goes back in place of the
			// search results.
			recentHotAdapter.update(recent_Hot_List);
			lv_result.setAdapter(recentHotAdapter);
			isShowingKeywords = true;
		}
		recentHotAdapter.setDeleteRecentListener(this);
	}

	/**
	 * 搜索操作
	 */
	private void search(String keyword) {
		try {
			String encode = URLEncoder.encode(keyword, "utf-8");
			String url = String.format(Configs.urlSearchKeyword, encode);
			// num 1 routes the reply to the search-result branch of initDataNetOnFinish; if
			// encoding throws, no request is made.
			RequestData(url, url + "get", 1, -1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The result adapter replaces the keyword rows even when the list is empty, and the
			// toast only adds a notice.
			case 2:
				if (mList != null && mList.size() > 0) {
					// 显示搜索结果
					initSearchResult();
				} else {
					initSearchResult();
					UserToast.toSetToast(SearchActivity.this, "没有搜索到相关信息");
				}
				break;
			// Appends the hot section to whatever recent_Hot_List holds at that moment.
			case 3:
				// 展示热搜
				addHot();
				break;
			}
		};
	};

	private void findView() {
		tv_cancel = (TextView) findViewById(R.id.tv_canncel);
		img_back = (ImageView) findViewById(R.id.img_back);
		lv_result = (ListView) findViewById(R.id.lv_result);
		et_search = (EditText) findViewById(R.id.et_search);
		img_back.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	/**
	 * 加载搜索的结果
	 */
	private void initSearchResult() {
		// A new adapter is built for each result set, and clicks then index mList.
		adapter = new MyCollectAdapter(this, mList);
		lv_result.setAdapter(adapter);
		isShowingKeywords = false;
	}

	@Override
	protected void initDataOnSuccess(String json, int num, int biaoshi) {
	}

	@Override
	protected void initDataOnStart(String json, int num, int biaoshi) {
	}

	@Override
	protected void initDataOnFailure(String json, int num, int biaoshi) {
	}

	@Override
	protected void initDataNetOnFinish(String json, int num, int biaoshi) {
		// Empty replies are ignored; num selects the parser.
		if (!TextUtils.isEmpty(json)) {
			if (num == 1) {// 1表示搜索结果的数据
				if (gson == null) {
					gson = new Gson();
				}
				Type type = new TypeToken<ArrayList<ProgrammeDetailBean>>() {
				}.getType();
				mList = gson.fromJson(json, type);
				mHandler.sendEmptyMessage(2);
			} else if (num == 2) {
				try {
					JSONArray array = new JSONArray(json);
					if (array != null && array.length() > 0) {
						if (list_hotkeys == null) {
							list_hotkeys = new ArrayList<String>();
						}
						for (int i = 0; i < array.length(); i++) {
							// Adds to whatever list_hotkeys already holds.
							list_hotkeys.add(array.optString(i));
						}
						mHandler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String json, int num, int biaoshi) {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_canncel:
			// The label is "搜索" whenever the input is non-empty. Input made only of spaces trims
			// to empty, so that click does nothing.
			if (tv_cancel.getText().toString().equals("搜索")) {
				String keyword = et_search.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					saveRecentKeyword(keyword);
					search(keyword);
				}
			} else {
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 保存最近搜索用到的关键词
	 */
	private void saveRecentKeyword(String key) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sp = getSharedPreferences("recent_keywords",
					MODE_PRIVATE);
			// Stored format: keywords joined by "|", oldest first and newest last.
			String keywords = sp.getString("keywords", "");
			SharedPreferences.Editor edit = sp.edit();
			if (TextUtils.isEmpty(keywords)) {
				edit.putString("keywords", key);
			} else {
				// String.split takes a regex, so the pipe has to be escaped.
				String[] split = keywords.split("\\|");
				List<String> asList = Arrays.asList(split);
				// A repeated keyword moves to the end. Example: stored "a|b|c" and key "b" give
				// "|a|c|b", which splits to ["", "a", "c", "b"], and the empty first entry is
				// skipped when shown.
				if (asList.contains(key)) {
					String newStr = "";
					for (int i = 0; i < asList.size(); i++) {
						String string = asList.get(i);
						if (!string.equals(key)) {//把历史中已经有的过滤掉，放到最后一个
							newStr = newStr + "|" + string;
						}
					}
					newStr = newStr + "|" + key;
					edit.putString("keywords", newStr);
				} else {
					// The stored string has no length limit; only the display keeps it to 10
					// words.
					edit.putString("keywords", keywords + "|" + key);
				}
			}
			// commit writes before returning, so a getRecentKeywords call right after sees the new
			// value.
			edit.commit();
		}
	}

	/**
	 * 获取最近的搜索记录
	 */
	private String[] getRecentKeywords() {
		SharedPreferences sp = getSharedPreferences("recent_keywords",
				MODE_PRIVATE);
		String keywords = sp.getString("keywords", "");
		if (!TextUtils.isEmpty(keywords)) {
			// Reads the key a second time instead of reusing keywords; the result is the same.
			return sp.getString("keywords", "").split("\\|");
		} else {
			return null;
		}
	}

	/**
	 * 清除最近的搜索记录
	 */
	private void clearRecentKey() {
		SharedPreferences sp = getSharedPreferences("recent_keywords",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// An empty string makes getRecentKeywords return null, so no recent section is built.
		edit.putString("keywords", "");
		edit.commit();
	}

	/**
	 * RecentHotAdapter中删除全部的回调
	 */
	@Override
	public void deleteAllRecent() {
		clearRecentKey();
		// Rebuilds the rows right away so that only the hot section stays visible.
		initRecentAndHot();// 重新设置之后删掉即时的数据
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isShowingKeywords) {// 显示的是热搜或者历史搜索
				// Assumes the adapter shows one row per entry of recent_Hot_List, in the same
				// order.
				KeywordBean keywordBean = recent_Hot_List.get(position);
				int type = keywordBean.getType();
				// Title and divider rows (types 0, 1, 4) ignore clicks.
				if (type == 3 || type == 2) {// 热搜词或最近搜索词
					String word = keywordBean.getWord();
					saveRecentKeyword(word);
					et_search.setText(word);
					// setText fires onTextChanged, which switches the label to "搜索"; the cursor is
					// then placed at the end.
					et_search.setSelection(word.length());
					search(word);
				}
			} else {// 显示的搜索结果
				Intent intent = new Intent(SearchActivity.this,
						DemondDetailActivity.class);
				intent.putExtra("programmeBean", mList
						.get(position));
				startActivity(intent);
			}

		}
	}

	/**
	 * 展示热搜
	 */
	private void addHot() {
		// With no hot keys, neither a divider nor a title row is added.
		if (list_hotkeys == null || list_hotkeys.size() <= 0) {
			return;
		}
		// The divider is added only when a recent section was built from stored keywords.
		if (recentKeywords != null && recentKeywords.length > 0) {
			KeywordBean bean_divider = new KeywordBean();
			bean_divider.setType(4);
			recent_Hot_List.add(bean_divider);
		}
		KeywordBean bean_title = new KeywordBean();
		bean_title.setType(1);
		recent_Hot_List.add(bean_title);

		for (int i = 0; i < list_hotkeys.size(); i++) {
			KeywordBean bean = new KeywordBean();
			bean.setType(3);
			// The index is a 1-based rank in server order.
			bean.setIndex(i + 1);
			bean.setWord(list_hotkeys.get(i));
			recent_Hot_List.add(bean);
		}
		// The new adapter replaces the one set by initRecentAndHot, so the delete listener has to
		// be registered again.
		recentHotAdapter = new RecentHotAdapter(this, recent_Hot_List);
		recentHotAdapter.setDeleteRecentListener(this);
		lv_result.setAdapter(recentHotAdapter);
		isShowingKeywords = true;
	}
}
