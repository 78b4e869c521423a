/*
 * Shows the current user's profile card and shortcut rows, switching between a logged-in layout
 * filled from the globally held user and an empty logged-out layout. initViews binds every view
 * and picks one of the two layouts, then initEvents wires clicks and registers a broadcast
 * receiver, so the views must exist before events are set. Most later updates arrive as
 * broadcasts. Login and logout swap the layouts, while data-change, profile-edit, fan and sign
 * actions start server queries whose callbacks rewrite the counts, name, avatar, badges and sign
 * label. Successful refreshes also replace the global user and its saved "user_info" copy, so
 * other screens read the same data.
 */
package com.fenvitec.shantu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.MessageCenterActivity;
import com.fenvitec.shantu.activity.MyAlbumsActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.activity.MyCollectActivity;
import com.fenvitec.shantu.activity.MyFansActivity;
import com.fenvitec.shantu.activity.MyPaintedActivity;
import com.fenvitec.shantu.activity.PersonDataActivity;
import com.fenvitec.shantu.activity.SettingActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.ReUserInfo;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.fragement.BaseFragement;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.utils.LoginUtils;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as its own click listener for every tappable row except the settings row, which uses
 * moreListener.
 */
public class UserFragment extends BaseFragement implements View.OnClickListener {
	private ImageView ivUsericon;
	private ImageView vMark;
	private TextView tvUserName;
	private TextView tvCarrotNum;
	private TextView tvSignAddCarrot;
	private TextView tvSign;
	private TextView tvEditInfo;
	private TextView tvAlbumNum;
	private TextView tvCollectNum;
	private TextView tvPainNum;
	private TextView tvFansNum;
	private ImageView ivAlbumIcon;
	private ImageView ivCollectIcon;
	private ImageView ivPainIcon;
	private ImageView ivFansIcon;
	private ImageView ivCarrotIcon;
	private ImageView ivSex;

	private LinearLayout llytMypain;
	private LinearLayout llytMycollect;
	private LinearLayout llytMyalbum;
	private LinearLayout llytMore;
	private LinearLayout llytMyFans;
	private LinearLayout llytMyCarrots;
	private RelativeLayout llytLogin;
	private String TAG = "UserFragment";
	private ImageView ivMsgReddot, ivUserMsg;
	/**
	 * Praise and comment counts last read from user data, passed as extras when the message icon
	 * opens MessageCenterActivity; they stay empty strings until some user data supplies them.
	 */
	private String praiseNum = "";
	private String commentNum = "";
	private ImageView mycarrotArrow;
	private TextView tvNewFansHint;
	private ImageView ivFansRightArrow;
	/**
	 * Last new-fan count reported by the server, kept as a string and sent to MyFansActivity as
	 * "newFansHint"; reset to "0" when the server reports none.
	 */
	private String newFansNum = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment machinery adds the returned view
		// to the container itself.
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		return view;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		ivMsgReddot = (ImageView) view.findViewById(R.id.msg_reddot);
		ivUserMsg = (ImageView) view.findViewById(R.id.iv_user_msg);
		ivUsericon = (ImageView) view.findViewById(R.id.iv_usericon);

		vMark = (ImageView) view.findViewById(R.id.iv_user_vmark);
		tvUserName = (TextView) view.findViewById(R.id.tv_username);
		ivSex = (ImageView) view.findViewById(R.id.iv_sex);
		mycarrotArrow = (ImageView) view.findViewById(R.id.iv_mycarrot_arrow);
		tvCarrotNum = (TextView) view.findViewById(R.id.tv_carrotnum);
		tvSignAddCarrot = (TextView) view.findViewById(R.id.tv_carrotnum_add);
		tvSign = (TextView) view.findViewById(R.id.tv_user_sign);
		tvEditInfo = (TextView) view.findViewById(R.id.tv_editinfo);
		tvAlbumNum = (TextView) view.findViewById(R.id.tv_myalbum_num);
		tvCollectNum = (TextView) view.findViewById(R.id.tv_mycollection_num);
		tvPainNum = (TextView) view.findViewById(R.id.tv_mypain_num);
		tvFansNum = (TextView) view.findViewById(R.id.tv_myfans_num);

