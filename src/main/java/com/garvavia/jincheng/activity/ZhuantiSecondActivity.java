/*
 * Builds a second-level column page from the SecondProgramBean passed as the "secondbean" extra.
 * It requests the column's sub-columns, then one page of content for each sub-column, and stacks a
 * titled grid for each in ll_addView. Responses come back through initDataNetOnFinish and are told
 * apart by request code: Configs.secondProgramCode marks the sub-column list, and
 * Configs.manuscriptCode plus the sub-column index marks content. Handler message 1 clears the
 * page and sends one content request per sub-column; message 2, sent once every index has content,
 * builds the grids and closes the loading dialog. Pull to refresh reruns the whole chain and
 * reports its outcome two seconds later from the flag field.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.MainGridViewAdapter;
import com.garvavia.jincheng.app.BaseActivity;
import com.garvavia.jincheng.app.Configs;
import com.garvavia.jincheng.bean.MainDataBean;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.bean.SecondProgramBean;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.IsNonEmptyUtils;
import com.garvavia.jincheng.utils.ParseJsonUtils;
import com.garvavia.jincheng.utils.SYStemPrintUtils;
import com.garvavia.jincheng.utils.UserToast;
import com.garvavia.jincheng.view.PullToRefreshLayout;
import com.garvavia.jincheng.weight.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe：二级页面
 * @name：ZhuantiSecondActivity
 */
