/*
 * Builds and shows the app's custom dialogs from one shared instance: a progress box, a two-button
 * dialog, a confirm-only dialog and a renewal dialog that prices a chosen count. Each show method
 * creates an AlertDialog, shows it, then fills its window with a custom layout and wires the
 * buttons. All of them store the dialog in one field, so getDialog and dismiss act on whichever
 * dialog was shown last. The progress and message dialogs skip creating a new one while that
 * dialog is still showing. The renewal dialog also keeps its current total in generateFee for the
 * caller to read.
 */
package com.norronix.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norronix.app.model.FeeInfo;
import com.norronix.jobhunting.quick.R;

/**
 * 
 * <br/>
 * 类描述：创建对话框 <br/>
 */
public class DialogUtil {

	public static final String TAG = "DialogUtil";

	/**
	 * The one dialog this instance tracks; each show method overwrites it, and the showing checks
	 * and dismiss read it.
	 */
	private AlertDialog alertDialog;

	public void setGenerateFee(String generateFee) {
		this.generateFee = generateFee;
	}

	/**
	 * Total price text of the renewal dialog, rewritten when it opens and on each plus or minus
	 * press; empty until a renewal dialog is first shown.
	 */
	private String generateFee = "";

	/**
	 * @return the generateFee
	 */
	public String getGenerateFee() {
		return generateFee;
	}

	private static DialogUtil sDialogUtil;

	private DialogUtil() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static DialogUtil getInstance() {
		if (sDialogUtil == null) {
			sDialogUtil = new DialogUtil();
		}
		return sDialogUtil;
	}