		ivAlbumIcon = (ImageView) view.findViewById(R.id.iv_myalbum_icon);
		ivCollectIcon = (ImageView) view.findViewById(R.id.iv_mycollect_icon);
		ivPainIcon = (ImageView) view.findViewById(R.id.iv_mypain_icon);
		ivFansIcon = (ImageView) view.findViewById(R.id.iv_myfans_icon);
		ivCarrotIcon = (ImageView) view.findViewById(R.id.iv_mycarrots_icon);

		llytLogin = (RelativeLayout) view.findViewById(R.id.llyt_login);
		llytMypain = (LinearLayout) view.findViewById(R.id.llyt_mypain);
		llytMycollect = (LinearLayout) view.findViewById(R.id.llyt_mycollection);
		llytMyalbum = (LinearLayout) view.findViewById(R.id.llyt_myalbum);
		llytMore = (LinearLayout) view.findViewById(R.id.llyt_more);
		llytMyFans = (LinearLayout) view.findViewById(R.id.llyt_myfans);
		llytMyCarrots = (LinearLayout) view.findViewById(R.id.llyt_mycarrots);
		tvNewFansHint = (TextView) view.findViewById(R.id.tv_new_fans_hint);
		ivFansRightArrow = (ImageView) view.findViewById(R.id.iv_fans_right_arrow);

