/*
 * Builds a three-entry popup menu with FeedRightDialog's item style. The caller fills in the two
 * owner labels with setTextViewStr, attaches listeners through the getters, and shows the menu
 * centred under the anchor.
 */
package com.fenvitec.shantu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The album filter menu dropped down under the title: all albums, the owner's, and the owner's
 * friends'. setTextViewStr names the owner, e.g. "我的" gives "我的云相册".
 */
public class MyPopDialog extends PopupWindow {

	private final TextView mTextViewAll;
	private final TextView mTextViewMine;
	private final TextView mTextViewHis;

	public MyPopDialog(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mTextViewAll = FeedRightDialog.addItem(content, "云相册");
		// These two entries have empty text until setTextViewStr is called, so it must run before
		// the menu is shown.
		mTextViewMine = FeedRightDialog.addItem(content, "");
		mTextViewHis = FeedRightDialog.addItem(content, "");
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xcc000000));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setTextViewStr(String mine, String his) {
		// Both labels get the same suffix. A null argument shows as the text "null" before it,
		// because string concatenation turns null into that.
		mTextViewMine.setText(mine + "云相册");
		mTextViewHis.setText(his + "云相册");
	}

	public TextView getTextViewAll() {
		return mTextViewAll;
	}

	public TextView getTextViewMine() {
		return mTextViewMine;
	}

	public TextView getTextViewHis() {
		return mTextViewHis;
	}

	public void showPopupWindow(View anchor) {
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Measured first, because the width is unknown before showing. Example: an anchor 300px
		// wide and a menu 200px wide give an x offset of 50.
		showAsDropDown(anchor, (anchor.getWidth() - getContentView().getMeasuredWidth()) / 2, 0);
	}

	public void dismissPopupWindow() {
		dismiss();
	}
}
