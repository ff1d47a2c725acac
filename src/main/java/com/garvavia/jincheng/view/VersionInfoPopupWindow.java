/*
 * Popup filled from a VersionManagerBean with a formatted version line and the description. Both
 * buttons share one caller listener, which tells them apart by view id.
 */
package com.garvavia.jincheng.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.bean.VersionManagerBean;

/**
 * 新版本提示：版本名和更新说明，“以后再说”(R.id.ftv_cancel) 与“立即更新”(R.id.ftv_update)
 * 两个按钮交给调用者的 OnClickListener
 */
public class VersionInfoPopupWindow extends PopupWindow {

	public VersionInfoPopupWindow(Context context, View.OnClickListener listener, VersionManagerBean bean) {
		// Full width and content height; the final true makes the popup focusable so it takes
		// input while shown. The caller still has to show it.
		super(LayoutInflater.from(context).inflate(R.layout.popup_version_info, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The views are looked up in the inflated content, so the layout must contain all four ids
		// used below.
		View view = getContentView();
		((TextView) view.findViewById(R.id.tv_version_name)).setText(
				context.getString(R.string.version_found, bean.getVerName()));
		((TextView) view.findViewById(R.id.tv_version_desc)).setText(bean.getDescription());
		view.findViewById(R.id.ftv_cancel).setOnClickListener(listener);
		view.findViewById(R.id.ftv_update).setOnClickListener(listener);
		setAnimationStyle(R.style.AnimBottom);
	}
}
