/*
 * Holds the share and praise actions shared by the feed lists, plus the click routing for
 * home-page slots. A share click builds a popup, stores it in the static shareWindow, and shows it
 * at the bottom of the given activity view. When a platform reports success, the server records
 * the share and the count it returns is written back to the row, to the model and to a
 * SHARECHANGED broadcast. Praise works the same way through PRAISECHANGED. The home-page click
 * only builds an Intent from opsType and starts it, and does nothing for an unknown type.
 */
package com.fenvitec.shantu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.HdZtActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.OpsHot;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.data.template.FeedMainVO;
import com.xindaoapp.share.ShareSuccess;
import com.xindaoapp.share.UmShareWindow;

/**
 * 动态列表共用的点赞、分享，以及首页运营位的点击跳转
 */
public class FeedUtils {
	/**
	 * The one share popup this class knows about. A share click sets it and dismissWindow clears
	 * it, so only the most recently opened popup can be closed from here.
	 */
	private static UmShareWindow	shareWindow;

	/**
	 * 关闭正在显示的分享窗口（背景先淡出）；有窗口被关闭时返回true
	 */
	public static boolean dismissWindow(Context context) {
		if (shareWindow == null || !shareWindow.isShowing()) {
			return false;
		}
		LinearLayout bgView = shareWindow.getBgView();
		if (bgView != null) {
			bgView.setVisibility(View.GONE);
			bgView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_fade_out));
		}
		// The field is cleared at once, so a second call within the delay returns false and does
		// not dismiss twice. The real dismiss waits 100 ms so the background fade-out can start
		// first.
		final UmShareWindow window = shareWindow;
		shareWindow = null;
		// The no-argument Handler binds to the calling thread's Looper, so dismissWindow must be
		// called from a thread that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				window.dismiss();
			}
		}, 100);
		return true;
	}

	/**
	 * 分享动态：在 anchorViewId 所在界面底部弹出分享窗口，分享成功后上报并更新分享数
	 */
	public static View.OnClickListener shareListener(final Context context, final FeedMainVO value, final TextView shareCount,
			final int anchorViewId, final String feedType) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This text is built once and used twice: as the shared message and as the text
				// reported to the server with the share count.
				final String content = "我在闪兔漫画手绘圈分享了一个超萌赞的手绘，大家快来围观( " + value.feedVO.content + ")。@闪兔漫画 最好玩的手绘分享平台";
				String image = "";
				// The share image is the first imageInfos key if there is one, otherwise the first
				// pictures entry, otherwise an empty string.
				if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) {
					image = ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key;
				} else if (value.feedVO.pictures != null && value.feedVO.pictures.length > 0) {
					image = ConstantValue.IMAGEURL + value.feedVO.pictures[0];
				}
				// Every click makes a new popup and overwrites the field without dismissing an
				// older one.
				shareWindow = new UmShareWindow(context);
				shareWindow.setInfos(content, "闪兔漫画手绘圈 -" + value.feedVO.content, ConstantValue.SHAREURL_KEY + value.feedVO.feedId,
						context, R.drawable.start_icon, image);
				shareWindow.setAnimationStyle(R.style.PopupAnimation);
				// The context must be an Activity that contains anchorViewId, because the cast and
				// the lookup depend on it.
				View anchor = ((Activity) context).findViewById(anchorViewId);
				shareWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
				shareWindow.setShareSuccess(new ShareSuccess() {
					@Override
					public void success(String platform) {
						// The server is told only after a platform reports success. The platform
						// is turned into text by concatenation.
						StApplication.getStApi().getShareNum(value.feedVO.feedId, "FEED", ConstantValue.UserInfos.getUserId(), content,
								platform + "", new Response.Listener<BaseEntity>() {
									@Override
									public void onResponse(BaseEntity response) {
										// The server's reply is taken as the new total. It updates
										// the visible count and the model, and the broadcast
										// carries feedType so other lists can sync. Nothing
										// happens on error.
										if ("1000".equals(response.code) && response.data != null) {
											shareCount.setText(response.data);
											value.socialVo.shareCount = Long.valueOf(response.data);
											Intent intent = new Intent("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED");
											intent.putExtra(ConstantValue.Feed.SHARECOUNT, response.data);
											intent.putExtra(ConstantValue.FEEDTYPE, feedType);
											context.sendBroadcast(intent);
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								});
					}
				});
			}
		};
	}

	/**
	 * 给动态点赞（调用前已确认登录且未赞过）；"1000" 时广播 PRAISECHANGED 让列表更新，"5010" 表示已赞过
	 */
	public static void praiseListener(final Context context, final FeedMainVO value, final TextView tvPraise, final ImageView ivPraise,
			final int position, final String feedType) {
		// The animation starts before the request, so it plays even when the request later fails.
		PraiseAnimUtils.getPraiseAnim(context, ivPraise);
		// getUser() is dereferenced at once, so a logged-in user is required, as the method
		// comment says.
		User user = ConstantValue.UserInfos.getUser();
		StApplication.getStApi().getPraiseNum(user.userId, value.userVO.userId, user.profileUrl, value.feedVO.feedId, "FEED",
				user.signType, new Response.Listener<BaseEntity>() {
					@Override
					public void onResponse(BaseEntity response) {
						// Both codes mark the feed as praised locally. Only "1000" broadcasts, so
						// an already-praised reply changes just this row. The position lets
						// receivers find their own copy of the row.
						if ("1000".equals(response.code) || "5010".equals(response.code)) {
							tvPraise.setText(response.data);
							value.feedVO.praise = true;
							ivPraise.setImageResource(R.drawable.icon_praised);
						}
						if ("1000".equals(response.code)) {
							Intent intent = new Intent("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED");
							intent.putExtra(ConstantValue.Feed.POSITION, position);
							intent.putExtra(ConstantValue.Feed.PRAISECOUNT, response.data);
							intent.putExtra(ConstantValue.FEEDTYPE, feedType);
							context.sendBroadcast(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * 首页运营位点击：按 opsType（JumpType）打开漫画、动态、活动/专题或公告
	 */
	public static void setHomeOnClick(final Context context, View view, final OpsHot opsHot) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String opsType = opsHot.opsType;
				Intent intent = null;
				// The enum values are compared by toString(). A null or unmatched opsType leaves
				// intent null, and the click is ignored.
				if (ConstantValue.JumpType.CARTOON.toString().equals(opsType)) {
					intent = new Intent(context, ComicDetailActivity.class);
					intent.putExtra(ConstantValue.BookInfo.BID, opsHot.opsId);
				} else if (ConstantValue.JumpType.FEED.toString().equals(opsType)) {
					intent = new Intent(context, FeedDetailActivity.class);
					intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.OTHER.toString());
					intent.putExtra(ConstantValue.Feed.JUMPTYPE, ConstantValue.FeedType.OTHER.toString());
					// Unlike taps on a list row, these jumps pass position -1 and a fixed feed
					// type.
					intent.putExtra(ConstantValue.Feed.POSITION, -1);
					intent.putExtra(ConstantValue.Feed.FEEDID, opsHot.opsId);
				} else if (ConstantValue.JumpType.ACTIVITY.toString().equals(opsType)
						|| ConstantValue.JumpType.SPECIAL.toString().equals(opsType)) {
					// Activities and specials open the same screen, and the raw opsType is passed
					// as JUMPTYPE so that screen can tell them apart.
					intent = new Intent(context, HdZtActivity.class);
					intent.putExtra(ConstantValue.Feed.ACTIVITYID, opsHot.opsId);
					intent.putExtra(ConstantValue.Feed.JUMPTYPE, opsType);
				} else if (ConstantValue.JumpType.NOTICE.toString().equals(opsType)) {
					intent = new Intent(context, FeedDetailActivity.class);
					intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.NOTICE.toString());
					intent.putExtra(ConstantValue.Feed.JUMPTYPE, ConstantValue.FeedType.NOTICE.toString());
					intent.putExtra(ConstantValue.Feed.POSITION, -1);
					intent.putExtra(ConstantValue.Feed.FEEDID, opsHot.opsId);
				}
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});
	}
}
