/*
 * Lists items saved through ProgrammeDao and lets the user open them or delete several at once.
 * onCreate reads every stored item and posts message 0, so initView builds the adapter or shows
 * the empty placeholder, and onResume rereads the store once an adapter exists. The trash icon
 * switches the adapter into editing mode, where taps toggle each bean's selected flag and
 * selectCount is kept in step by hand. Select-all, the cancel label and setCancell reset both the
 * flags and the count. The delete button opens a confirm dialog with this activity as callback,
 * and setConfirm removes each selected bean from the store and reloads the list.
 */
package com.garvavia.jincheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.MyCollectAdapter;
import com.garvavia.jincheng.bean.ProgrammeDetailBean;
import com.garvavia.jincheng.inteface.ConfirmAndCanncelInterface;
import com.garvavia.jincheng.topnewgrid.db.ProgrammeDao;
import com.garvavia.jincheng.utils.DialogUtils;
import com.garvavia.jincheng.utils.UserToast;

import java.util.List;

/**
 * 我的收藏页
 */
public class MyCollectActivity extends Activity implements View.OnClickListener,
		ConfirmAndCanncelInterface {
	private ImageView iv_delete;
	private TextView tv_manager;

	private ListView lv_collect;
	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_quanxuan, tv_delete;
	private RelativeLayout rl_delete;

	List<ProgrammeDetailBean> mList;
	ProgrammeDao dao;
	/**
	 * Number of beans in mList whose selected flag is true. Every path that changes flags must
	 * update it, because the delete label and the check before the dialog read this count instead
	 * of scanning the list.
	 */
	private int selectCount = 0;
	private boolean isSelect;
	private MyCollectAdapter adapter;
	private RelativeLayout rl_zanwu;
	private boolean isQuanXuan;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initView();
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		findView();
		dao = new ProgrammeDao(this);

		mList = dao.getAll();
		// The adapter is built through handler message 0 rather than directly, after the views and
		// dao are ready.
		mHandler.sendEmptyMessage(0);

	}

	private void findView() {
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_manager.setText("取消");
		tv_manager.setVisibility(View.GONE);
		rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);

		lv_collect = (ListView) findViewById(R.id.lv_collect);

		tv_quanxuan = (TextView) findViewById(R.id.tv_quanxuan);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		rl_delete = (RelativeLayout) findViewById(R.id.ll_delete);

		tv_title.setText("我的收藏");
		img_back.setOnClickListener(this);
		tv_manager.setOnClickListener(this);
		tv_quanxuan.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		iv_delete.setOnClickListener(this);

		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside editing mode a tap opens the item. Inside it, a tap flips the flag and
				// adjusts the count. For example, after three selections, tapping one selected
				// item again gives selectCount 2 and a pink "删除（2）", while reaching 0 restores a
				// grey "删除".
				if (adapter.isEditing()) {// 编辑状态
					ProgrammeDetailBean bean = mList.get(position);
					bean.setSelected(!bean.isSelected());
					adapter.notifyDataSetChanged();
					if (bean.isSelected()) {
						selectCount++;
					} else {
						selectCount--;
					}
					if (selectCount > 0) {
						tv_delete
								.setText("删除（" + selectCount
										+ "）");
						tv_delete
								.setTextColor(getResources()
										.getColor(
												R.color.collect_pink));
					} else {
						tv_delete.setText("删除");
						tv_delete
								.setTextColor(getResources()
										.getColor(
												R.color.collect_grey));
					}

				} else {
					Intent intent = new Intent(MyCollectActivity.this,
							DemondDetailActivity.class);
					// The stored bean itself is passed under "programmeBean", the same key
					// MoreActivity uses.
					intent.putExtra("programmeBean", mList.get(position));
					startActivity(intent);
				}

			}

		});

	}

	private void initView() {

		// When the store is empty no adapter is created and the trash icon is hidden, so editing
		// mode can't be entered and onResume won't reload.
		if (mList == null || mList.isEmpty()) {
			rl_zanwu.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.GONE);
		} else {
			adapter = new MyCollectAdapter(this, mList);
			lv_collect.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			rl_zanwu.setVisibility(View.GONE);

		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_quanxuan:
			// The select-all state is read from the button's own label, where "全选" means not
			// everything is selected yet.
			if (tv_quanxuan.getText().toString().equals("全选")) {
				tv_quanxuan.setText("取消全选");
				for (ProgrammeDetailBean bean : mList) {
					bean.setSelected(true);
				}

				adapter.notifyDataSetChanged();
				// For example, 5 items give selectCount 5 and the label "删除（5）".
				selectCount = mList.size();
				tv_delete.setTextColor(getResources()
						.getColor(R.color.collect_pink));
				tv_delete.setText("删除（" + selectCount
						+ "）");

			} else {
				tv_quanxuan.setText("全选");
				for (ProgrammeDetailBean bean : mList) {
					bean.setSelected(false);
				}
				adapter.notifyDataSetChanged();
				selectCount = 0;
				tv_delete.setTextColor(getResources()
						.getColor(R.color.collect_grey));
				tv_delete.setText("删除");

			}

			break;
		case R.id.tv_delete:
			// With nothing selected only a toast appears. The dialog answers through setConfirm or
			// setCancell on this activity.
			if (selectCount != 0) {
				DialogUtils.showDeleteDialog("确定删除吗", MyCollectActivity.this,
						this);
			} else {
				UserToast.toSetToast(this, "您还没有选择要删除的栏目");
			}

			break;
		case R.id.iv_delete:
			// Entering editing mode swaps the trash icon for the delete bar and shows the cancel
			// label.
			adapter.setEditing(true);
			adapter.notifyDataSetChanged();
			iv_delete.setVisibility(View.GONE);
			rl_delete.setVisibility(View.VISIBLE);
			tv_manager.setVisibility(View.VISIBLE);
			break;

		case R.id.tv_manager:
			// Leaving editing mode clears every selected flag and resets the count and labels, so
			// editing mode always starts with nothing selected.
			tv_manager.setVisibility(View.GONE);
			iv_delete.setVisibility(View.VISIBLE);
			adapter.setEditing(false);
			rl_delete.setVisibility(View.GONE);
			for (ProgrammeDetailBean bean : mList) {
				bean.setSelected(false);
			}
			adapter.notifyDataSetChanged();
			selectCount = 0;
			tv_delete.setTextColor(getResources()
					.getColor(R.color.collect_grey));
			tv_delete.setText("删除");

			tv_quanxuan.setText("全选");

			break;

		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();

		// This is skipped until initView has built an adapter, so a list that was empty at
		// creation is not reloaded here. If the reloaded list is empty, the list view and trash
		// icon are hidden.
		if (dao != null && adapter != null) {
			mList = dao.getAll();
			if (mList != null && mList.size() > 0) {

				adapter.update(mList);
				rl_zanwu.setVisibility(View.GONE);
			} else {
				rl_zanwu.setVisibility(View.VISIBLE);
				lv_collect.setVisibility(View.GONE);
				iv_delete.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void setConfirm() {
		for (ProgrammeDetailBean bean : mList) {
			if (bean.isSelected()) {
				// The dao is recreated if null, and then each selected bean is deleted from the
				// store one at a time.
				if (dao == null) {
					dao = new ProgrammeDao(MyCollectActivity.this);
				}
				dao.delete(bean);
			}
		}
		// The list is reread from the store instead of being edited in memory, so it shows exactly
		// what remains saved.
		mList = dao.getAll();
		adapter.setEditing(false);
		selectCount = 0;

		rl_delete.setVisibility(View.GONE);
		tv_manager.setVisibility(View.GONE);
		iv_delete.setVisibility(View.VISIBLE);

		UserToast.toSetToast(this, "删除成功");
		// If the deletion emptied the store, the placeholder replaces the list and the trash icon
		// is hidden.
		if (mList == null || mList.size() == 0) {
			rl_zanwu.setVisibility(View.VISIBLE);
			lv_collect.setVisibility(View.GONE);
			iv_delete.setVisibility(View.GONE);
		} else {
			adapter.update(mList);
			rl_zanwu.setVisibility(View.GONE);
		}
		tv_delete.setText("删除");
		tv_delete.setTextColor(getResources()
				.getColor(R.color.collect_grey));

	}

	@Override
	public void setCancell() {
		// Cancelling the dialog also leaves editing mode, with the same reset of flags, count and
		// labels as the cancel label.
		for (ProgrammeDetailBean bean : mList) {
			bean.setSelected(false);
		}
		adapter.setEditing(false);
		adapter.notifyDataSetChanged();
		selectCount = 0;
		rl_delete.setVisibility(View.GONE);
		tv_manager.setVisibility(View.GONE);
		iv_delete.setVisibility(View.VISIBLE);

		tv_delete.setText("删除");
		tv_delete.setTextColor(getResources()
				.getColor(R.color.collect_grey));
		tv_quanxuan.setText("全选");
	}
}
