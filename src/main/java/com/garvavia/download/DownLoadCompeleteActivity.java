/*
 * Shows the finished download tasks that belong to one parent id, titled with the parent name from
 * the launching intent, and lets the user delete them. onCreate reads the name, then findView
 * wires the views and the swipe menu, then initData loads the list from DownloadTaskManager and
 * attaches the adapter. The swipe delete button and the long-press dialog both act on the shared
 * mDownloaderlist. Each passes the item at the tapped position to the manager first, then removes
 * it from the list so the rows show the change.
 */
package com.garvavia.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.download.swipemenu.SwipeMenu;
import com.garvavia.download.swipemenu.SwipeMenuCreator;
import com.garvavia.download.swipemenu.SwipeMenuItem;
import com.garvavia.download.swipemenu.SwipeMenuListView;
import com.garvavia.download.utils.UserToast;

import java.util.List;

public class DownLoadCompeleteActivity extends Activity {
	
	private String parentName;
	private TextView tv_name,tv_edit;
	private ImageView iv_back;
	private SwipeMenuListView download_compelete;
	private DownLoadCompeleteAdapter adapter;
	/**
	 * Shared by the adapter and both delete listeners; initData fills it before any row can be
	 * tapped.
	 */
	List<DownloadTask> mDownloaderlist;
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_complete_layout);
		// Read before findView, which puts this name into the title view.
		parentName = getIntent().getStringExtra("parentName");
		findView();
		initData();
	}

	private void findView() {
		download_compelete= (SwipeMenuListView) findViewById(R.id.download_compelete);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit= (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		iv_back.setOnClickListener(clickListener);
		tv_name.setText(parentName);
		initMenuListView();
	}
	/**
	 * 初始化MenuListView
	 */
	private void initMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem delItem = new SwipeMenuItem(getApplicationContext());
				delItem.setIcon(R.drawable.download_icon_shanchu_unfocused);
				delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				delItem.setWidth(dp2px(80));
				// add to menu
				menu.addMenuItem(delItem);
			}
		};
		download_compelete.setMenuCreator(creator);

		download_compelete.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item: the delete button added in the creator above.
				switch (index) {
				case 0:
					if (mDownloaderlist.size()>position) {
						try {
							// Deletes the task record and then its file; both calls read the item
							// before it is dropped from the list.
							DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTask(mDownloaderlist.get(position));
							DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTaskFile(mDownloaderlist.get(position));
							mDownloaderlist.remove(position);
							// A new adapter over the same list redraws the rows without the
							// removed item.
							adapter = new DownLoadCompeleteAdapter(DownLoadCompeleteActivity.this, mDownloaderlist);
							download_compelete.setAdapter(adapter);
						} catch (Exception e) {}
					}else{
						mDownloaderlist.remove(position);
						adapter = new DownLoadCompeleteAdapter(DownLoadCompeleteActivity.this, mDownloaderlist);
						download_compelete.setAdapter(adapter);
					}
					break;

				}
			}
		});
	}
	
	
	private void initData() {
		mDownloaderlist = DownloadTaskManager.getInstance(this).getParentIdDinishDownloadTask(getIntent().getStringExtra("parentId"));
		adapter = new DownLoadCompeleteAdapter(this, mDownloaderlist);
		download_compelete.setAdapter(adapter);
		
		download_compelete.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Choice 0 deletes only the task record; choice 1 also deletes the downloaded
				// file.
				AlertDialog dialog = new AlertDialog.Builder(DownLoadCompeleteActivity.this).setItems(new String[]{"删除下载任务", "删除任务和已下载文件"}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which==0) {
							UserToast.toSetToast(DownLoadCompeleteActivity.this, "已删除下载任务");
							DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTask(
									mDownloaderlist.get(position));
							mDownloaderlist.remove(position);
							// The adapter keeps this same list object, so notifying it is enough
							// to refresh the rows.
							adapter.notifyDataSetChanged();
						}else if (which==1) {
							UserToast.toSetToast(DownLoadCompeleteActivity.this, "已删除下载任务和已下载文件");
							DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTask(
									mDownloaderlist.get(position));
							DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTaskFile(
									mDownloaderlist.get(position));
							mDownloaderlist.remove(position);
							adapter.notifyDataSetChanged();
						}
					}
				}).create();
				dialog.show();
				return false;
			}
		});
		
	}
	
	/**
	 * 将dp转换成px
	 */
	private int dp2px(int dp) {
		// Scales dp by the screen density and truncates to int, so the 80 dp menu width at density
		// 2.0 becomes 160 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