	/**
	 * <br/>
	 * 方法说明：显示progress加载框 <br/>
	 * <b>输入参数:</b><br/>
	 * @param context
	 * @param title
	 * @param pMessage
	 */
	public void showProgressDialog(Context context, String title, String pMessage) {

		// A null context is ignored, and if the tracked dialog is still showing the call does
		// nothing, so repeated requests do not stack progress boxes.
		if (context != null && (alertDialog == null || !alertDialog.isShowing())) {
			alertDialog = new AlertDialog.Builder(context).create();
			Window window = alertDialog.getWindow();
			// show() comes before setContentView so the custom layout replaces the content the
			// dialog installs when first shown; back-press cancelling is then turned off.
			alertDialog.show();
			alertDialog.setCancelable(false);
			window.setContentView(R.layout.custom_progress_bar);
			TextView messageShow = (TextView) window.findViewById(R.id.tv_message);

			// A null or empty message hides the text view, leaving only the progress layout.
			if (pMessage != null && pMessage.length() > 0) {
				messageShow.setText(pMessage);
			} else {
				messageShow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Unlike the other show methods, this one does not check for a dialog already showing; it
	 * replaces the tracked dialog with a new one. fee.getPrice() is parsed as a double on open and
	 * on every press, so it must hold a number.
	 */
	public void showRenevalDialog(Activity context, final FeeInfo fee, android.view.View.OnClickListener onConfirmClick) {
		alertDialog = new AlertDialog.Builder(context).create();
		Window window = alertDialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		// The window is pinned to the top of the screen through its layout attributes before the
		// dialog is shown.
		layoutParams.gravity = Gravity.TOP;
		alertDialog.show();

		window.setContentView(R.layout.dialog_membership_renewals);
		Button btnSubtract = (Button) window.findViewById(R.id.btn_subtract);
		Button btnAdd = (Button) window.findViewById(R.id.btn_add);
		Button btnPay = (Button) window.findViewById(R.id.btn_pay);
		final TextView tvFee = (TextView) window.findViewById(R.id.tv_fee);
		ImageView ivClose = (ImageView) window.findViewById(R.id.iv_close);
		final TextView mRenewalEdit = (TextView) window.findViewById(R.id.renewal_edit);

		// The keyboard opens with the dialog.
		window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// The opening total is for a count of one: a price of "30" gives generateFee "30.0" and
		// the label "30.0元", because a double is appended to text.
		setGenerateFee(1 * Double.parseDouble(fee.getPrice()) + "");
		tvFee.setText(1 * Double.parseDouble(fee.getPrice()) + "元");

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnSubtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String renevalStr = mRenewalEdit.getText().toString();
				// An empty count box is read as 1 before stepping.
				if (renevalStr.equals("")) {
					renevalStr = "1";
				}
				long renewal = Long.parseLong(renevalStr) - 1;
				// Minus stops at 1: from "1" the value becomes 0 and is raised back to 1, so the
				// total never drops below one price.
				if (renewal < 1) {
					renewal = 1;
				}
				mRenewalEdit.setText(renewal + "");
				setGenerateFee(renewal * Double.parseDouble(fee.getPrice()) + "");
				tvFee.setText(renewal * Double.parseDouble(fee.getPrice()) + "元");
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String renevalStr = mRenewalEdit.getText().toString();
				if (renevalStr.equals("")) {
					renevalStr = "1";
				}
				long renewal = Long.parseLong(renevalStr) + 1;

				// Plus stops at 12: from "12" the value becomes 13 and is pulled back to 12; with
				// a price of 30 the total then shows "360.0元".
				if (renewal >= 12) {
					renewal = 12;
				}
				// The box and generateFee are both rewritten so that getGenerateFee matches what
				// the user sees.
				mRenewalEdit.setText(renewal + "");
				setGenerateFee(renewal * Double.parseDouble(fee.getPrice()) + "");
				tvFee.setText(renewal * Double.parseDouble(fee.getPrice()) + "元");
			}
		});
		// Pay runs only the caller's listener; closing the dialog is left to that listener or to
		// the close icon.
		btnPay.setOnClickListener(onConfirmClick);
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param confirmListener
	 * @param cancelListener
	 */
	public void showDialog(Context context, String title, String message, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		// While the tracked dialog is showing, the request is dropped instead of opening a second
		// dialog.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new AlertDialog.Builder(context).create();
			Window window = alertDialog.getWindow();
			alertDialog.show();

			window.setContentView(R.layout.common_dialog_layout);
			Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
			Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
			TextView titleShow = (TextView) window.findViewById(R.id.tv_title);
			TextView messageShow = (TextView) window.findViewById(R.id.tv_message);

			titleShow.setText(title);
			messageShow.setText(message);

			// Without a listener, the button just closes the dialog.
			if (confirmListener != null) {
				btnConfirm.setOnClickListener(confirmListener);
			} else {
				btnConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}

			if (cancelListener != null) {
				btnCancel.setOnClickListener(cancelListener);
			} else {
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		}
	}

	/**
	 * 显示带有确定按钮的对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param confirmListener
	 */
	public void showConfirmDialog(Context context, String title, String message, View.OnClickListener confirmListener) {
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new AlertDialog.Builder(context).create();
			Window window = alertDialog.getWindow();
			alertDialog.show();
			window.setContentView(R.layout.common_dialog_layout);
			Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
			Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
			View vSpitLine = window.findViewById(R.id.v_split_line);
			TextView titleShow = (TextView) window.findViewById(R.id.tv_title);
			TextView messageShow = (TextView) window.findViewById(R.id.tv_message);
			// The confirm-only dialog reuses the two-button layout, hiding the cancel button and
			// the split line view.
			btnCancel.setVisibility(View.GONE);
			vSpitLine.setVisibility(View.GONE);
			titleShow.setText(title);
			messageShow.setText(message);
			if (confirmListener != null) {
				btnConfirm.setOnClickListener(confirmListener);
			} else {
				btnConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		}
	}

	public AlertDialog getDialog() {
		return this.alertDialog;
	}

	/**
	 * Does nothing when no dialog has been shown yet or the tracked one is already hidden.
	 */
	public void dismiss() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
