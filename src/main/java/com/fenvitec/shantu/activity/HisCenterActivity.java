/*
 * Shows another user's profile: a header with avatar, background, verification mark, sex icon,
 * signature, certificate and three counts, above a grid of that user's feeds. initViews inflates
 * the header and attaches it to the grid. loadDatas starts initUserHome, which fetches the profile
 * and, only on success, the first page of feeds, while queryFocus separately sets the follow
 * button. The follow button's text doubles as the follow state, and follow or unfollow callbacks
 * adjust the fans count by parsing the number on screen. A registered receiver reacts to login and
 * follow-list broadcasts, and switches to MyCenterActivity when the logged-in user is the one
 * shown.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.UserFeedsAdapter;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.ReUserInfo;
import com.fenvitec.shantu.data.UserFeedsBean;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ConstantValue.SignType;
import com.fenvitec.shantu.utils.ConstantValue.UserInfos;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.view.HeaderGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * A single onClick serves every clickable view in the header and the activity layout, dispatching
 * on view id.
 */
public class HisCenterActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Used as the page name for the MobclickAgent page start and end calls in onResume and
	 * onPause.
	 */
	private String TAG = "HisCenterActivity";
	private ImageView ivHisicon;
	private ImageView ivBackHis;
	private ImageView vMark;
	private TextView tvHisname;
	private ImageView ivSex;
	private ImageView ivBack;
	private TextView tvLabel;
	private TextView tvSignature;
	private TextView tvAttentionMe;
	private TextView tvFansNum;
	private TextView tvFocusNum;
	private TextView tvFeedsNum;
	private RelativeLayout fansNumLayout;
	private RelativeLayout focusNumLayout;
	private RelativeLayout feedsNumLayout;
	private View header;
	private HeaderGridView gvFeeds;
	private UserFeedsAdapter adapter;
	private ImageView ivBgpic;
	private ImageView ivBglayer;
	private TextView tvError;
	private HisCenterReceiver receiver;
	/**
	 * Both bar heights are filled at the start of initViews and later subtracted in
	 * errorPageHeight to size the error view.
	 */
	private int navigationBarHeight;
	private int statusBarHeight;
	private LinearLayout llytCertificate;
	private TextView tvCertificate;

	/**
	 * Id of the profile being shown, taken from the "USERID" extra and passed on to the fans,
	 * focus and painted screens.
	 */
	private String userId = "";
	/**
	 * Feed page number, sent as a string; the code here only ever sets it to 1, including on
	 * retry.
	 */
	private int count = 1;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_hiscenter;
	}

	@Override
	protected void initViews() {
		super.initViews();
		getTopHeight();
		getNavigationBarHeight();
		// A missing extra leaves userId null, which loadDatas turns into an error state instead of
		// a request.
		userId = getIntent().getStringExtra("USERID");
		// The header is inflated without a parent, so its views are found through header, while
		// ivBackHis and gvFeeds come from the activity layout.
		header = View.inflate(mContext, R.layout.item_center_header, null);
		ivHisicon = (ImageView) header.findViewById(R.id.center_usericon);
		vMark = (ImageView) header.findViewById(R.id.iv_v_mark);
		tvHisname = (TextView) header.findViewById(R.id.center_username);
		tvHisname.setShadowLayer(10, 0, 0, Color.GRAY);
		ivSex = (ImageView) header.findViewById(R.id.center_sex);
		tvSignature = (TextView) header.findViewById(R.id.tv_signature);
		tvSignature.setShadowLayer(10, 0, 0, Color.GRAY);
		tvAttentionMe = (TextView) header.findViewById(R.id.tv_attentionme);
		llytCertificate = (LinearLayout) header.findViewById(R.id.llyt_certificate);
		tvCertificate = (TextView) header.findViewById(R.id.tv_certificate);
		tvCertificate.setShadowLayer(10, 0, 0, Color.GRAY);
		tvFansNum = (TextView) header.findViewById(R.id.center_fans);
		tvFocusNum = (TextView) header.findViewById(R.id.center_focus);
		tvFeedsNum = (TextView) header.findViewById(R.id.center_feeds);
		ivBack = (ImageView) header.findViewById(R.id.iv_back);
		tvLabel = (TextView) header.findViewById(R.id.tv_label);
		tvLabel.setText(R.string.hispaintedstr);
		tvError = (TextView) header.findViewById(R.id.tv_error);
		focusNumLayout = (RelativeLayout) header.findViewById(R.id.focus_rl);
		fansNumLayout = (RelativeLayout) header.findViewById(R.id.fans_rl);
		feedsNumLayout = (RelativeLayout) header.findViewById(R.id.feed_rl);
		ivBgpic = (ImageView) header.findViewById(R.id.iv_bgpic);
		ivBglayer = (ImageView) header.findViewById(R.id.iv_bglayer);
		ivBglayer.setImageResource(R.drawable.bg_transparent_layer);
		ivBackHis = (ImageView) findViewById(R.id.iv_back_his);

		gvFeeds = (HeaderGridView) findViewById(R.id.gv_feeds);
		// The header becomes part of the grid, so profile info scrolls together with the feeds.
		gvFeeds.addHeaderView(header);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		fansNumLayout.setOnClickListener(this);
		focusNumLayout.setOnClickListener(this);
		feedsNumLayout.setOnClickListener(this);
		tvAttentionMe.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivBackHis.setOnClickListener(this);
		tvError.setOnClickListener(this);
		// 注册广播
		receiver = new HisCenterReceiver();
		// Only broadcasts from senders holding ConstantValue.RECEIVER_PERMISSION are delivered;
		// the two actions match the branches in HisCenterReceiver, which onDestroy unregisters.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN");
		filter.addAction("com.fenvitec.shantu.action.refreshFocusFansList");
		mContext.registerReceiver(receiver, filter, ConstantValue.RECEIVER_PERMISSION, null);
	}

	@Override
	public void loadDatas() {
		super.loadDatas();
		// Only null is caught here; an empty id still goes on to the profile request.
		if (userId == null) {
			onDataArrived(false, R.string.loading_error_text);
		} else {
			initUserHome();
		}
	}

	/**
	 * 用户首页
	 */
	private void initUserHome() {
		try {
			mApi.getUserHomePage(userId, new Listener<ReUserInfo>() {

				@Override
				public void onResponse(ReUserInfo response) {
					// The error state is cleared as soon as any response arrives, then set again
					// below if the code isn't "1000" or user is missing.
					onDataArrived(true, "");
					if (response != null
							&& "1000".equals(response.code)
							&& response.user != null) {
						if (!TextUtils.isEmpty(response.user.profileUrl)) {
							ImageLoader.getInstance().displayImage(
									response.user.profileUrl, ivHisicon,
									ImageLoaderDisPlay
											.getUserFaceDisPlay());
						} else {
							// An empty url is still passed to the loader so the face display
							// options handle the view rather than leaving the previous image.
							ImageLoader.getInstance()
									.displayImage("", ivHisicon,
											ImageLoaderDisPlay
													.getUserFaceDisPlay());
						}
						if (!TextUtils
								.isEmpty(response.user.backgroundPic)) {
							// The background is a relative path joined to ConstantValue.IMAGEURL,
							// unlike profileUrl, which is used as given.
							ImageLoader.getInstance().displayImage(
									ConstantValue.IMAGEURL
											+ response.user.backgroundPic,
									ivBgpic,
									ImageLoaderDisPlay.getUserBgDisPlay());
						} else {
							ImageLoader.getInstance().displayImage("",
									ivBgpic,
									ImageLoaderDisPlay.getUserBgDisPlay());
						}
						// signType is compared with the enum names; any other value, including
						// null, hides the mark.
						if (SignType.USER.toString().equals(
								response.user.signType)) {
							vMark.setImageResource(R.drawable.icon_big_v);
						} else if (SignType.EDITOR.toString().equals(
								response.user.signType)) {
							vMark.setImageResource(R.drawable.icon_big_editv);
						} else if (SignType.OFFICIAL.toString().equals(
								response.user.signType)) {
							vMark.setImageResource(R.drawable.icon_big_officialv);
						} else {
							vMark.setVisibility(View.GONE);
						}
						tvHisname.setText(response.user.nickName);
						// Made visible before the checks so a later reload can show the icon again
						// after an unknown value hid it.
						ivSex.setVisibility(View.VISIBLE);
						if ("MAN".equals(response.user.sex)) {
							ivSex.setImageResource(R.drawable.sex_man);
						} else if ("FEMALE".equals(response.user.sex)) {
							ivSex.setImageResource(R.drawable.sex_female);
						} else if ("MIDDLE".equals(response.user.sex)) {
							ivSex.setImageResource(R.drawable.sex_middle);
						} else {
							ivSex.setVisibility(View.GONE);
						}
						if (TextUtils.isEmpty(response.user.signature)) {
							tvSignature.setText(R.string.null_hint);
						} else {
							tvSignature.setText(response.user.signature);
						}
						if (TextUtils.isEmpty(response.user.certificate)) {
							llytCertificate.setVisibility(View.GONE);
						} else {
							llytCertificate.setVisibility(View.VISIBLE);
							tvCertificate.setText(response.user.certificate);
						}
						// Counts arrive as strings; empty or null ones show "0", which keeps the
						// later Integer.parseInt in addFocus and cancelFocus working on a number.
						changeViewCount(response.user.fansCount,
								tvFansNum);
						changeViewCount(response.user.focusCount,
								tvFocusNum);
						changeViewCount(response.user.feedCount,
								tvFeedsNum);
						// Feeds are requested only after a successful profile response.
						initUserFeeds(String.valueOf(count));
					} else {
						onDataArrived(false, R.string.loading_error_text);
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					onDataArrived(false, R.string.network_error);
				}
			});
			// Runs right after the profile request is queued, without waiting for its answer.
			queryFocus();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 作者主页插画列表
	 */
	private void initUserFeeds(String count) {
		try {
			onDataArrived(true, "");
			mApi.getHomePageFeeds(userId, count, new Listener<UserFeedsBean>() {
				@Override
				public void onResponse(UserFeedsBean response) {
					if (response != null
							&& "1000".equals(response.code)) {
						if (response.userFeeds != null
								&& response.userFeeds.size() > 0) {
							// The first non-empty result creates and attaches the adapter; later
							// results replace its contents through resetFirst.
							if (adapter == null) {
								adapter = new UserFeedsAdapter(mContext,
										response.userFeeds,
										R.layout.item_cover,
										R.layout.item_loading,
										ConstantValue.sScreenWidth, userId);
								gvFeeds.setAdapter(adapter);
							} else {
								adapter.resetFirst(response.userFeeds);
							}
							tvError.setVisibility(View.GONE);
						} else {
							// Both an empty feed list and a non-"1000" code end in the full-height
							// error view.
							errorPageHeight(R.string.loading_error_text);
						}
					} else {
						errorPageHeight(R.string.null_hint);
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure shows the page error only when no feeds are on screen, so
					// existing items stay visible.
					if (adapter == null || adapter.getCount() == 0) {
						onDataArrived(false, R.string.network_error);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载不到数据时显示errorpage的高度
	 */
	private void errorPageHeight(int strId) {
		// tvError lives inside the header, so it is shrunk to 0 first to keep its old height out
		// of the header measurement below.
		tvError.setHeight(0);
		// Fills the rest of the screen: with screen 1920, header 800, status bar 72 and navigation
		// bar 144, the error view gets 904 pixels.
		int pixels = ConstantValue.sScreenHeight - getHeadHeight(header)
				- statusBarHeight - navigationBarHeight;
		tvError.setHeight(pixels);
		tvError.setVisibility(View.VISIBLE);
		tvError.setText(R.string.null_hint);
		// An empty adapter is attached so the grid still shows the header when no feeds were ever
		// loaded.
		if (adapter == null) {
			adapter = new UserFeedsAdapter(mContext, new ArrayList<>(),
					R.layout.item_cover, R.layout.item_loading,
					ConstantValue.sScreenWidth, userId);
			gvFeeds.setAdapter(adapter);
		}
	}

	/**
	 * 获取列表头部视图的高度
	 */
	private int getHeadHeight(View view) {
		// Measuring with UNSPECIFIED in both directions yields the header's natural, unconstrained
		// height.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	/**
	 * 获取顶部状态栏的高度
	 */
	private void getTopHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame is taken as the status bar height.
		statusBarHeight = frame.top;
	}

	/**
	 * 获取虚拟导航键的高度
	 */
	private void getNavigationBarHeight() {
		Resources resources = mContext.getResources();
		// Looks up the system dimension by name in the "android" package rather than through a
		// compile-time resource id.
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		navigationBarHeight = resources.getDimensionPixelSize(resourceId);
	}

	/**
	 * 粉丝数改变
	 */
	private void changeNumber() {
		try {
			// Refreshes only the fans count through queryUserHome; errors are ignored and the old
			// number stays.
			getApi().queryUserHome(userId, new Listener<ReUserInfo>() {
				@Override
				public void onResponse(ReUserInfo response) {
					if (response != null
							&& "1000".equals(response.code)) {
						if (response.user != null) {
							changeViewCount(response.user.fansCount,
									tvFansNum);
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

	// 查询是否已关注该用户
	private void queryFocus() {
		// Asks whether the logged-in user follows the shown user; with code "1000", data "true"
		// means following, and any other code leaves the text unchanged.
		mApi.getUserFocusStatus(userId, UserInfos.getUserId(),
				new Response.Listener<BaseEntity>() {
					@Override
					public void onResponse(BaseEntity response) {
						if ("1000".equals(response.code)) {
							if ("true".equals(response.data)) {
								tvAttentionMe.setText("已关注");
							} else {
								tvAttentionMe.setText("+关注");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the three count layouts set intent, and each passes the shown userId on.
		Intent intent = null;
		switch (v.getId()) {

		case R.id.tv_attentionme:
			if (UserInfos.isLogined()) {
				// The follow state is read from the button text, so it relies on the exact strings
				// set in queryFocus, addFocus and cancelFocus.
				if ("已关注".equals(tvAttentionMe.getText())) {
					cancelFocus(userId, UserInfos.getUserId());
				} else {
					addFocus(userId, UserInfos.getUserId());
				}
			} else {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				// After login returns, onActivityResult reacts regardless of the request or result
				// code.
				startActivityForResult(loginIntent, 1091);
			}
			break;
		case R.id.fans_rl:
			intent = new Intent(mContext, MyFansActivity.class);
			break;
		case R.id.focus_rl:
			intent = new Intent(mContext, MyFocusActivity.class);
			break;
		case R.id.feed_rl:
			intent = new Intent(mContext, MyPaintedActivity.class);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_error:
			// Retry resets the page to 1 and reloads only the feeds, not the profile.
			tvError.setText("正在加载...");
			count = 1;
			initUserFeeds(String.valueOf(count));
			break;
		case R.id.iv_back_his:
			finish();
			break;
		}
		if (intent != null) {
			intent.putExtra("USERID", userId);
			startActivity(intent);
		}
	}

	/**
	 * 添加关注
	 */
	private void addFocus(String focusUserId, String fansUserId) {
		try {
			mApi.addFocus(focusUserId, fansUserId,
					new Listener<BaseEntity>() {
						@Override
						public void onResponse(BaseEntity response) {
							if ("1000".equals(response.code)) {
								// The fans count is bumped from the number on screen, for example
								// "12" becomes "13", before the server is asked again.
								tvAttentionMe.setText("已关注");
								// 该用户的粉丝数加一
								tvFansNum.setText(String
										.valueOf(Integer.parseInt(tvFansNum
												.getText().toString()) + 1));
								// 添加关注成功后发广播通知刷新列表
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.refreshFocusFansList"));
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.refreshFocusList"));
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
	 * 取消关注
	 */
	private void cancelFocus(String focusUserId, String fansUserId) {
		try {
			mApi.cancelFocus(focusUserId, fansUserId,
					new Listener<BaseEntity>() {
						@Override
						public void onResponse(BaseEntity response) {
							if ("1000".equals(response.code)) {
								// Mirrors addFocus, decrementing the displayed fans count, and
								// also sends action_focus_status, which addFocus does not.
								tvAttentionMe.setText("+关注");
								tvFansNum.setText(String
										.valueOf(Integer.parseInt(tvFansNum
												.getText().toString()) - 1));
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action_focus_status"));
								// 取消关注后发广播通知刷新列表
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.refreshFocusFansList"));
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.refreshFocusList"));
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
	 * Null and empty both show "0"; any other string is shown unchanged.
	 */
	private void changeViewCount(String count, TextView showView) {
		if (!TextUtils.isEmpty(count)) {
			showView.setText(count);
		} else {
			showView.setText("0");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the user who just logged in is the one being viewed, the page is replaced by their
		// own center; otherwise only the follow status is reloaded.
		if (UserInfos.getUserId().equals(userId)) {
			Intent intent = new Intent(mContext, MyCenterActivity.class);
			intent.putExtra("USERID", UserInfos.getUserId());
			startActivity(intent);
			finish();
		} else {
			try {
				queryFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class HisCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Same handling as onActivityResult, for logins reported by broadcast.
			if ("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN".equals(action)) {
				if (UserInfos.getUserId().equals(userId)) {
					Intent i = new Intent(mContext, MyCenterActivity.class);
					i.putExtra("USERID",
							UserInfos.getUserId());
					startActivity(i);
					finish();
				} else {
					queryFocus();
				}
			} else if ("com.fenvitec.shantu.action.refreshFocusFansList".equals(action)) {
				// Also fires after this activity's own follow or unfollow, reloading the fans
				// count from the server.
				changeNumber();
			}
		}
	}

	@Override
	protected void onResume() {
		// Page start is recorded before the base onResume and page end before the base onPause,
		// both keyed by TAG.
		MobclickAgent.onPageStart(TAG); // 自定义页面名称
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is created in initEvents, so the null check covers a destroy before that
		// ran.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

}
