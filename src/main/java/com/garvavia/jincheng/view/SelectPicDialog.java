/*
 * Full-width dialog anchored to the bottom, with three options. Every click closes it, and only
 * the two non-cancel options reach the listener, which gets the clicked view's id.
 */
package com.garvavia.jincheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.jwzt_jincheng.R;

/**
 * 选择头像来源的底部对话框：拍照、从相册选择、取消
 */
public class SelectPicDialog extends Dialog implements View.OnClickListener {

	/** 选中一项时回调，id 为所点的 R.id.tv_take_photo 或 R.id.tv_album */
	public interface OnSelectPicOptionClick {
		void OnPicSelect(int id);
	}

	private OnSelectPicOptionClick listener;

	public SelectPicDialog(Context context) {
		super(context);
		// Must run before setContentView, because the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_pic);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.tv_take_photo).setOnClickListener(this);
		findViewById(R.id.tv_album).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public void setOnSelectPicClickListener(OnSelectPicOptionClick listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the listener runs; with no listener, a choice only closes it.
		dismiss();
		if (v.getId() != R.id.tv_cancel && listener != null) {
			listener.OnPicSelect(v.getId());
		}
	}
}
