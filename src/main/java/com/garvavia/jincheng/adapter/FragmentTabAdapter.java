/*
 * Switches fragments inside one container from a RadioGroup. The checked button's position among
 * the group's children selects the fragment at the same list index. Each fragment is added the
 * first time it is shown; after that, switching only hides and shows fragments, so each one stays
 * added.
 */
package com.garvavia.jincheng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部 RadioGroup 切换页面：第 i 个按钮显示第 i 个 Fragment，其余隐藏；开始时显示第一个
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private final RadioGroup radioGroup;
	/**
	 * Starts at -1 so that the constructor's showTab(0) is not skipped as the current tab.
	 */
	private int currentTab = -1;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.radioGroup = radioGroup;
		radioGroup.setOnCheckedChangeListener(this);
		showTab(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Buttons are matched by child position, so the group's children must be ordered like the
		// fragments list. A checked id that matches no child changes nothing.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				showTab(i);
				return;
			}
		}
	}

	private void showTab(int index) {
		// Re-selecting the current tab, or a button at or past the end of the list, is ignored.
		// With an empty list, the constructor shows nothing.
		if (index == currentTab || index >= fragments.size()) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment f = fragments.get(i);
			if (i == index) {
				if (!f.isAdded()) {
					ft.add(containerId, f);
				}
				ft.show(f);
			} else if (f.isAdded()) {
				ft.hide(f);
			}
		}
		// Allows the commit even after the activity has saved its state, instead of throwing. The
		// cost is that this switch may be lost when the state is restored.
		ft.commitAllowingStateLoss();
		currentTab = index;
	}
}
