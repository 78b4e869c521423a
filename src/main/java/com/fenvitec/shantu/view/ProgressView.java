/*
 * A single static factory that creates a progress dialog with the given message and leaves
 * showing, cancelling and dismissing to the caller.
 */
package com.fenvitec.shantu.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the app's waiting dialog; the caller shows and dismisses it.
 */
public class ProgressView {

	public static ProgressDialog getPro(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}
}
