/*
 * Shows a long toast and schedules its cancellation on the main thread, which gives durations
 * other than the two platform lengths.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages for the user. The platform toast knows only two lengths, so it is shown as a long
 * toast and cancelled after the given number of milliseconds.
 */
public class ToastView {

	public static void showToast(Context context, String msg, int duration) {
		final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
		// The cancel is posted to the main looper, whatever thread calls this. A duration longer
		// than the long toast length cannot extend the toast.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
