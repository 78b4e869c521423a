/*
 * Static helpers that build platform AlertDialogs and show them at once. The variants differ in
 * what they set: a message, an input box or a custom view, and whether the buttons come from the
 * builder or from the supplied view. Because each one shows a window, it needs a context that can
 * show dialogs, such as a running activity.
 */
package com.fenvitec.shantu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvitec.shantu.activity.LoginActivity;

/**
 * The app's alert dialogs. Each method shows the dialog and returns it.
 */
public class ShantuAlert {

	/**
	 * A message with an OK button and a "取消" button that only closes the dialog.
	 */
	public static AlertDialog showAlert(Context context, String msg, String title, String okText, boolean cancelable,
			DialogInterface.OnClickListener okListener) {
		// Delegates to the full variant with a fixed cancel label and no cancel listener.
		return showAlert(context, msg, title, okText, "取消", cancelable, okListener, null);
	}

	/**
	 * An empty cancelText leaves the dialog without a cancel button, as for a forced update.
	 */
	public static AlertDialog showAlert(Context context, String msg, String title, String okText, String cancelText,
			boolean cancelable, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// When cancelable is false, the back key and taps outside do not close the dialog.
		builder.setCancelable(cancelable);
		builder.setPositiveButton(okText, okListener);
		// TextUtils.isEmpty treats null like an empty string, so either one leaves out the
		// negative button.
		if (!TextUtils.isEmpty(cancelText)) {
			builder.setNegativeButton(cancelText, cancelListener);
		}
		// show() both creates and displays the dialog, so the dialog returned is already on screen
		// and the caller can dismiss it later.
		return builder.show();
	}

	/**
	 * An input box under a title, with "确定" and "取消".
	 */
	public static AlertDialog showAlert(Context context, String title, EditText editText, boolean cancelable,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The caller keeps the EditText and reads its text in okListener. It must not already have
		// a parent view.
		builder.setView(editText);
		builder.setCancelable(cancelable);
		builder.setPositiveButton("确定", okListener);
		builder.setNegativeButton("取消", cancelListener);
		return builder.show();
	}

	/**
	 * A titled dialog whose view carries its own buttons.
	 */
	public static AlertDialog showAlert(Context context, String title, View view, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		builder.setCancelable(cancelable);
		// No buttons are set here, so the dialog closes through the view's own controls, the back
		// key when cancelable, or the caller dismissing the returned dialog.
		return builder.show();
	}

	/**
	 * A dialog made only of the given view.
	 */
	public static AlertDialog showAlert(Context context, View view, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setCancelable(cancelable);
		return builder.show();
	}

	/**
	 * Asks the user to sign in; OK opens the login screen.
	 */
	public static void showLoginAlert(final Context context) {
		showAlert(context, "速去登录…去登录…登录…录…（づ￣3￣）づ", "提示", "确定", true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes after the positive button, and the login screen opens over the
				// current one.
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}
}