		// 判断是否登录
		if (ConstantValue.UserInfos.isLogined()) {
			// If filling the layout fails, loadLoginInfo falls back to the logged-out state on its
			// own.
			loadLoginInfo(ConstantValue.UserInfos.getUser());
		} else {
			// 未登录状态
			loadUnLoginInfo();
		}
	}

	@Override
	protected void initEvents(View view) {
		super.initEvents(view);

		// Each of these goes through onClick, which opens LoginActivity instead when nobody is
		// logged in; only the settings row gets moreListener, so it opens regardless of login.
		llytLogin.setOnClickListener(this);
		llytMypain.setOnClickListener(this);
		llytMycollect.setOnClickListener(this);
		llytMyalbum.setOnClickListener(this);
		llytMore.setOnClickListener(moreListener);
		tvSign.setOnClickListener(this);
		tvEditInfo.setOnClickListener(this);
		ivUserMsg.setOnClickListener(this);
		llytMyFans.setOnClickListener(this);
		llytMyCarrots.setOnClickListener(this);

		// The receiver is kept in a field so onDestroy can unregister the same object.
		receiver = new UserFragmentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN");
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT");
		filter.addAction("com.fenvitec.shantu.action.DETAILMODIFY");
		filter.addAction("com.fenvitec.shantu.UserFragment.DATACHANGED");
		filter.addAction("com.fenvitec.shantu.action.FANSNUMHINT");
		filter.addAction("com.fenvitec.shantu.action.sign_status_change");
		filter.addAction("com.fenvitec.shantu.action.background_image_change");
		filter.addAction("com.fenvitec.shantu.userfragment.action.PROGRESSDISMISS");
		filter.addAction("com.fenvitec.shantu.action_have_new_fans");
		filter.addAction("com.fenvitec.shantu.action_have_new_message");
		// Only broadcasts from inside this app reach the receiver: from API 33 it is registered as
		// not exported, and older versions ask senders for this app's signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter, ConstantValue.RECEIVER_PERMISSION, null);
		}
	}

	/**
	 * Any exception while filling the views, such as a null user or a non-numeric count, is
	 * treated as bad login data, and the catch block logs the user out.
	 */
	private void loadLoginInfo(User user) {
		try {
			ImageLoader.getInstance().displayImage(user.profileUrl, ivUsericon,
					ImageLoaderDisPlay.getUserFaceDisPlay());

			// A signType equal to USER, EDITOR or OFFICIAL picks its badge; any other value, empty
			// or not, hides the badge.
			if (!TextUtils.isEmpty(user.signType)) {
				vMark.setVisibility(View.VISIBLE);
				if (ConstantValue.SignType.USER.toString()
						.equals(user.signType)) {
					vMark.setImageResource(R.drawable.icon_big_v);
				} else if (ConstantValue.SignType.EDITOR.toString().equals(
						user.signType)) {
					vMark.setImageResource(R.drawable.icon_big_editv);
				} else if (ConstantValue.SignType.OFFICIAL.toString().equals(
						user.signType)) {
					vMark.setImageResource(R.drawable.icon_big_officialv);
				} else {
					vMark.setVisibility(View.GONE);
				}
			} else {
				vMark.setVisibility(View.GONE);
			}

			tvUserName.setText(user.nickName);
			ivAlbumIcon.setImageResource(R.drawable.icon_myalbum);
			ivCollectIcon.setImageResource(R.drawable.icon_mycollect);
			ivPainIcon.setImageResource(R.drawable.icon_mypain);
			ivFansIcon.setImageResource(R.drawable.icon_myfans);
			ivCarrotIcon.setImageResource(R.drawable.icon_mycarrots);

			// Counts go through changeViewCount, so "150" shows as "(99+)" and a missing value as
			// "(0)".
			changeViewCount(user.albumCount, tvAlbumNum);
			changeViewCount(user.favoritesCount, tvCollectNum);
			changeViewCount(user.feedCount, tvPainNum);
			changeViewCount(user.fansCount, tvFansNum);

			tvEditInfo.setVisibility(View.VISIBLE);
			tvSign.setVisibility(View.VISIBLE);
			ivSex.setVisibility(View.VISIBLE);
			// The carrot arrow shows only in the logged-out layout; loadUnLoginInfo makes it
			// visible again.
			mycarrotArrow.setVisibility(View.GONE);

			// For example, "12" shows "X12", while "", "0" or "-3" shows "X0"; a non-numeric value
			// throws and lands in the catch block.
			if (!TextUtils.isEmpty(user.carrotBalance)
					&& Integer.parseInt(user.carrotBalance) > 0) {
				tvCarrotNum.setText("X" + user.carrotBalance);
			} else {
				tvCarrotNum.setText("X" + 0);
			}
			// An unknown or missing sex hides the icon that was made visible just above.
			if ("MAN".equals(user.sex)) {
				ivSex.setImageResource(R.drawable.sex_man);
			} else if ("FEMALE".equals(user.sex)) {
				ivSex.setImageResource(R.drawable.sex_female);
			} else if ("MIDDLE".equals(user.sex)) {
				ivSex.setImageResource(R.drawable.sex_middle);
			} else {
				ivSex.setVisibility(View.GONE);
			}

			// The sign label is filled asynchronously, after this method has returned.
			getUserSignStatus(user);

			// The red dot needs a non-empty praise count and stays hidden when both counts are
			// "0"; praise "0" with comment "2" shows it and records both counts.
			if (user.msgInfo != null
					&& !TextUtils.isEmpty(user.msgInfo.praise)) {
				if ("0".equals(user.msgInfo.praise)
						&& "0".equals(user.msgInfo.comment)) {
					ivMsgReddot.setVisibility(View.GONE);
				} else {
					praiseNum = user.msgInfo.praise;
					commentNum = user.msgInfo.comment;
					ivMsgReddot.setVisibility(View.VISIBLE);
				}
			} else {
				ivMsgReddot.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Clears the global user, the layout and the saved copy, then broadcasts the logout
			// action, which the receiver registered in initEvents handles to end the provider
			// session and push alias.
			ConstantValue.UserInfos.setUser(null);
			loadUnLoginInfo();
			SharePrefUtil.saveObj(mContext, "user_info", null);
			mContext.sendBroadcast(new Intent("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT"));
		}
	}

	/**
	 * Resets every logged-in element to its placeholder: counts are blanked, badge, sign, edit and
	 * sex are hidden, icons switch to their inactive variants and the arrow replaces the fan hint.
	 */
	private void loadUnLoginInfo() {
		ivUsericon.setImageResource(R.drawable.unlogin_icon);
		tvUserName.setText("戳我登录，和兔子一起捡萝卜！");
		tvCarrotNum.setText("");
		tvAlbumNum.setText("");
		tvCollectNum.setText("");
		tvPainNum.setText("");
		tvFansNum.setText("");
		ivFansRightArrow.setVisibility(View.VISIBLE);
		tvNewFansHint.setVisibility(View.GONE);
		vMark.setVisibility(View.GONE);
		mycarrotArrow.setVisibility(View.VISIBLE);
		tvSign.setVisibility(View.GONE);
		tvEditInfo.setVisibility(View.GONE);
		ivSex.setVisibility(View.GONE);
		ivAlbumIcon.setImageResource(R.drawable.icon_un_myalbum);
		ivCollectIcon.setImageResource(R.drawable.icon_un_mycollect);
		ivPainIcon.setImageResource(R.drawable.icon_un_mypain);
		ivFansIcon.setImageResource(R.drawable.icon_un_myfans);
		ivCarrotIcon.setImageResource(R.drawable.icon_un_mycarrots);
		ivMsgReddot.setVisibility(View.GONE);
	}

	/**
	 * Asks the server for the new-fan count; the views change only for code "1000", and errors
	 * leave the current hint as it is.
	 */
	private void showFansNum() {
		try {
			getApi().getNewFansHint(ConstantValue.UserInfos.getUserId(),
					new Listener<BaseEntity>() {

						@Override
						public void onResponse(BaseEntity response) {
							if ("1000".equals(response.code)) {
								// For example, "3" shows the hint "3" and hides the arrow, while
								// "0" restores the arrow and resets newFansNum.
								if (Integer.parseInt(response.newFansNum) > 0) {
									tvNewFansHint.setVisibility(View.VISIBLE);
									ivFansRightArrow.setVisibility(View.GONE);
									newFansNum = response.newFansNum;
									tvNewFansHint
											.setText(newFansNum);
								} else {
									newFansNum = "0";
									ivFansRightArrow.setVisibility(View.VISIBLE);
									tvNewFansHint.setVisibility(View.GONE);
								}
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats a count for a bracketed label: "5" gives "(5)", "99" gives "(99)", "100" gives
	 * "(99+)", and null, empty, zero or negative gives "(0)". A non-numeric string makes
	 * Integer.parseInt throw NumberFormatException to the caller.
	 */
	private void changeViewCount(String count, TextView view) {
		if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
			if (Integer.parseInt(count) <= 99) {
				view.setText("(" + count + ")");
			} else {
				view.setText("(99+)");
			}
		} else {
			view.setText("(0)");
		}
	}

	/**
	 * Refreshes the counts, carrot balance and red dot from the server; name and avatar are left
	 * to modifyInfo. When nobody is logged in, no request is made.
	 */
	private void changeNumber() {
		try {
			if (ConstantValue.UserInfos.isLogined()) {
				getApi().queryUserHome(ConstantValue.UserInfos.getUserId(),
						new Listener<ReUserInfo>() {

							@Override
							public void onResponse(ReUserInfo response) {
								if (response != null
										&& "1000".equals(response.code)
										&& response.user != null) {
									// Stores the fresh user in memory and in preferences before
									// touching the views, so later reads of the global user see
									// the new counts.
									ConstantValue.UserInfos
											.setUser(response.user);
									SharePrefUtil
											.saveObj(mContext, "user_info",
													response.user);
									changeViewCount(response.user.albumCount,
											tvAlbumNum);
									changeViewCount(
											response.user.favoritesCount,
											tvCollectNum);
									changeViewCount(response.user.feedCount,
											tvPainNum);
									changeViewCount(response.user.fansCount,
											tvFansNum);
									if (!TextUtils
											.isEmpty(response.user.carrotBalance)
											&& Integer
													.parseInt(response.user.carrotBalance) > 0) {
										tvCarrotNum.setText("X"
												+ response.user.carrotBalance);
									} else {
										tvCarrotNum.setText("X" + 0);
									}

									// Unlike loadLoginInfo, the counts are copied whenever msgInfo
									// exists; when both are "0" the dot is hidden and
									// action_no_show_redHot is broadcast for other listeners.
									if (response.user.msgInfo != null) {
										praiseNum = response.user.msgInfo.praise;
										commentNum = response.user.msgInfo.comment;
										if ("0".equals(praiseNum)
												&& "0".equals(commentNum)) {
											ivMsgReddot.setVisibility(View.GONE);
											mContext.sendBroadcast(new Intent(
													"com.fenvitec.shantu.action_no_show_redHot"));
										} else {
											ivMsgReddot.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the user after a profile edit to update the name and avatar, then stores the new
	 * user globally and in preferences.
	 */
	private void modifyInfo() {
		try {
			getApi().queryUserHome(ConstantValue.UserInfos.getUserId(),
					new Listener<ReUserInfo>() {

						@Override
						public void onResponse(ReUserInfo response) {
							if (response != null
									&& "1000".equals(response.code)
									&& response.user != null) {
								// Compares against the global user before it is replaced further
								// down, so it needs a non-null global user and nickName.
								if (!ConstantValue.UserInfos.getUser().nickName
										.equals(response.user.nickName)) {
									tvUserName.setText(response.user.nickName);
								}
								if (!TextUtils.isEmpty(response.user.profileUrl)) {
									ImageLoader.getInstance().displayImage(
											response.user.profileUrl,
											ivUsericon,
											ImageLoaderDisPlay
													.getUserCenterFaceDisPlay());
								} else {
									ImageLoader.getInstance().displayImage("",
											ivUsericon,
											ImageLoaderDisPlay
													.getUserCenterFaceDisPlay());
								}
								ConstantValue.UserInfos.setUser(response.user);
								SharePrefUtil.saveObj(mContext, "user_info",
										response.user);
								// PROGRESSDISMISS is broadcast on success, on an empty or
								// non-"1000" response and on a network error, so whatever waits
								// for it is released in every outcome.
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.PROGRESSDISMISS"));
							} else {
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.PROGRESSDISMISS"));
							}

						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mContext.sendBroadcast(new Intent(
									"com.fenvitec.shantu.action.PROGRESSDISMISS"));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches the actions registered in initEvents; a receiver registered this way runs on the
	 * main thread, so it can touch views directly.
	 */
	private class UserFragmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN".equals(action)) {
				// Relies on the login flow having set the global user before sending this action.
				loadLoginInfo(ConstantValue.UserInfos.getUser());
				String channel = SharePrefUtil.getString(mContext, "CHANNEL",
						ConstantValue.channel);
				// For QQ logins the token, open id and expiry are copied into preferences under
				// the QQ_ keys.
				if ("QQ".equals(channel)) {
					SharePrefUtil.saveString(context, "QQ_ACCESS_TOKEN",
							StApplication.getTencent().getAccessToken());
					SharePrefUtil.saveString(context, "QQ_OPENID",
							StApplication.getTencent().getOpenId());
					SharePrefUtil.saveString(context, "QQ_EXPIRES_IN", ""
							+ StApplication.getTencent().getExpiresIn());
				}
				showFansNum();
				// Binds the push alias to the user id so pushes can be addressed to this user.
				PushManager.getInstance().bindAlias(mContext, ConstantValue.UserInfos.getUserId());
			} else if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGOUT".equals(action)) {
				String channel = SharePrefUtil.getString(mContext, "CHANNEL",
						ConstantValue.channel);
				// Ends the session of the provider stored as the channel; other channels get no
				// provider logout.
				if ("QQ".equals(channel)) {
					StApplication.getTencent().logout(mContext);
				} else if ("SINAWEIBO".equals(channel)) {
					LoginUtils.logoutSina(mContext);
				} else if ("WEIXIN".equals(channel)) {
					LoginUtils.logoutWeixin(mContext);
				}
				loadUnLoginInfo();
				// The channel is cleared in memory and in preferences, so the next login starts
				// without one.
				ConstantValue.channel = "";
				SharePrefUtil.saveString(mContext, "CHANNEL", "");
				PushManager.getInstance().unBindAlias(mContext, ConstantValue.UserInfos.getUserId());
			} else if ("com.fenvitec.shantu.UserFragment.DATACHANGED".equals(action)) {
				changeNumber();
			} else if ("com.fenvitec.shantu.action.DETAILMODIFY".equals(action)) {
				modifyInfo();
			} else if ("com.fenvitec.shantu.action.FANSNUMHINT".equals(action)) {
				showFansNum();
			} else if ("com.fenvitec.shantu.action.sign_status_change".equals(action)) {
				// Sets the signed label text that signIn checks to refuse a repeat.
				tvSign.setText("已签到");
			} else if ("com.fenvitec.shantu.action_have_new_fans".equals(action)) {
				// New fans change both the fan count and the new-fan hint, so both requests run.
				changeNumber();
				showFansNum();
			} else if ("com.fenvitec.shantu.action_have_new_message".equals(action)) {
				ivMsgReddot.setVisibility(View.VISIBLE);
			}
		}

	}

	private UserFragmentReceiver receiver;

	@Override
	public void onClick(View v) {
		// Logged-in clicks build an intent per view id; cases that set none, such as signing, the
		// carrot row or unknown ids, start nothing.
		Intent intent = null;
		if (ConstantValue.UserInfos.isLogined()) {
			switch (v.getId()) {
			case R.id.iv_user_msg:
				intent = new Intent(mContext, MessageCenterActivity.class);
				intent.putExtra("praiseNum", praiseNum);
				intent.putExtra("commentNum", commentNum);
				break;
			case R.id.llyt_login:
				intent = new Intent(mContext, MyCenterActivity.class);
				break;
			case R.id.tv_editinfo:
				intent = new Intent(mContext, PersonDataActivity.class);

				break;
			case R.id.tv_user_sign:
				signIn();
				break;
			case R.id.llyt_myfans:
				// Starts a count refresh before opening the fan list; the activity opens without
				// waiting for it.
				changeNumber();
				intent = new Intent(mContext, MyFansActivity.class);
				intent.putExtra("newFansHint", newFansNum);
				intent.putExtra("USERID", ConstantValue.UserInfos.getUserId());
				break;
			case R.id.llyt_mycarrots:

				break;
			case R.id.llyt_mypain:
				intent = new Intent(mContext, MyPaintedActivity.class);
				break;
			case R.id.llyt_mycollection:
				intent = new Intent(mContext, MyCollectActivity.class);
				break;
			case R.id.llyt_myalbum:
				intent = new Intent(mContext, MyAlbumsActivity.class);
				break;
			default:
				break;
			}
			if (null != intent) {
				// Every activity started here receives the user id as "USERID".
				intent.putExtra("USERID", ConstantValue.UserInfos.getUserId());
				startActivity(intent);
			}
		} else {
			// While logged out, any view routed here leads to login.
			Intent intent1 = new Intent(mContext, LoginActivity.class);
			startActivity(intent1);
		}
	}

	/**
	 * Settings stays reachable while logged out because this listener skips the login check.
	 */
	private View.OnClickListener moreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SettingActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Refuses a second sign-in by comparing the label with the text set on success or by
	 * getUserSignStatus, without asking the server.
	 */
	private void signIn() {
		try {
			if (tvSign.getText().toString().equals("已签到")) {
				Toast.makeText(mContext, "不许重复签到（╬￣皿￣）",
						Toast.LENGTH_SHORT).show();
			} else {
				getApi().userSign(ConstantValue.UserInfos.getUserId(),
						new Listener<BaseEntity>() {

							@Override
							public void onResponse(BaseEntity response) {
								if ("1000".equals(response.code)) {
									// Shows the carrot reward label with the sign animation and
									// hides it 1000 ms later; the Handler binds to the thread
									// running this callback.
									tvSignAddCarrot.setVisibility(View.VISIBLE);
									Animation animation = AnimationUtils
											.loadAnimation(mContext, R.anim.sign);
									tvSignAddCarrot.startAnimation(animation);
									tvSign.setText("已签到");
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											tvSignAddCarrot
													.setVisibility(View.GONE);
										}
									}, 1000);
									// Broadcasting DATACHANGED makes this fragment's own receiver
									// run changeNumber, which reloads the carrot balance.
									mContext.sendBroadcast(new Intent(
											"com.fenvitec.shantu.UserFragment.DATACHANGED"));
								}
							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code "2701" sets the signed label and "2702" the unsigned one; any other code, or an error,
	 * keeps the current text.
	 */
	private void getUserSignStatus(User user) {
		try {
			getApi().getSignStatus(user.userId, new Listener<BaseEntity>() {

				@Override
				public void onResponse(BaseEntity response) {

					if ("2701".equals(response.code)) {
						tvSign.setText("已签到");
					} else if ("2702".equals(response.code)) {
						tvSign.setText("签到");
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Page tracking starts on resume and ends in onPause with the same TAG, so each visible
		// period is counted once.
		MobclickAgent.onPageStart(TAG);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(TAG);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The null check covers a fragment destroyed before initEvents registered the receiver.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
