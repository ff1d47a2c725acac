/*
 * Shows the app's modal dialogs and one shared loading indicator. Each AlertDialog is created,
 * shown, then filled with an inflated custom layout whose buttons report to a caller-supplied
 * callback and then dismiss the dialog. The loading dialog is a single static instance: it is
 * created by showLoadingDialog and cleared by dismisLoadingDialog or the back key. While it is
 * set, further show calls do nothing.
 */
package com.garvavia.jincheng.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jwzt_jincheng.R;
import com.garvavia.jincheng.inteface.ConfirmAndCanncelInterface;
import com.garvavia.jincheng.inteface.ConfirmInterface;
import com.garvavia.jincheng.weight.CustomProgressDialog;

public class DialogUtils {
	/*
	*
	* 删除点播收藏对话框
    */
	public static void showDeleteDialog(String title, Context context, final ConfirmAndCanncelInterface confirmAndCanncelInterface) {
		// The custom view replaces the whole dialog content, title area included, so the title
		// text reaches the user through tv_message.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);

		// show() must come before setContentView. The first show() installs AlertDialog's own
		// layout, which would overwrite a custom view set earlier.
		alertDialog.show();

		View view = View.inflate(context, R.layout.alert_dialog_jiting, null);
		View confirmBtn = view.findViewById(R.id.tv_confirm);
		TextView txt_dialog_message = (TextView) view.findViewById(R.id.tv_message);
		txt_dialog_message.setText(title);
		View cancelBtn = view.findViewById(R.id.tv_canncel);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so the caller acts while the dialog is still
				// attached.
				confirmAndCanncelInterface.setConfirm();
				alertDialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmAndCanncelInterface.setCancell();
				alertDialog.dismiss();
			}
		});
		alertDialog.setContentView(view);
	}

	/*
	*
	* 只有确定按钮的对话框（取消按钮隐藏）
    */
	public static void showComfirDialog(String title,Context context,final ConfirmAndCanncelInterface confirmAndCanncelInterface) {
		final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);

		alertDialog.show();

		View view=View.inflate(context, R.layout.alert_dialog_jiting, null);
		View confirmBtn=view.findViewById(R.id.tv_confirm);
		TextView txt_dialog_message= (TextView) view.findViewById(R.id.tv_message);
		txt_dialog_message.setText(title);
		View cancelBtn=view.findViewById(R.id.tv_canncel);
		// GONE rather than INVISIBLE, so the hidden cancel button takes no room and the confirm
		// button stands alone.
		cancelBtn.setVisibility(View.GONE);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmAndCanncelInterface.setConfirm();
				alertDialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmAndCanncelInterface.setCancell();
				alertDialog.dismiss();
			}
		});
		alertDialog.setContentView(view);
	}

	/**
	 * Same layout and wiring as showDeleteDialog, with both buttons visible.
	 */
	public static void showResultDialog(String title,Context context,final ConfirmAndCanncelInterface confirmAndCanncelInterface) {
		final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);

		alertDialog.show();

		View view=View.inflate(context, R.layout.alert_dialog_jiting, null);
		View confirmBtn=view.findViewById(R.id.tv_confirm);
		TextView txt_dialog_message= (TextView) view.findViewById(R.id.tv_message);
		txt_dialog_message.setText(title);
		View cancelBtn=view.findViewById(R.id.tv_canncel);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmAndCanncelInterface.setConfirm();
				alertDialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmAndCanncelInterface.setCancell();
				alertDialog.dismiss();
			}
		});
		alertDialog.setContentView(view);
	}


	/*
	*
	* 选择下载路径对话框
    */
	public static void showDownloadPathDialog(String title, Context context) {
		DiskSizeUtil.isExternalMemoryAvailable();

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);

		alertDialog.show();

		View view = View.inflate(context, R.layout.alert_downloadpath_dialog, null);

		TextView view1 = (TextView) view.findViewById(R.id.tv_size1);
		TextView view2 = (TextView) view.findViewById(R.id.tv_size2);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		final ImageView img_select1 = (ImageView) view.findViewById(R.id.img_select1);
		final ImageView img_select2 = (ImageView) view.findViewById(R.id.img_select2);
		// The first path option starts selected. The two click handlers swap the check drawables,
		// and the drawables are the only record of the choice.
		img_select1.setBackgroundResource(R.drawable.collect_select_yes);

		img_select1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_select1.setBackgroundResource(R.drawable.collect_select_yes);
				img_select2.setBackgroundResource(R.drawable.collect_select_no);
			}
		});

		img_select2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_select1.setBackgroundResource(R.drawable.collect_select_no);
				img_select2.setBackgroundResource(R.drawable.collect_select_yes);
			}
		});


		// Confirm only closes the dialog and passes no selection back.
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setContentView(view);
	}

	/*
	*
	* 我要定制 表单
    */
	public static void showConfirmDialog(final Context context, final ConfirmInterface confirmInterface) {
		// Form dialog for recipient name, phone and address. Confirm hands all three strings to
		// the callback only when none is empty.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("");
		alertDialog.show();
		// AlertDialog blocks the soft keyboard unless this flag is cleared, and the form's text
		// fields need it. show() sets the flag, so it is cleared after show().
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		View view = View.inflate(context, R.layout.alert_dialog_confirm, null);
		View confirmBtn = view.findViewById(R.id.tv_confirm);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name);
		final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
		final EditText et_address = (EditText) view.findViewById(R.id.et_address);

		//点击输入框时获取焦点并弹出软键盘
		et_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_name.requestFocus();
				et_name.setFocusable(true);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et_name, InputMethodManager.SHOW_FORCED);
				return true;
			}
		});


		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString();
				String phone = et_phone.getText().toString();
				String address = et_address.getText().toString();
				// Fields are checked in order name, phone, address, and only the first empty one
				// is reported. The dialog stays open so the user can correct it. TextUtils.isEmpty
				// does not trim, so a name of " " passes.
				if (TextUtils.isEmpty(name)) {
					UserToast.toSetToast(context, "收件人不能为空");
				} else if (TextUtils.isEmpty(phone)) {
					UserToast.toSetToast(context, "手机号不能为空");
				} else if (TextUtils.isEmpty(address)) {
					UserToast.toSetToast(context, "收件地址不能为空");
				} else {
					confirmInterface.setConfirm(name, phone, address);
					alertDialog.dismiss();
				}

			}
		});

		alertDialog.setContentView(view);
	}


	/**
	 * Shared across calls; null means no loading dialog is showing.
	 */
	protected static CustomProgressDialog progressDialog = null;

	/*
	*
	* 显示加载框
    */
	public static void showLoadingDialog(Context mContext, String titleStr, String contentStr) {
		// If a dialog already exists, this call is ignored, including its new content text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(contentStr);
			progressDialog.setCanceledOnTouchOutside(false);
			// Returns true for every key, so all keys are consumed while loading. Back dismisses
			// the dialog and nulls the field so the next show creates a new one.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_SEARCH:
							break;
						case KeyEvent.KEYCODE_BACK:
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							break;
					}
					return true;
				}
			});
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/*
	*
	* 取消 加载框
    */
	public static void dismisLoadingDialog() {
		// Safe to call when nothing is showing. Nulling the field lets the next showLoadingDialog
		// build a new instance.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
