/*
 * Detail screen for one activity or topic, chosen by the JUMPTYPE extra. A list header shows the
 * presenter, the title, an optional topic tag, a verification mark and an HTML template in a
 * WebView, and a pull-to-refresh feed list follows it. onLoadDatas and each pull-down fetch the
 * header detail and the feed for activityid as two independent requests. Broadcasts from other
 * screens patch praise or comment counts, delete a row or reload the feed. The share button builds
 * its text from the loaded activity and reports successful shares; back closes open popups first,
 * and the receiver lives from initEvents to onDestroy.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.HdZtAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.Activities;
import com.fenvitec.shantu.data.ActivityBean;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Hand;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.FeedUtils;
import com.fenvitec.shantu.utils.LogUtils;
import com.fenvitec.shantu.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.xindaoapp.share.ShareSuccess;
import com.xindaoapp.share.UmShareWindow;

public class HdZtActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lv_feed;
	private HdZtAdapter adapter;
	private View header;
	private int pageIndex = 1;
	/**
	 * Activity id from the intent; used by both requests, the feed adapter and the share URL.
	 */
	private String activityid = "";
	private CircleImageView iv_userface;
	private TextView tv_title;
	private TextView tv_feedAuthor;
	private TextView tvTopicName;
	/**
	 * Replaced by response.data when the header loads; until then the share and click handlers
	 * read this freshly built instance.
	 */
	private Activities activities;
	private UmShareWindow shareWindow;
	private WebView webview;
	private HdZtReceiver receiver;
	/**
	 * Compared with JumpType.ACTIVITY to pick title, post button and topic tag, and matched
	 * against the type carried by each broadcast.
	 */
	private String mFeedType = "";
	private RelativeLayout layoutFeed;
	/**
	 * Presenter id taken from the header response; null until the header has loaded.
	 */
	private String userId;
	private ImageView ivSetFirst;
	private TextView tvSendHand;
	private RelativeLayout rlyt_send_hand;
	private ImageView vMark;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_hdzt;
	}

	@Override
	protected String getTopBarTitleStrRes() {
		// Yields "活动" when the JUMPTYPE extra equals ACTIVITY and "专题" otherwise; equals is called
		// on the extra, so the extra must be present.
		return getIntent().getSerializableExtra(ConstantValue.Feed.JUMPTYPE)
				.equals(ConstantValue.JumpType.ACTIVITY.toString()) ? "活动" : "专题";
	}

	@Override
	protected void initViews() {
		super.initViews();
		activities = new Activities();
		activityid = (String) getIntent().getSerializableExtra(
				ConstantValue.Feed.ACTIVITYID);
		mFeedType = (String) getIntent().getSerializableExtra(
				ConstantValue.Feed.JUMPTYPE);
		lv_feed = (PullToRefreshListView) findViewById(R.id.lv_feed);
		ivSetFirst = (ImageView) findViewById(R.id.iv_first);
		tvSendHand = (TextView) findViewById(R.id.tv_send_hand);
		// Inflated with no parent, so its child views are looked up in header rather than in the
		// activity layout.
		header = View.inflate(mContext, R.layout.hdzt_header, null);
		iv_userface = (CircleImageView) header.findViewById(R.id.iv_userface);
		tv_feedAuthor = (TextView) header.findViewById(R.id.tv_feedAuthor);
		tv_title = (TextView) header.findViewById(R.id.tv_title);
		tvTopicName = (TextView) header.findViewById(R.id.tv_topicname);
		webview = (WebView) header.findViewById(R.id.webview);
		// The header is added here, before initDatas sets an adapter, as older ListView versions
		// require.
		lv_feed.getRefreshableView().addHeaderView(header);
		vMark=(ImageView) header.findViewById(R.id.iv_hdzt_vmark);

		layoutFeed = (RelativeLayout) header.findViewById(R.id.layout_feed);
		rlyt_send_hand = (RelativeLayout) findViewById(R.id.rlyt_send_hand);
		// 设置该活动可发动态、或不可发动态
		if (ConstantValue.JumpType.ACTIVITY.toString().equals(mFeedType)) {
			rlyt_send_hand.setVisibility(View.VISIBLE);
		} else {
			rlyt_send_hand.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		// Refresh reloads the header and page 1; pageIndex is never incremented in this class, so
		// the feed request always asks for page 1.
		lv_feed.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				initHeader();
				initDatas(pageIndex + "");
			}
		});

		tvTopicName.setOnClickListener(this);
		tvSendHand.setOnClickListener(this);
		layoutFeed.setOnClickListener(this);

		receiver = new HdZtReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver is registered with ConstantValue.RECEIVER_PERMISSION, so only senders
		// holding that permission reach it.
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED");
		filter.addAction("com.fenvitec.shantu.fragmentfeeds.SHARECHANGED");
		filter.addAction("com.fenvitec.shantu.action_feed_delete");
		filter.addAction("refresh_fees");
		registerReceiver(receiver, filter, ConstantValue.RECEIVER_PERMISSION, null);
	}

	@Override
	protected void onLoadDatas() {
		super.onLoadDatas();
		// The header and feed requests are independent, and their responses may arrive in either
		// order.
		initHeader();
		initDatas(pageIndex + "");
	}

	private void initHeader() {
		getApi().getOpsActivityDetail(activityid,
				new Response.Listener<ActivityBean>() {
					@Override
					public void onResponse(ActivityBean response) {
						try {
							if (SUCCESS_CODE.equals(response.code)
									&& response != null && response.data != null) {
								activities = response.data;
								ImageLoader.getInstance().displayImage(
										response.data.profileUrl, iv_userface);
								tv_feedAuthor.setText(response.data.nickName);
								tv_title.setText(response.data.title);
								userId = response.data.presenterId;
								// The clickable topic tag appears only for the ACTIVITY type,
								// matching the post button rule in initViews.
								if (ConstantValue.JumpType.ACTIVITY.toString()
										.equals(mFeedType)) {
									tvTopicName
											.setText(response.data.topicName);
									tvTopicName.setVisibility(View.VISIBLE);
								} else {
									tvTopicName.setVisibility(View.GONE);
								}
								//v用户
								if (!TextUtils.isEmpty(response.data.signType)) {
									vMark.setVisibility(View.VISIBLE);
									String signType = response.data.signType;
									// USER, EDITOR and OFFICIAL each get their own icon; an
									// unknown sign type hides the mark, as an empty one does.
									if (ConstantValue.SignType.USER
											.toString().equals(signType)) {
										vMark.setImageResource(R.drawable.icon_small_v);
									} else if (ConstantValue.SignType.EDITOR
											.toString().equals(signType)) {
										vMark.setImageResource(R.drawable.icon_small_editv);
									} else if (ConstantValue.SignType.OFFICIAL
											.toString().equals(signType)) {
										vMark.setImageResource(R.drawable.icon_small_officialv);
									}else {
										vMark.setVisibility(View.GONE);
									}
								}else {
									vMark.setVisibility(View.GONE);
								}
								// These settings are applied again on every header load, including
								// each pull-down.
								webview.getSettings()
										.setJavaScriptEnabled(true);
								webview.getSettings()
										.setDefaultTextEncodingName("UTF-8");
								webview.getSettings().setSupportZoom(false); // 设置是否可缩放;
								webview.getSettings()
										.setDisplayZoomControls(false); // 不显示缩放按钮;
								webview.getSettings().setBuiltInZoomControls(
										true); // 启用内置缩放
								webview.getSettings().setUseWideViewPort(true); // 使用宽视口

								if (response.data.templateContent != null) {
									// BaseURL lets relative links and images in the template
									// resolve against the server; the WebView is shown even when
									// no template came back.
									webview.loadDataWithBaseURL(
											ConstantValue.BaseURL,
											response.data.templateContent,
											"text/html", "utf-8", null);
								}
								webview.setVisibility(View.VISIBLE);
								// Installs a client so that links tapped in the template open
								// inside this WebView.
								loadWebView();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					// Header errors are ignored, so the header keeps whatever it showed before.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	protected void initDatas(String pageIndex) {
		getApi().getActivityFeed(activityid, pageIndex + "",
				ConstantValue.UserInfos.getUserId(), new Response.Listener<Hand>() {
					@Override
					public void onResponse(Hand response) {
						// Success is reported before the code is checked; a code other than "1000"
						// then overrides it with the error text.
						onDataArrived(true, "");
						lv_feed.onRefreshComplete();
						if (response != null
								&& "1000".equals(response.code)) {
							if (response.datas != null
									&& response.datas.size() > 0) {
								// The first non-empty response builds the adapter; later ones go
								// through resetFirst. An empty list leaves the current rows in
								// place.
								if (adapter == null) {
									adapter = new HdZtAdapter(mContext,
											response.datas,
											R.layout.feed_list_item,
											R.layout.item_loading, activityid,
											ivSetFirst, mFeedType);
									lv_feed.setAdapter(adapter);
								} else {
									adapter.resetFirst(response.datas);
								}
							}
						} else {
							onDataArrived(false, R.string.loading_error_text);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lv_feed.onRefreshComplete();
						onDataArrived(false, R.string.loading_error_text);
					}
				});
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected android.view.View.OnClickListener getLeftViewClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		};
	}

	@Override
	protected int getTopBarRightImageViewRes() {
		return R.drawable.feed_share;
	}

	@Override
	protected android.view.View.OnClickListener getRightViewClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String shareUrl = "";
				String shareimage = "";
				String title = "";
				try {
					// Share text is built from activities.title, and the posted content adds a
					// mention suffix to the title text.
					shareUrl = ConstantValue.SHARE_ACTIVITY_KEY + activityid;
					title = activities.title + ","
							+ "小伙伴们快来围观吧！";
					final String content = activities.title + ","
							+ "小伙伴们快来围观吧！@闪兔漫画";
					// A new window is created on every tap, and the field keeps only the latest
					// one for dismissShareWindow.
					shareWindow = new UmShareWindow(mContext);
					shareWindow.setInfos(content, title, shareUrl, mContext,
							R.drawable.start_icon, ConstantValue.IMAGEURL
									+ shareimage);
					// 设置动画
					shareWindow.setAnimationStyle(R.style.PopupAnimation);
					shareWindow.showAtLocation(
							findViewById(R.id.top_bar), Gravity.BOTTOM, 0, 0);
					// On success the share is reported to the API with the channel; both the
					// response and any error are ignored.
					shareWindow.setShareSuccess(new ShareSuccess() {
						@Override
						public void success(String channel) {
							StApplication.getStApi().getShareNum(
											activityid,
											mFeedType,
											ConstantValue.UserInfos.getUserId(),
											content,
											String.valueOf(channel),
											new Response.Listener<BaseEntity>() {
												@Override
												public void onResponse(
														BaseEntity response) {
												}
											}, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(
														VolleyError error) {
												}
											});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 跳转至发布动态页面
		case R.id.tv_send_hand:
			intent = new Intent(mContext, PostFeedActivity.class);
			intent.putExtra("topicName", activities.topicName);
			startActivity(intent);
			break;
		// 跳转至个人中心
		case R.id.layout_feed:
			// Before the header loads userId is null, so equals fails and the tap opens
			// HisCenterActivity with a null USERID.
			if (ConstantValue.UserInfos.getUserId().equals(userId)) {
				intent = new Intent(mContext, MyCenterActivity.class);
			} else {
				intent = new Intent(mContext, HisCenterActivity.class);
			}
			intent.putExtra("USERID", userId);
			startActivity(intent);
			break;
		// 跳转至标签详情
		case R.id.tv_topicname:
			intent = new Intent(mContext, LabelDetailActivity.class);
			intent.putExtra("topicId", activities.topicId);
			intent.putExtra("topicName", activities.topicName);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void loadWebView() {
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView's default handling; the URL is loaded into the
				// same view instead.
				if (url != null) {
					webview.loadUrl(url);
				}
				return true;
			}
		});
	}

	private boolean dismissShareWindow(Context mContext) {
		// Returns true only when a showing window has a background view. The actual dismiss waits
		// 100 ms for the fade-out, then clears the field.
		if (shareWindow != null && shareWindow.isShowing()) {
			LinearLayout llytDismiss = shareWindow.getBgView();
			if (llytDismiss != null) {
				llytDismiss.setVisibility(View.GONE);
				llytDismiss.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.umeng_socialize_fade_out));
				// 延迟 100ms dismiss，让淡出动画先播放
				new Handler().postDelayed(new Runnable() {
					public void run() {
						LogUtils.i("11","shareWindow="+String.valueOf(shareWindow));
						if (shareWindow != null) {
							shareWindow.dismiss();
							shareWindow = null;
						}
					}
				}, 100);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the share window first, then any FeedUtils popup, and only then falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dismissShareWindow(mContext)) {
				return true;
			}
			if (FeedUtils.dismissWindow(mContext)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private boolean isFeedPosition(int position) {
		// Guards adapter calls against the -1 default and against positions past the current row
		// count.
		return adapter != null && position >= 0 && position < adapter.getCount();
	}

	private class HdZtReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String type = intent.getStringExtra(ConstantValue.FEEDTYPE);
			// -1 when the sender gave no position, which isFeedPosition rejects.
			int position = intent.getIntExtra(ConstantValue.Feed.POSITION, -1);
			if ("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED".equals(action)) {
				String count = intent
						.getStringExtra(ConstantValue.Feed.PRAISECOUNT);
				// Updates apply only when the broadcast's feed type matches this screen's type.
				if (mFeedType.equals(type) && isFeedPosition(position)) {
					adapter.setPraiseCount(position, count);
				}
			} else if ("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED".equals(action)) {
				String count = intent
						.getStringExtra(ConstantValue.Feed.COMMENTCOUNT);
				if (mFeedType.equals(type) && isFeedPosition(position)) {
					adapter.setCommentCount(position, count);
				}
			} else if ("com.fenvitec.shantu.action_feed_delete".equals(action)) {
				if (mFeedType.equals(type) && isFeedPosition(position)) {
					adapter.deleteFeed(position);
				}
			} else if ("refresh_fees".equals(action)) {
				// Reloads the feed through the pageIndex field, which is always 1 here.
				initDatas(pageIndex + "");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the sign-in handler registered for this request code, so that a
		// third-party login started from the share window can finish.
		UMSsoHandler ssoHandler = UmShareWindow.mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
