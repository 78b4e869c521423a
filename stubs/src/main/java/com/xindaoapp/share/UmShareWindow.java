// Stand-in for the share module's share board: a full-screen PopupWindow with a dimmed background and a row of
// platform buttons. Nothing is sent to any platform; tapping a button closes the board and reports the share as done
// for that platform (its SHARE_MEDIA name). It wraps the PopupWindow rather than extending it, because with the
// current SDK's generic findViewById a call like showAtLocation(findViewById(id), ...) would be ambiguous between
// PopupWindow's View and IBinder overloads.
package com.xindaoapp.share;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class UmShareWindow {

	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
	private static final String[] PLATFORM_NAMES = { "微信", "朋友圈", "QQ", "QQ空间", "新浪微博" };

	private final PopupWindow mPopupWindow;
	private final LinearLayout mBgView;
	private final TextView mTitleView;
	private ShareSuccess mShareSuccess;

	public UmShareWindow(Context context) {
		mBgView = new LinearLayout(context);
		mBgView.setOrientation(LinearLayout.VERTICAL);
		mBgView.setGravity(Gravity.BOTTOM);
		mBgView.setBackgroundColor(0x80000000);
		mBgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout board = new LinearLayout(context);
		board.setOrientation(LinearLayout.VERTICAL);
		board.setBackgroundColor(Color.WHITE);
		mTitleView = new TextView(context);
		board.addView(mTitleView);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < PLATFORMS.length; i++) {
			final SHARE_MEDIA platform = PLATFORMS[i];
			Button button = new Button(context);
			button.setText(PLATFORM_NAMES[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					mShareSuccess.success(platform.name());
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		board.addView(row);
		mBgView.addView(board, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow = new PopupWindow(mBgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setAnimationStyle(int animationStyle) {
		mPopupWindow.setAnimationStyle(animationStyle);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	/** Only the title is shown on the board; the rest of the payload would go to the platform. */
	public void setInfos(String content, String title, String url, Context context, int iconResId, String imageUrl) {
		mTitleView.setText(title);
	}

	public LinearLayout getBgView() {
		return mBgView;
	}

	public void setShareSuccess(ShareSuccess shareSuccess) {
		mShareSuccess = shareSuccess;
	}
}
