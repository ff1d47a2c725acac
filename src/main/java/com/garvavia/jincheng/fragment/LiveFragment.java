package com.garvavia.jincheng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.jwzt_jincheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播页：正在直播、预约、频道三个子页面
 */
public class LiveFragment extends Fragment {

	private Context mContext;
	private ViewPager mViewPager;
	private RadioGroup rg_live;

	public LiveFragment() {
	}

	public LiveFragment(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.livefragment, container, false);
		rg_live = (RadioGroup) view.findViewById(R.id.rg_live);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_live);
		final List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new LiveliveFragment(mContext));
		pages.add(new LiveYuyueFragment(mContext));
		pages.add(new TVStadioFragment(mContext));
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		mViewPager.setOffscreenPageLimit(pages.size());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) rg_live.getChildAt(position)).setChecked(true);
			}
		});
		rg_live.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		return view;
	}
}
