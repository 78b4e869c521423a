/*
 * Shows a book's comments in a pull-to-refresh list and lets a logged-in user post a new comment
 * or a floor reply. initViews reads the book id and initial comment count from the launching
 * intent, wires the list and buttons, and loads page 1 through initData; initEvents must come
 * after it because its text watcher uses etContent and btnPost, which only initViews assigns. The
 * watcher and the post handler parse the same "回复N楼：" reply prefix, so a change to that format has
 * to be made in both. A successful post reloads page 1 and sends a "bookcommentnum" broadcast.
 */
package com.fenvitec.shantu.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.BookCommentListviewAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.BookComments;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.view.ShantuAlert;
import com.umeng.analytics.MobclickAgent;

/**
 * 书籍评论
 */
public class BookCommentActivity extends BaseActivity {

	private EditText etContent;

	/**
	 * The list is fetched a page at a time by initData; the refresh handler, the initial load and
	 * the after-post reload all request page 1.
	 */
	private PullToRefreshListView listView;
	private Button btnPost;
	private TextView bookCommentNullHint;
	/** 评论内容 */
	private String content;
	private TextView tvCommentCount;
	private BookCommentListviewAdapter adapter;
	private String bookId;
	/**
	 * Starts as the count from the intent, "0" if none was passed, and is replaced by any non-null
	 * count the server returns; the empty-hint check compares it with the literal "0".
	 */
	private String commentCount;
	private int pageIndex = 1;
	/**
	 * Page size passed to getBookComments as a string, so each request asks for up to 20 comments.
	 */
	private final int rows = 20;
	/**
	 * Page name reported to the Umeng analytics calls in onResume and onPause.
	 */
	private String TAG = "BookCommentActivity";

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_book_comment;
	}

	@Override
	protected void initViews() {
		showKeyBoard();
		bookId = this.getIntent().getStringExtra(ConstantValue.BookInfo.BID);// 书籍id
		tvCommentCount = (TextView) findViewById(R.id.comment_count);
		bookCommentNullHint = (TextView) findViewById(R.id.comment_null_hint);
		commentCount = this.getIntent().getStringExtra(ConstantValue.BookInfo.COMMENTCOUNT);
		if (TextUtils.isEmpty(commentCount))// 没有传入评论数时默认为0
			commentCount = "0";
		tvCommentCount.setText("有" + commentCount + "条评论");
		listView = (PullToRefreshListView) findViewById(R.id.comment_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyBoard();
				// A pull always restarts from the first page.
				pageIndex = 1;
				initData(pageIndex);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, such as a fling starting or stopping, closes the
				// keyboard so it does not cover the list.
				hideKeyBoard();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyBoard();
			}
		});

		etContent = (EditText) findViewById(R.id.comment_box);
		etContent.setOnClickListener(new ViewOnClickListener());

		btnPost = (Button) findViewById(R.id.comment_post);
		// Starts disabled because the box starts empty; after that the text watcher in initEvents
		// decides the state.
		btnPost.setEnabled(false);
		btnPost.setOnClickListener(new ViewOnClickListener());
		initData(1);
		super.initViews();
	}

	@Override
	protected void initEvents() {
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String ss = etContent.getText().toString().trim();
				// Only text longer than four characters that contains 楼 followed by a half- or
				// full-width colon can be a reply; anything else just needs to be non-blank to be
				// posted.
				if (ss.length() > 4 && (ss.contains("楼:") || ss.contains("楼："))) {
					// A reply must begin with 回复 and a digit; indexOf then finds the first 楼,
					// which sits after the floor number.
					if (ss.charAt(0) == '回' && ss.charAt(1) == '复' && Character.isDigit(ss.charAt(2))) {
						int end = ss.indexOf("楼");
						if (ss.substring(2, end).matches("[0-9]+")) {
							// 只有回复前缀、没有正文时不可提交
							if (TextUtils.isEmpty(ss.substring(end + 2, ss.length()))) {
								btnPost.setEnabled(false);
							} else {
								btnPost.setEnabled(true);
							}
						} else {
							btnPost.setEnabled(true);
						}
					} else {
						btnPost.setEnabled(true);
					}
				} else {
					if (TextUtils.isEmpty(ss)) {
						btnPost.setEnabled(false);
					} else {
						btnPost.setEnabled(true);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		super.initEvents();
	}

	/**
	 * The parameter shadows the pageIndex field. The response either shows the empty hint or fills
	 * the list, creating the adapter on the first success and handing later pages to resetFirst.
	 */
	private void initData(int pageIndex) {
		try {
			mApi.getBookComments(ConstantValue.appId, bookId, String.valueOf(pageIndex), String.valueOf(rows), new Response.Listener<BookComments>() {
				@Override
				public void onResponse(BookComments response) {
					// Stops the pull-to-refresh spinner whatever the result code; responses whose
					// code is not "1000" leave the count, hint and list unchanged.
					listView.onRefreshComplete();
					if ("1000".equals(response.code)) {
						if (response.commentCount != null) {
							commentCount = response.commentCount;
							tvCommentCount.setText("有" + commentCount + "条评论");
						} // 评论数量
						// A count of "0" hides the list and shows a hint instead; any other value,
						// including a non-numeric one, shows the list.
						if ("0".equals(commentCount)) {// 评论数为空
							bookCommentNullHint.setVisibility(View.VISIBLE);
							bookCommentNullHint.setText("骚年，来一♂发评论吧！✪ω✪");
							listView.setVisibility(View.GONE);
						} else {
							listView.setVisibility(View.VISIBLE);
							bookCommentNullHint.setVisibility(View.GONE);
						}

						if (adapter == null) {
							// The adapter also gets the text box and book id, so it can work with
							// the comment box directly.
							adapter = new BookCommentListviewAdapter(mContext, response.comments, R.layout.comment_item, R.layout.item_loading, etContent, bookId);
							listView.setAdapter(adapter);
						} else {
							adapter.resetFirst(response.comments);
						}

					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listView.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTopBarTitleStrRes() {
		return this.getIntent().getStringExtra(ConstantValue.BookInfo.BOOKNAME);
	}

	@Override
	protected int getTopBarLeftImageViewRes() {
		return R.drawable.back_btn;
	}

	@Override
	protected View.OnClickListener getLeftViewClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	/**
	 * Handles the post button: non-logged-in users get the login alert, otherwise the text is
	 * split into a floor number and body and sent with commentBook.
	 */
	private class ViewOnClickListener implements View.OnClickListener {

		@Override

		public void onClick(View v) {
			switch (v.getId()) {
			/** 提交评论 */
			case R.id.comment_post:
				content = etContent.getText().toString().trim();
				if (ConstantValue.UserInfos.isLogined()) {
					hideKeyBoard();
					// Disabled while the request is in flight; both callbacks enable it again.
					btnPost.setEnabled(false);
					// "0" is sent when the text is not a floor reply.
					String floorNumber = "0";// 楼层号
					// 回复格式：回复160楼：本人就是灰常的帅啊！！！
					if (content.length() > 4 && (content.contains("楼：") || content.contains("楼:"))) {
						if (content.charAt(0) == '回' && content.charAt(1) == '复' && Character.isDigit(content.charAt(2))) {
							int end = content.indexOf("楼");
							// Example: "回复160楼：本人就是灰常的帅啊！！！" gives end = 5, floorNumber "160" and
							// the body after 楼 and the colon. If the text between 回复 and 楼 is not
							// all digits, the whole text is posted as floor "0".
							if (content.substring(2, end).matches("[0-9]+")) {
								floorNumber = content.substring(2, end);
								content = content.substring(end + 2, content.length());
							}
						}
					}
					try {
						StApplication.getStApi().commentBook(ConstantValue.appId, ConstantValue.UserInfos.getUserId(), bookId, floorNumber, content, new Response.Listener<BaseEntity>() {
							@Override
							public void onResponse(BaseEntity response) {
								btnPost.setEnabled(true);
								if ("1000".equals(response.code)) {
									// Reloads from page 1 so the new comment and the server's
									// updated count are shown.
									initData(1);
									listView.getRefreshableView().setSelection(0); // scrollTo
									// 到顶
									etContent.setText("");
									Toast.makeText(mContext, "评论砸中目标 ( •̀∀•́ )", Toast.LENGTH_SHORT).show();
									// 发送广播,通知书籍评论数变化
									Intent intent = new Intent("bookcommentnum");
									// Other components can listen for this action to refresh their
									// comment counts.
									sendBroadcast(intent);

								} else {// 评论失败
									Toast.makeText(mContext, "评论未砸中目标(..•˘_˘•..)", Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								btnPost.setEnabled(true);
								Toast.makeText(mContext, "冒泡失败了啦！\n快去检查手机联网了吗！o(￣\u30d8￣o＃)", Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 未登陆
					hideKeyBoard();
					ShantuAlert.showLoginAlert(mContext);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// Page timing and session duration tracking; onPause ends both.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
