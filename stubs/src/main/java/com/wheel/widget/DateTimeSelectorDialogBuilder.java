// Stand-in for the wheel date-time picker: a platform DatePickerDialog that hands the picked day back as "yyyy-MM-dd".
package com.wheel.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeSelectorDialogBuilder {

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}

	private final DatePickerDialog mDialog;
	private OnSaveListener mOnSaveListener;

	private DateTimeSelectorDialogBuilder(Context context) {
		Calendar today = Calendar.getInstance();
		mDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mOnSaveListener.onSaveSelectedDate(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1,
						dayOfMonth));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	public static DateTimeSelectorDialogBuilder getInstance_2(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	public void setOnSaveListener(OnSaveListener onSaveListener) {
		mOnSaveListener = onSaveListener;
	}

	/** Seeds the picker with a "yyyy-MM-dd" date; an empty or unreadable date leaves it on today. */
	public void setDate(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
			mDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			// keep today
		}
	}

	public void show() {
		mDialog.show();
	}
}
