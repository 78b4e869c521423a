/*
 * Builds a two-entry popup menu in code, with no layout file. The constructor stacks two styled
 * text items in a vertical layout. The screen reaches the items through the getters to attach
 * listeners or hide one, then calls showPopupWindow, which measures the content so the menu can be
 * placed against the anchor.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvitec.shantu.utils.CommonUtils;

/**
 * The more menu of the feed detail screen: "举报" and "删除", dropped down at the right edge below
 * the anchor. The screen hides the entry that does not apply and sets the click listeners.
 */
public class FeedRightDialog extends PopupWindow {

	private final TextView mReportView;
	private final TextView mDeleteView;

	public FeedRightDialog(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mReportView = addItem(content, "举报");
		mDeleteView = addItem(content, "删除");
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A translucent black background, together with focus and outside touch, lets a tap
		// outside the menu close it.
		setBackgroundDrawable(new ColorDrawable(0xcc000000));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * Package-visible so MyPopDialog builds its entries the same way: 15sp white text, 24dp by
	 * 10dp padding, appended at the bottom of content.
	 */
	static TextView addItem(LinearLayout content, String text) {
		Context context = content.getContext();
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(0xffffffff);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		item.setPadding(CommonUtils.dp2px(context, 24), CommonUtils.dp2px(context, 10), CommonUtils.dp2px(context, 24),
				CommonUtils.dp2px(context, 10));
		content.addView(item);
		return item;
	}

	public View getReportView() {
		return mReportView;
	}

	public View getDeleteView() {
		return mDeleteView;
	}

	/**
	 * GONE rather than INVISIBLE, so the menu shrinks to the remaining entry when it is measured.
	 */
	public void goneDelete() {
		mDeleteView.setVisibility(View.GONE);
	}

	public void goneReport() {
		mReportView.setVisibility(View.GONE);
	}

	public void showPopupWindow(View anchor) {
		// The window is not shown yet, so its width is only known after an unconstrained measure.
		// Example: an anchor 100px wide and a menu 160px wide give an x offset of -60, so the two
		// right edges meet.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(anchor, anchor.getWidth() - getContentView().getMeasuredWidth(), 0);
	}

	public void dismissPopupWindow() {
		dismiss();
	}
}
