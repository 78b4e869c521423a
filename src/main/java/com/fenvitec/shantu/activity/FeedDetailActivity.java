/*
 * Shows one feed item with its comment list and lets the user praise, comment or reply to a
 * numbered floor, share, favorite, report or delete it. The feed comes either as a serialized
 * FeedMainVO in the launching intent or, when a jump type is given, is fetched by id. Either way
 * initFirstFloor rebuilds the adapter, loads the first comment page and sets up the top bar and
 * the more-menu dialog. The field value is the shown feed; praise, comment and favorite callbacks
 * change it and broadcast the caller's list position with new counts. initEvents relies on the
 * views and dialog that initViews looks up, so it must run after it.
 */
package com.fenvitec.shantu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.PostDetailAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Comment;
import com.fenvitec.shantu.data.CommentInfo;
import com.fenvitec.shantu.data.FeedDetailBean;
import com.fenvitec.shantu.data.template.FeedMainVO;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.FeedUtils;
import com.fenvitec.shantu.utils.PraiseAnimUtils;
import com.fenvitec.shantu.view.FeedRightDialog;
import com.fenvitec.shantu.view.ShantuAlert;
import com.fenvitec.shantu.view.ToastView;
import com.umeng.socialize.sso.UMSsoHandler;
import com.xindaoapp.share.UmShareWindow;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailActivity extends BaseFeedActivity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private PostDetailAdapter mAdapter;
	private FeedMainVO value;
	private LinearLayout llytOption;
	private LinearLayout llytCommentedit;
	private RelativeLayout llytComment;
	private RelativeLayout llytShare;
	private ImageView ivRight, ivPraise;
	private TextView tvPraise, tvComment, tvShare;
	private EditText etComment;
	private Button btnSend;
	/**
	 * Feed type string from the intent. It goes to the adapter, is echoed in every change
	 * broadcast so receivers know which list to update, and chooses the notice or feed endpoint in
	 * onLoadDatas.
	 */
	private String mFeedType = "";
	/**
	 * Index of this feed in the caller's list, -1 when the intent lacks it; sent back with praise,
	 * comment and delete broadcasts.
	 */
	private int position = -1;
	private FeedRightDialog dialog;
	private ClickCommentReceiver commentReceiver;
	/**
	 * Fixed page number 1; initComment is only ever called with it, so only the first page of
	 * comments is loaded.
	 */
	private final int count = 1;
	private InputMethodManager imm;
	/**
	 * An empty jumpType means the feed object came in the intent; otherwise feedId is used to
	 * fetch it from the server.
	 */
	private String jumpType = "", feedId = "";

	// 以"回复N楼："开头的评论，冒号后有内容时才可发送
	private final TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A reply is text longer than 4 characters that starts with 回复, then digits up to the
			// first 楼 and a colon. Such a reply enables send only if something follows the colon;
			// end + 2 skips 楼 and the one-character colon. Example: "回复12楼：" gives end = 4, "12"
			// is all digits, and substring(6) is empty, so send is disabled. "回复12楼：好" enables it.
			// Any other non-empty text enables send and empty text disables it.
			String ss = etComment.getText().toString().trim();
			if (ss.length() > 4 && (ss.contains("楼:") || ss.contains("楼："))) {
				if (ss.charAt(0) == '回' && ss.charAt(1) == '复' && Character.isDigit(ss.charAt(2))) {
					int end = ss.indexOf("楼");
					// When the digit run is broken before 楼, as in "回复1a楼：", the text is treated
					// as an ordinary comment and send is enabled.
					if (ss.substring(2, end).matches("[0-9]+")) {
						if (TextUtils.isEmpty(ss.substring(end + 2, ss.length()))) {
							btnSend.setEnabled(false);
						} else {
							btnSend.setEnabled(true);
						}
					} else {
						btnSend.setEnabled(true);
					}
				} else {
					btnSend.setEnabled(true);
				}
			} else if (TextUtils.isEmpty(ss)) {
				btnSend.setEnabled(false);
			} else {
				btnSend.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_feed_detail;
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected int getTopBarRightImageViewRes() {
		return R.drawable.feed_more;
	}

	@Override
	protected int getTopBarRightImageViewRes2() {
		return R.drawable.feed_share;
	}

	@Override
	protected int getTopBarRightImageViewRes3() {
		return R.drawable.feed_collect_selector;
	}

	@Override
	protected void initViews() {
		// Extras and views are read inside one try, so an exception stops the remaining lookups
		// while super.initViews still runs afterwards.
		try {
			jumpType = (String) getIntent().getSerializableExtra(ConstantValue.Feed.JUMPTYPE);
			feedId = (String) getIntent().getSerializableExtra(ConstantValue.Feed.FEEDID);
			value = (FeedMainVO) getIntent().getSerializableExtra(ConstantValue.Feed.FEED);
			position = getIntent().getIntExtra(ConstantValue.Feed.POSITION, -1);
			mFeedType = getIntent().getStringExtra(ConstantValue.FEEDTYPE);
			listView = (PullToRefreshListView) findViewById(R.id.lv_feeds);
			llytOption = (LinearLayout) findViewById(R.id.llyt_option);
			llytCommentedit = (LinearLayout) findViewById(R.id.llyt_commentedit);
			llytComment = (RelativeLayout) findViewById(R.id.rlyt_comment);
			llytShare = (RelativeLayout) findViewById(R.id.rlyt_share);
			tvPraise = (TextView) findViewById(R.id.tv_praise);
			tvComment = (TextView) findViewById(R.id.tv_comment);
			tvShare = (TextView) findViewById(R.id.tv_share);
			ivRight = (ImageView) getTopBarRightImageView();
			ivPraise = (ImageView) findViewById(R.id.iv_praise);
			etComment = (EditText) findViewById(R.id.et_comment);
			btnSend = (Button) findViewById(R.id.btn_send);
			// Send starts disabled and is enabled only by the text watcher once there is sendable
			// text.
			btnSend.setEnabled(false);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			dialog = new FeedRightDialog(FeedDetailActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.initViews();
	}

	@Override
	protected void initEvents() {
		// Pulling down rebuilds the whole detail view and reloads comment page 1 through
		// initFirstFloor.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initFirstFloor();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the soft keyboard, including the start of a
				// fling or drag.
				hideKeyBoard();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		llytComment.setOnClickListener(this);
		llytShare.setOnClickListener(this);
		findViewById(R.id.llyt_praise).setOnClickListener(this);
		btnSend.setOnClickListener(this);
		etComment.addTextChangedListener(watcher);
		commentReceiver = new ClickCommentReceiver();
		// Registered with a broadcast permission, so only senders holding
		// ConstantValue.RECEIVER_PERMISSION reach it; it is unregistered in onDestroy.
		mContext.registerReceiver(commentReceiver, new IntentFilter("com.fenvitec.shantu.fragmentfeeds.COMMENT"), ConstantValue.RECEIVER_PERMISSION, null);
		dialog.getReportView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				report();
				dialog.dismissPopupWindow();
			}
		});
		dialog.getDeleteView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				delete();
				dialog.dismissPopupWindow();
			}
		});
		super.initEvents();
	}

	@SuppressLint("NewApi")
	private void initFirstFloor() {
		try {
			// A fresh adapter over an empty list is set on every call, so previous rows disappear
			// until the initComment response fills them.
			List<Comment> list = new ArrayList<Comment>();
			mAdapter = new PostDetailAdapter(mContext, value, list, mFeedType, position, listView, getWindow(),
					FeedDetailActivity.this);
			listView.setAdapter(mAdapter);
			initComment(String.valueOf(count));
			// For templateId "3", pull-to-refresh is switched off and the title becomes the feed's
			// tags, or a fixed fallback title when tags are empty.
			if (value != null && value.templateId.equals("3")) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				if (!TextUtils.isEmpty(value.feedVO.tags)) {
					setTopBarTitle(value.feedVO.tags);
				} else {
					setTopBarTitle("公告");
				}
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// The more-menu keeps delete for the feed's author and report for everyone else.
			if (null != value && !ConstantValue.UserInfos.getUserId().equals(value.userVO.userId)) {
				dialog.goneDelete();
			} else {
				dialog.goneReport();
			}
			// Favorite status is fetched on every rebuild; its callback also rebinds the collect
			// button through initCollection.
			favoriteStatus(ConstantValue.UserInfos.getUserId(), value.feedVO.feedId, getTopBarRightImageView3());
			if (null != value) {
				// For templateId "2", logged-in users keep the more button with delete or report
				// chosen again, and logged-out users lose it. Every other template hides both the
				// more and the collect buttons.
				if ("2".equals(value.templateId)) {
					if (ConstantValue.UserInfos.isLogined()) {
						if (dialog != null && !value.userVO.userId.equals(ConstantValue.UserInfos.getUserId())) {
							dialog.goneDelete();
						} else {
							dialog.goneReport();
						}
					} else {
						ivRight.setVisibility(View.GONE);
					}
				} else {
					ivRight.setVisibility(View.GONE);
					getTopBarRightImageView3().setVisibility(View.GONE);
				}
			}
			// The top share button shares with the PAINT feed type, while the bottom share bar
			// passes an empty type.
			getTopBarRightImageView2().setOnClickListener(
					FeedUtils.shareListener(mContext, value, tvShare, R.id.top_bar, ConstantValue.FeedType.PAINT.toString())); 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void favoriteStatus(String userId, final String feedId, final ImageView imageView) {
		StApplication.getStApi().favoriteStatus(userId, feedId, new Response.Listener<BaseEntity>() {

					@Override
					public void onResponse(BaseEntity response) {
						// Code "5007" marks the feed as collected and "5008" as not; any other
						// code leaves the button and value untouched.
						if (response.code.equals("5008")) {
							imageView.setSelected(false);
							value.isCollection = false;
							initCollection(feedId, false);
						} else if (response.code.equals("5007")) {
							imageView.setSelected(true);
							value.isCollection = true;
							initCollection(feedId, true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error is handled like "not collected", so the button then
						// offers to add the favorite.
						imageView.setSelected(false);
						value.isCollection = false;
						initCollection(feedId, false);
					}
				});

	}

	private void initComment(String pageNumber) {
		mApi.queryComment(ConstantValue.appId, value.feedVO.feedId, pageNumber, new Response.Listener<CommentInfo>() {
			@Override
			public void onResponse(CommentInfo response) {
				// Only a response carrying a comment list replaces the adapter rows. Clearing
				// first keeps a refresh from appending the same page twice.
				if (response != null && response.comments != null) {
					onDataArrived(true, "");
					listView.onRefreshComplete();
					mAdapter.clearDatas();
					mAdapter.resetInfos(response.comments);
					mAdapter.notifyDataSetChanged();
				} else {
					// Without comments the refresh spinner is still stopped, so the pull gesture
					// does not stay stuck.
					listView.onRefreshComplete();
					if ("1".equals(count)) {
						onDataArrived(false, R.string.loading_error_text);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.onRefreshComplete();
				if ("1".equals(count)) {
					onDataArrived(false, R.string.loading_error_text);
				}
			}
		}

		);
	}

	@Override
	protected void onLoadDatas() {
		// With no jump type the feed in the intent is shown directly; if that feed is null nothing
		// is loaded here.
		if (TextUtils.isEmpty(jumpType)) {
			if (null != value) {
				initFirstFloor();
				onDataArrived(true, "");
			}
		} else {
			if (mFeedType.equals(ConstantValue.FeedType.NOTICE.toString())) {
				getNoticeDetail(feedId);
			} else {
				getFeedDetail(feedId);
			}
		}
		super.onLoadDatas();
	}

	private void getNoticeDetail(String feedId) {
		mApi.getFeedNoticeDetail(feedId, ConstantValue.UserInfos.getUserId(), new Response.Listener<FeedDetailBean>() {
			@Override
			public void onResponse(FeedDetailBean response) {
				// Only a success code with data replaces value and rebuilds the view; any other
				// code makes no call to onDataArrived.
				if ((SUCCESS_CODE.equals(response.code)) && response.data != null) {
					onDataArrived(true, "");
					value = response.data;
					initFirstFloor();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onDataArrived(false, R.string.network_error);
			}
		}

		);
	}

	/**
	 * Same flow as getNoticeDetail but against the general feed-detail endpoint.
	 */
	private void getFeedDetail(String feedId) {
		mApi.getFeedDetail(feedId, ConstantValue.UserInfos.getUserId(), new Response.Listener<FeedDetailBean>() {
			@Override
			public void onResponse(FeedDetailBean response) {
				if ((SUCCESS_CODE.equals(response.code)) && response.data != null) {
					onDataArrived(true, "");
					value = response.data;
					initFirstFloor();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onDataArrived(false, R.string.network_error);
			}
		}

		);
	}

	@Override
	protected View.OnClickListener getLeftViewClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The keyboard is hidden before finishing so it does not stay open over the
				// previous screen.
				hideKeyBoard();
				finish();
			}
		};
	}

	@Override
	protected View.OnClickListener getRightViewClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The more-menu popup is anchored to the bottom line view of the layout.
				dialog.showPopupWindow(findViewById(R.id.line_bottom));
			}
		};
		return listener;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_share:
			FeedUtils.shareListener(mContext, value,tvShare, R.id.top_bar, "").onClick(v);
			break;
		case R.id.rlyt_comment:
			showCommentEdit();
			break;
		case R.id.llyt_praise:
			// Praise runs only when isLogged(mContext) returns true.
			if (ConstantValue.UserInfos.isLogged(mContext)) {
				praiseListener();
			}
			break;
		case R.id.btn_send:
			String content = etComment.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				if (ConstantValue.UserInfos.isLogined()) {
					hideKeyBoard();
					// Send stays disabled while the request is pending; both callbacks enable it
					// again.
					btnSend.setEnabled(false);
					// Floor "0" marks a plain comment. A reply prefix is split into floor and
					// body, e.g. "回复3楼：nice" gives end = 3, floor "3" and content "nice". A prefix
					// with no text after the colon yields an empty body here.
					String floorNumber = "0";
					if (content.length() > 4 && ((content.contains("楼：") || content.contains("楼:")))) {
						if (content.charAt(0) == '回' && content.charAt(1) == '复' && Character.isDigit(content.charAt(2))) {
							int end = content.indexOf("楼");
							if (content.substring(2, end).matches("[0-9]+")) {
								floorNumber = content.substring(2, end);
								content = content.substring(end + 2, content.length());
							}
						}
					}
					try {
						// The feed author's user id is sent along with the commenter's id and the
						// floor number.
						mApi.addComment(ConstantValue.appId, value.feedVO.feedId, ConstantValue.UserInfos.getUserId(), floorNumber, content,
								value.userVO.userId, new Response.Listener<BaseEntity>() {
									@Override
									public void onResponse(BaseEntity response) {
										btnSend.setEnabled(true);
										if (SUCCESS_CODE.equals(response.code)) {
											ToastView.showToast(mContext, "评论砸中目标 ( •̀∀•́ )", 1000);
											etComment.setText("");
											// A null comment count is treated as zero, so the
											// first comment sets it to 1.
											if (value.socialVo.commentCount == null) {
												value.socialVo.commentCount = 1L;
											} else {
												value.socialVo.commentCount += 1;
											}
											// Rebuilding reloads comment page 1 so the new comment
											// appears in the list.
											initFirstFloor();
											// Lists listening for COMMENTCHANGED receive the
											// position, the new count as a string and the feed
											// type.
											Intent intent = new Intent();
											intent.putExtra(ConstantValue.Feed.POSITION, position);
											intent.putExtra(ConstantValue.Feed.COMMENTCOUNT, String.valueOf(value.socialVo.commentCount));
											intent.putExtra(ConstantValue.FEEDTYPE, mFeedType);
											intent.setAction("com.fenvitec.shantu.fragmentfeeds.COMMENTCHANGED");
											if ("3".equals(value.templateId)) {
												sendBroadcast(new Intent("com.fenvitec.shantu.action_notice_comment"));
											}
											mContext.sendBroadcast(intent);
										}
										// Whatever the response code, the edit bar stays visible
										// and the option bar hidden so the user can keep typing.
										llytCommentedit.setVisibility(View.VISIBLE);
										llytOption.setVisibility(View.GONE);
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										btnSend.setEnabled(true);
										ToastView.showToast(mContext, "评论未砸中目标(..•˘_˘•..)", 1000);
									}

								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					hideKeyBoard();
					ShantuAlert.showLoginAlert(mContext);
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void praiseListener() {
		try {
			// A feed already praised only shows a toast; no request is made.
			if (!value.feedVO.praise) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The praise animation needs property animation, so it is skipped below API
					// 11.
					PraiseAnimUtils.getPraiseAnim(mContext, ivPraise);
				}
				StApplication.getStApi().getPraiseNum(ConstantValue.UserInfos.getUserId(), value.userVO.userId,
						ConstantValue.UserInfos.getUser().profileUrl, value.feedVO.feedId, "FEED",
						ConstantValue.UserInfos.getUser().signType, new Response.Listener<BaseEntity>() {

							@Override
							public void onResponse(BaseEntity response) {
								// Code "1000" sets the label to the count returned in data, marks
								// the feed praised and broadcasts PRAISECHANGED. Code "5010"
								// updates the icon and label without broadcasting. Errors are
								// ignored and leave the feed unpraised.
								if ("1000".equals(response.code)) {
									tvPraise.setText(response.data);
									value.feedVO.praise = true;
									ivPraise.setImageResource(R.drawable.icon_praised);
									Intent intent = new Intent();
									intent.putExtra(ConstantValue.Feed.POSITION, position);
									intent.putExtra(ConstantValue.Feed.PRAISECOUNT, response.data);
									intent.putExtra(ConstantValue.FEEDTYPE, mFeedType);
									intent.setAction("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED");
									mContext.sendBroadcast(intent);
								} else if ("5010".equals(response.code)) {
									tvPraise.setText(response.data);
									value.feedVO.praise = true;
									ivPraise.setImageResource(R.drawable.icon_praised);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
			} else {
				ToastView.showToast(mContext, "已阅(´•ω•`)", 1500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showCommentEdit() {
		// The option bar is swapped for the edit bar only when the edit bar is hidden; focus and
		// the keyboard are requested either way.
		if (llytCommentedit.getVisibility() == View.GONE) {
			llytOption.setVisibility(View.GONE);
			llytCommentedit.setVisibility(View.VISIBLE);
			etComment.setFocusable(true);
			etComment.setFocusableInTouchMode(true);
			etComment.requestFocus();
		}
		etComment.requestFocus();
		imm.showSoftInput(etComment, InputMethodManager.RESULT_SHOWN);// 显示输入法
		imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);
		showKeyBoard();

	}

	/**
	 * 点击EditText之外的地方收起键盘
	 */

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when v is an EditText and the touch falls outside its box. The box
		// spans from the view's left edge across a full screen width, not the view's own width.
		// Example: a field at top 1500 with height 100 gives false for y 1550 and true for y 1400.
		// A null view or one that is not an EditText gives false.
		boolean flag = false;
		if (v != null && v instanceof EditText) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + ConstantValue.sScreenWidth;
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed when FeedUtils.dismissWindow reports it closed a window; otherwise
		// default back handling runs.
		return keyCode == KeyEvent.KEYCODE_BACK && FeedUtils.dismissWindow(mContext) ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handles comment-row clicks sent over the COMMENT action: it opens the editor and prefills
	 * "回复N楼：" with the cursor at the end. The watcher then sees an empty reply and keeps send
	 * disabled until text is typed.
	 */
	private class ClickCommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			showCommentEdit();
			Bundle extras = intent.getExtras();
			// The broadcast must carry a Comment under ConstantValue.Feed.COMMENT; its floorNumber
			// becomes the reply target.
			Comment comment = (Comment) extras.getSerializable(ConstantValue.Feed.COMMENT);
			etComment.setText("回复" + comment.floorNumber + "楼：");
			etComment.setSelection(etComment.getText().length());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the receiver registered in initEvents; the null check covers an activity
		// destroyed before initEvents ran.
		if (commentReceiver != null) {
			unregisterReceiver(commentReceiver);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Closes any share window FeedUtils still has open for this context.
		FeedUtils.dismissWindow(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handed to the Umeng SSO handler matching the request code, which lets a
		// third-party authorization begun from the share window complete.
		UMSsoHandler ssoHandler = UmShareWindow.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 举报吐槽
	private void report() {
		// Reporting needs a network connection and a login; otherwise a toast or the login alert
		// is shown instead.
		if (CommonUtils.checkNetState(mContext)) {
			if (ConstantValue.UserInfos.isLogined()) {
				final EditText editText = new EditText(mContext);
				editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.px2dip(mContext, 100)));
				editText.setBackgroundColor(Color.TRANSPARENT);
				ShantuAlert.showAlert(mContext, "请填写举报原因", editText, true, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideKeyBoard();
						String content = editText.getText().toString();

						// An empty reason only shows a toast and sends nothing.
						if (TextUtils.isEmpty(content)) {
							Toast.makeText(mContext, "举报内容不能为空！ (ФwФ)", Toast.LENGTH_SHORT).show();
						} else {
							StApplication.getStApi().reportDynamicNews(ConstantValue.appId, value.feedVO.feedId, content,
									ConstantValue.UserInfos.getUserId(), new Response.Listener<BaseEntity>() {
										@Override
										public void onResponse(BaseEntity response) {
											// The success toast is shown for any response code;
											// network errors are ignored silently.
											Toast.makeText(mContext, "举报成功啦！( -'`-; )", Toast.LENGTH_SHORT).show();
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {

										}
									});
						}
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideKeyBoard();
						dialog.dismiss();
					}
				});
			} else {
				ShantuAlert.showLoginAlert(mContext);
			}
		} else {
			Toast.makeText(mContext, "冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
		}
	}

	private void delete() {
		// Asks for confirmation first; deletion is requested only when the user is logged in.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确定删除该手绘吗?");
		final AlertDialog create = builder.create();
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (ConstantValue.UserInfos.isLogined()) {
					StApplication
							.getStApi()
							.deleteDynamic(ConstantValue.appId, ConstantValue.UserInfos.getUserId(), value.feedVO.feedId,
									new Response.Listener<BaseEntity>() {
										@Override
										public void onResponse(BaseEntity response) {
											// A non-success code keeps the screen open with a
											// failure toast. Success finishes the screen and sends
											// two broadcasts: one refreshes the user's own feed
											// list, the other carries the feed, position and type
											// so other lists can drop the item.
											if (!SUCCESS_CODE.equals(response.code)) {
												Toast.makeText(mContext, "删除失败鸟┑(ÕД Õ)┍☄", Toast.LENGTH_SHORT).show();
												return;
											}
											finish();
											Toast.makeText(mContext, "删除成功啦( σ’ω’)σ", Toast.LENGTH_SHORT)
													.show();
											/**
											 * 刷新个人中心本人发布的feed列表
											 */
											mContext.sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
											Intent intent = new Intent();
											intent.setAction("com.fenvitec.shantu.action_feed_delete");
											intent.putExtra(ConstantValue.Feed.FEED, value);
											intent.putExtra(ConstantValue.Feed.POSITION, position);
											intent.putExtra(ConstantValue.FEEDTYPE, mFeedType);
											sendBroadcast(intent);
										}
									}, null);
					create.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				create.dismiss();
			}
		});
		builder.show();

	}

	@SuppressLint("NewApi")
	private void initCollection(final String feedId, final boolean b) {
		getTopBarRightImageView3().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ConstantValue.UserInfos.isLogined()) {
					if (b) {
						StApplication.getStApi().cancelFavorite(ConstantValue.UserInfos.getUserId(), feedId, new Response.Listener<BaseEntity>() {
							@Override
							public void onResponse(BaseEntity response) {
								if ("1000".equals(response.code)) {
									ToastView.showToast(mContext, "取消收藏over┐(─__─)┌", 1000);
									value.isCollection = false;
									mContext.sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
									getTopBarRightImageView3().setSelected(false);
									initCollection(feedId, false);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
					} else {
						StApplication.getStApi().addFavorites(ConstantValue.UserInfos.getUserId(), feedId, new Response.Listener<BaseEntity>() {
							@Override
							public void onResponse(BaseEntity response) {
								if ("1000".equals(response.code)) {
									ToastView.showToast(mContext, "添加收藏over(●'◡'●)ﾉ♥ヾ", 1000);
									value.isCollection = true;
									getTopBarRightImageView3().setSelected(true);
									mContext.sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
									initCollection(feedId, true);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("速去登录…去登录…登录…录…（づ￣3￣）づ");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							Intent intent = new Intent(mContext, LoginActivity.class);
							mContext.startActivity(intent);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
						}
					});
					builder.create().show();
				}
			}
		});

	}
}
