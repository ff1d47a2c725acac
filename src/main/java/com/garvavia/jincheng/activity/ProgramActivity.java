package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.topnewgrid.bean.ChannelItem;
import com.garvavia.jincheng.topnewgrid.dao.ChannelDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：点我的频道移到更多频道，点更多频道加到我的频道；返回时重新打开主页，首页按我的频道重建
 */
public class ProgramActivity extends Activity implements View.OnClickListener {

	private ChannelDao dao;
	private List<ChannelItem> userList;
	private List<ChannelItem> otherList;
	private ArrayAdapter<String> userAdapter;
	private ArrayAdapter<String> otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);
		((TextView) findViewById(R.id.tv_title)).setText("频道管理");
		findViewById(R.id.tv_manager).setVisibility(View.GONE);
		findViewById(R.id.img_back).setOnClickListener(this);
		dao = new ChannelDao(this);
		userAdapter = new ArrayAdapter<String>(this, R.layout.program_item, R.id.tv_channel);
		otherAdapter = new ArrayAdapter<String>(this, R.layout.program_item, R.id.tv_channel);
		GridView gv_user = (GridView) findViewById(R.id.gv_user);
		GridView gv_other = (GridView) findViewById(R.id.gv_other);
		gv_user.setAdapter(userAdapter);
		gv_other.setAdapter(otherAdapter);
		gv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 至少留两个频道：首页频道条要用第二个
				if (userList.size() > 2) {
					move(userList.get(position), 0);
				}
			}
		});
		gv_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(otherList.get(position), 1);
			}
		});
		refresh();
	}

	/** 移到另一组的最后 */
	private void move(ChannelItem item, int selected) {
		int order = dao.getAllChannles().size();
		dao.updateChannel(item.getName(), selected, order);
		refresh();
	}

	private void refresh() {
		userList = dao.getUserChannles();
		otherList = dao.getOtherChannles();
		userAdapter.clear();
		userAdapter.addAll(names(userList));
		otherAdapter.clear();
		otherAdapter.addAll(names(otherList));
	}

	private static List<String> names(List<ChannelItem> items) {
		List<String> names = new ArrayList<String>();
		for (ChannelItem item : items) {
			names.add(item.getName());
		}
		return names;
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
