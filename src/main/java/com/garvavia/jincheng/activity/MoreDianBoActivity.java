package com.garvavia.jincheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.adapter.DemondAdapter;
import com.garvavia.jincheng.bean.ProgrammeBean;

import java.util.List;

/**
 * 点播栏目的全部节目：点播页把栏目的节目列表（list）和栏目名（title）传过来，点一个节目进入节目的往期页
 */
public class MoreDianBoActivity extends Activity {

	private List<ProgrammeBean> mList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moredianbo);
		mList = (List<ProgrammeBean>) getIntent().getSerializableExtra("list");
		findViewById(R.id.tv_manager).setVisibility(View.GONE);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		GridView gv = (GridView) findViewById(R.id.gv_more);
		gv.setAdapter(new DemondAdapter(this, mList));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreDianBoActivity.this, DemondSecondActivity.class);
				intent.putExtra("bean", mList.get(position));
				startActivity(intent);
			}
		});
	}
}