public class ZhuantiSecondActivity extends BaseActivity {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView img_back, img_gaotu;
	private LinearLayout ll_addView;
	private TextView tv_manager, tv_title;
	private PullToRefreshLayout ptrl_default;
	private List<SecondProgramBean> secondProgramList;
	/**
	 * True from a refresh until the sub-column list response arrives; the two-second check after a
	 * refresh reads it to report FAIL or SUCCEED.
	 */
	private boolean flag;
	private SecondProgramBean mBean;
	private String nodeId;
	// 子栏目序号:栏目的内容
	private Map<Integer, List<MainDataBean>> map;
	// 稿件页码与每页条数
	private int currpage = 1;
	/**
	 * currpage is never changed here, so each sub-column only ever gets its first page of 7 items.
	 */
	private int pageSize = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhauntisecond);
		// 创建图片默认加载格式
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(com.example.ijkplayer.R.drawable.default_pic) // 图片加载时显示的图片
				.showImageForEmptyUri(com.example.ijkplayer.R.drawable.default_pic) // 图片地址为空时显示的图片
				.showImageOnFail(com.example.ijkplayer.R.drawable.default_pic) // 图片加载错误显示的图片
				.cacheInMemory(true) // 强制将图片放进内存缓存中
				.cacheOnDisk(true) // 强制将图片放进sdcard缓存中
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片解码类型
				.build();
		imageLoader = ImageLoader.getInstance();
		// The extra supplies the node id for the requests, the page title and any header pictures.
		mBean = (SecondProgramBean) getIntent().getSerializableExtra(
				"secondbean");
		nodeId = mBean.getId();
		map = new HashMap<Integer, List<MainDataBean>>();
		findView();
		initData();
		tv_title.setText(mBean.getName());
		// Only the first node picture is shown as the header image; with none, no image is loaded.
		if (mBean != null && mBean.getNodePics() != null
				&& mBean.getNodePics().size() > 0) {
			imageLoader.displayImage(mBean.getNodePics().get(0), img_gaotu,
					options);
		}
	}

	private void findView() {
		ptrl_default = (PullToRefreshLayout) findViewById(R.id.ptrl_default);
		ll_addView = (LinearLayout) findViewById(R.id.ll_addView);
		img_gaotu = (ImageView) findViewById(com.example.ijkplayer.R.id.img_gaotu);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager.setVisibility(View.GONE);
		ptrl_default.setOnRefreshListener(new MyListener());
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		DialogUtils.showLoadingDialog(this, "", "");
		// nodeId fills the format string; the response to this request is recognised in
		// initDataNetOnFinish by Configs.secondProgramCode.
		String secondProgramUrl = String.format(Configs.secondProgramUrl,
				nodeId);
		RequestData(secondProgramUrl, secondProgramUrl + "get",
				Configs.secondProgramCode, 1);
	}

	/**
	 * @describe:获取栏目内容
	 * @param nodeId
	 * @param viewId
	 *            :第几个视图的序号
	 * @return void
	 */
	private void getManuscriptData(String nodeId, int viewId) {
		DialogUtils.showLoadingDialog(this, "", "");
		// nodeId, currpage 1 and pageSize 7 fill the three format slots. viewId goes as the last
		// argument so the response is filed under that sub-column's index.
		String contentUrl = String.format(Configs.manuscriptUrl, nodeId,
				currpage, pageSize);
		RequestData(contentUrl, contentUrl + "get", Configs.manuscriptCode,
				viewId);
	}

	/**
	 * @describe:二级页加载多个不同栏目的视图
	 * @param programName
	 *            :栏目的名称
	 * @param list
	 *            :栏目的内容
	 * @return void
	 */
	@SuppressLint("InflateParams")
	private void addView(final String id, final String programName,
			final List<MainDataBean> list) {
		if (ll_addView != null && this != null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.default_addview_layout, null);
			TextView tv_programName = (TextView) contentView
					.findViewById(R.id.tv_programName);
			TextView tv_more = (TextView) contentView
					.findViewById(R.id.tv_more);
			MyGridView gv_news = (MyGridView) contentView
					.findViewById(R.id.gvcw);
			tv_programName.setText(programName);
			// The more link opens MoreActivity with this sub-column's id and name, not the tapped
			// item's.
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ZhuantiSecondActivity.this,
							MoreActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("title", programName);
					startActivity(intent);
				}
			});
			gv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("UseValueOf")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SYStemPrintUtils.systemPrint("NAME:", list
							.get(position).getName(), true);
					Intent intent = new Intent(ZhuantiSecondActivity.this,
							DemondDetailActivity.class);
					// The tapped item's fields are copied one by one into a ProgrammeDetailBean,
					// which is the only extra DemondDetailActivity receives.
					ProgrammeDetailBean bean = new ProgrammeDetailBean();
					bean.setClickCount(new Integer(list.get(position)
							.getClickCount()));// 点击数
					bean.setCommnetNum(new Integer(list.get(position)
							.getCommnetNum()));// 评论数
					bean.setFormUrl(list.get(position).getFormUrl());// 表单URL
					bean.setId(new Integer(list.get(position).getId()));// id
					bean.setName(list.get(position).getName());// 标题
					bean.setNewsPic(list.get(position).getNewsPic());// 新闻图片
					bean.setNewsSource(list.get(position).getNewsSource());// 新闻来源
					bean.setNewsurl(list.get(position).getNewsurl());// 图文链接
					bean.setNodeid(new Integer(list.get(position).getNodeid()));// nodeid
					bean.setPlayList(list.get(position).getPlayList());// 播放链接集合
					// The first play list entry becomes the play URL; a text-only item has none.
					if (IsNonEmptyUtils.isList(list.get(position).getPlayList()))
						bean.setPlayUrl(list.get(position).getPlayList().get(0));// 播放链接
					bean.setPreTitle(list.get(position).getPreTitle());// 描述
					bean.setPubtime(list.get(position).getPubtime());// 发布时间
					bean.setResearchUrl(list.get(position).getResearchUrl());// 调查URL地址
					bean.setSubTitle(list.get(position).getSubTitle());// 副标题
					bean.setVoteUrl(list.get(position).getVoteUrl());// 投票URL地址
					intent.putExtra("programmeBean", bean);
					startActivity(intent);
				}
			});
			gv_news.setFocusable(false);
			MainGridViewAdapter adapter = new MainGridViewAdapter(this, list);
			gv_news.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			ll_addView.addView(contentView);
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
		// A failed content request never puts its index in the map, so message 2 is not sent and
		// no grids appear for that load.
		DialogUtils.dismisLoadingDialog();
		UserToast.toSetToast(this, failure);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code, int biaoshi) {
		if (code == Configs.secondProgramCode) {
			// Cleared as soon as the list response arrives, even an empty one, so a pending
			// refresh check reports SUCCEED.
			flag = false;
			secondProgramList = ParseJsonUtils.getSecondProgram(result);
			// An empty or null column list issues no content requests, so the dialog is dismissed
			// here.
			if (IsNonEmptyUtils.isList(secondProgramList))
				mHandler.sendEmptyMessage(1);
			else
				DialogUtils.dismisLoadingDialog();
		} else if (code == Configs.manuscriptCode) {
			List<MainDataBean> mList = ParseJsonUtils
					.getManuscriptContentData(result);
			// Completion is counted by distinct indexes. With 3 columns, message 2 is sent once
			// keys 0, 1 and 2 are all present. A repeated response for one index, such as an
			// earlier load's arriving after a refresh, overwrites it and sends nothing.
			if (map.put(biaoshi, mList) == null && map.size() == secondProgramList.size()) {
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code, int biaoshi) {

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Old grids are removed before the new requests go out, so a refresh does not
				// append a second set.
				if (ll_addView != null)
					ll_addView.removeAllViews();
				// 刷新时丢弃上一次的栏目内容
				map.clear();
				for (int i = 0; i < secondProgramList.size(); i++) {
					// Index i is both the request's last argument and the map key, tying each
					// response to its sub-column.
					getManuscriptData(secondProgramList.get(i).getId(), i);
				}
				break;
			case 2:
				if (map != null && map.size() > 0) {
					// Grids are added by index, not by arrival order: responses for 2, 0 and 1
					// still produce grids 0, 1 and 2. map.size() equals the sub-column count here
					// because message 2 is only sent then.
					for (int i = 0; i < map.size(); i++) {
						addView(secondProgramList.get(i).getId(),
								secondProgramList.get(i).getName(), map.get(i));
					}
				}
				DialogUtils.dismisLoadingDialog();
				break;
			default:
				break;
			}
		};
	};

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			flag = true;
			initData();
			// Two seconds later the refresh is finished as FAIL if the sub-column list has not
			// come back (flag still true), otherwise as SUCCEED; content responses do not affect
			// the result.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (flag) {
						flag = false;
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						pullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}, 2000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Load more fetches nothing and is finished at once as SUCCEED.
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
}
