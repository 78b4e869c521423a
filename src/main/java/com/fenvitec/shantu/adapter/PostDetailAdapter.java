/*
 * Drives a two-type list for a post detail screen: position 0 is a header built from one
 * FeedMainVO, and each later position shows one Comment from a list shared with the caller.
 * initLandlordView builds the header, switching on templateId. It stores the header's child views
 * in adapter fields so that praise, follow and favorite callbacks can update them later. Comment
 * rows reuse ViewHolders and choose a published, deleted or reply layout. Binding the last
 * position calls nextPage, which fetches the next comment page over Volley, guarded by
 * isLoadingNext and hasMore, appends it to the same list and notifies.
 */
package com.fenvitec.shantu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.BigViewPageActivity;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.activity.HisCenterActivity;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.MorePraiseActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Comment;
import com.fenvitec.shantu.data.CommentInfo;
import com.fenvitec.shantu.data.Topic;
import com.fenvitec.shantu.data.template.FeedMainVO;
import com.fenvitec.shantu.data.template.ImageInfo;
import com.fenvitec.shantu.data.template.PraiseUserVO;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.DateTimeUtils;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.utils.LogUtils;
import com.fenvitec.shantu.utils.PraiseAnimUtils;
import com.fenvitec.shantu.view.CircleImageView;
import com.fenvitec.shantu.view.FeedDetailTagLinearLayout;
import com.fenvitec.shantu.view.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The comment list passed in is held by reference and changed in place by resetInfos, clearDatas
 * and nextPage, so the caller and this adapter always see the same entries.
 */
public class PostDetailAdapter extends BaseAdapter {
	private final String TAG = "PostDetailAdapter";
	private final Context mContext;
	/**
	 * The single post shown in the header; click callbacks change its isCollection and
	 * feedVO.praise flags directly.
	 */
	private final FeedMainVO feed;
	private final List<Comment> list;
	/**
	 * Inflated once in the constructor. nextPage adds it as a list footer while a page request is
	 * in flight and removes it on both the response path and the error path.
	 */
	private final View mFooterLoadingView;
	/**
	 * Used as a raw pixel margin; no dp2px conversion is applied where it is assigned to
	 * LayoutParams.
	 */
	private final int MARGINTOP = 16;
	private final PullToRefreshListView mListView;
	/**
	 * This and the header view fields below are reassigned each time initLandlordView inflates a
	 * header, so later callbacks act on the most recently built header.
	 */
	private WebView webview;

	private CircleImageView iv_userFace;
	private TextView tv_feedAuthor;
	private TextView tv_feed_time;
	private TextView content;
	private TextView tv_guanzhu;
	private TextView tv_look;
	private TextView tv_bookAuther;
	private TextView tv_bookName;
	private TextView tv_theme;
	private TextView tv_works;
	private TextView tv_comment_count;
	private TextView tvBookTime;
	private ImageView iv_cover;
	private ImageView iv_isCollect;
	private LinearLayout ll_image;
	private ImageView iv_isOfficial;
	private RelativeLayout layout_feed;
	private LinearLayout layout_book;
	private LinearLayout layout_share;
	private LinearLayout layout_praise;
	private TextView tv_praise;
	private TextView tv_share;
	private ImageView iv_praise;
	private final Window window;
	/**
	 * Passed unchanged into the praise broadcast as ConstantValue.Feed.POSITION, so the receiver
	 * can find which feed entry changed.
	 */
	private final int mPosition;
	private LinearLayout ll_praise_user;
	private RelativeLayout rl_praise_user;
	private TextView more_praise;
	/**
	 * Starts as the same LinkedList object as feed.praiseUserVO, so a successful praise that
	 * prepends the current user also changes the feed's list, unless that list was null and a new
	 * one had to be created.
	 */
	private LinkedList<PraiseUserVO> praiseUserVO;
	private String mFeedType = "";
	private ImageView vMark;
	/**
	 * True only after a page of at least 20 comments arrived, since a shorter page is taken as the
	 * last one.
	 */
	private boolean hasMore = false;
	/**
	 * Set before a page request and cleared on response or error, so repeated binds of the last
	 * row cannot start overlapping requests.
	 */
	private boolean isLoadingNext = false;
	/**
	 * Holds the number of the last page requested. It is pre-incremented when a request is sent
	 * and decremented again after an error, a null result or an empty page, so the same number is
	 * retried next time.
	 */
	private int pageNum = 1;
	private Activity mActivity;
	private FeedDetailTagLinearLayout ll_tags;
	/**
	 * Replaced by the parsed topics JSON when a template 2 header is built.
	 */
	private List<Topic> topics = new ArrayList<Topic>();
	private RelativeLayout labeLayout;
	private ImageView iv_label;
	// 布局中两个子控件之间的距离
	final int itemMargins = 50;
	// 布局中两行子控件之间的距离
	final int lineMargins = 20;
	// 存放imageUrl
	final ArrayList<String> images = new ArrayList<String>();
	/**
	 * Computed once in the constructor and used as the width, or as the base for the aspect-ratio
	 * height, of every post image.
	 */
	private int imageWidth = 0;

	/**
	 * Only stores references and derives sizes; no request is made here, so the first comment page
	 * must be supplied through resetInfos.
	 */
	public PostDetailAdapter(Context context, FeedMainVO feed,
			List<Comment> list, String mFeedType, int mPosition,
			PullToRefreshListView listView, Window window, final Activity activity) {
		super();
		this.mContext = context;
		this.feed = feed;
		this.list = list;
		this.mListView = listView;
		this.window = window;
		this.mPosition = mPosition;
		this.mFeedType = mFeedType;
		mActivity = activity;
		// For example, if dp2px(mContext, 16) returns 48, a 1080-pixel screen gives an imageWidth
		// of 1032.
		imageWidth = ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 16);
		mFooterLoadingView = View.inflate(context, R.layout.item_loading, null);
		// Copies the reference rather than the list, so praise updates reach feed.praiseUserVO as
		// well.
		praiseUserVO = feed.praiseUserVO;
	}

	@Override
	public int getCount() {
		// Always one more than the number of comments, because position 0 is the header; a null or
		// empty list still yields 1, so the header shows alone. For example, 20 comments give 21.
		return ((list != null && list.size() != 0) ? (list.size() + 1): (0 + 1));
	}

	public FeedMainVO getFeed() {
		return feed;
	}
	
	/**
	 * Does nothing when feed is null; otherwise it sets the flag before notifying, so the rebind
	 * that follows reads the new value.
	 */
	public void setIsCollection(boolean isCollection){
		if(feed!=null){
			this.feed.isCollection = isCollection;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to the feed and any other position to the comment one place earlier, so
		// position 3 returns list.get(2).
		return position == 0 ? feed : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each value returned must stay below getViewTypeCount(), so adding a third row kind needs
	 * that count raised too.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	// 视图类型总数
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only a non-empty list changes anything. A batch of 19 sets hasMore to false and a batch of
	 * 20 sets it to true. The batch is appended, not substituted, and no notify happens, so the
	 * caller clears first if replacing and calls notifyDataSetChanged afterward.
	 */
	public void resetInfos(List<Comment> reslist) {
		if (reslist != null && reslist.size() > 0) {
			if (reslist.size() < 20) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			pageNum = 1;
			isLoadingNext = false;
			list.addAll(reslist);
		}
	}

	/**
	 * Empties the shared list without touching the paging flags or notifying the list view.
	 */
	public void clearDatas() {
		list.clear();
	}

	public List<Comment> getResult() {
		return list;
	}

	/**
	 * Row 0 is the header and all other rows are comments. Binding the last row can trigger the
	 * next page load, and every row hides the soft keyboard when tapped.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			// The header is built only when no recycled view is offered; a recycled header view is
			// returned without being rebuilt.
			if (convertView == null) {
				convertView = initLandlordView(feed);
			}
		} else if (type == 1) {
			ViewHolder holder;
			// The holder is created once per inflated comment_item view and kept as its tag, so
			// findViewById runs only on first inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.comment_item,
						null);
				holder.iv_userface = (CircleImageView) convertView
						.findViewById(R.id.iv_userface);
				holder.vMark = (ImageView) convertView.findViewById(R.id.iv_comment_vmark);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_replay = (TextView) convertView
						.findViewById(R.id.tv_replay);
				holder.tv_re = (TextView) convertView.findViewById(R.id.tv_re);
				holder.ll_click = (LinearLayout) convertView
						.findViewById(R.id.ll_click);
				holder.ll_re = (LinearLayout) convertView
						.findViewById(R.id.ll_re);
				holder.rl_black = (RelativeLayout) convertView
						.findViewById(R.id.rl_black);
				holder.rl_noblack = (RelativeLayout) convertView
						.findViewById(R.id.rl_noblack);
				holder.ll_content = (RelativeLayout) convertView
						.findViewById(R.id.ll_content);
				holder.tv_black_number = (TextView) convertView
						.findViewById(R.id.tv_black_number);
				holder.iv_black = (ImageView) convertView
						.findViewById(R.id.iv_black);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The minus one skips the header row that occupies position 0.
			final Comment comment = list.get(position - 1);
			//判断 如果 replyfloornumber==0 就表示是父评论
			if (comment.replyFloorNumber == 0) {
				holder.ll_re.setVisibility(View.GONE);

				// A published comment shows its text and avatar; a deleted one swaps in the
				// rl_black layout showing only the floor label.
				if (!TextUtils.isEmpty(comment.publishStatus)
						&& ConstantValue.CommentType.PUBLISHED
								.equals(comment.publishStatus)) {
					holder.rl_black.setVisibility(View.GONE);
					holder.rl_noblack.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(comment.content)) {
						holder.tv_content.setText(comment.content);
					} else {
						holder.tv_content.setText("");
					}
					holder.iv_black.setVisibility(View.GONE);
					holder.iv_userface.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(comment.publishStatus)
						&& ConstantValue.CommentType.DELETED
								.equals(comment.publishStatus)) {
					holder.rl_black.setVisibility(View.VISIBLE);
					holder.rl_noblack.setVisibility(View.GONE);
					// For example, floorNumber 12 is shown as "12楼".
					holder.tv_black_number.setText("" + comment.floorNumber+"楼");
					holder.iv_userface.setVisibility(View.GONE);
					holder.iv_black.setVisibility(View.VISIBLE);
				}
			} else {//当父评论的replyfloornumber!=0,就表示 是子评论的时候
				holder.rl_black.setVisibility(View.GONE);
				holder.rl_noblack.setVisibility(View.VISIBLE);
				holder.iv_black.setVisibility(View.GONE);
				holder.iv_userface.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(comment.replyContent)) {
					// The prefix grows by one kongge_short per digit of replyFloorNumber: floor 7
					// adds one, floor 125 adds three, so the content text makes room in step with
					// the tv_replay label's length.
					String str = mContext.getResources().getString(R.string.kongge_long);
					if (!TextUtils.isEmpty(String
							.valueOf(comment.replyFloorNumber))) {
						holder.ll_re.setVisibility(View.VISIBLE);
						for (int i = 0; i < String.valueOf(
								comment.replyFloorNumber).length(); i++) {
							str = str
									+ mContext.getResources().getString(
											R.string.kongge_short);
						}
						// For example, replyFloorNumber 125 produces "125楼:".
						holder.tv_replay.setText(
								(comment.replyFloorNumber)
										+ "楼:");

						if (!TextUtils.isEmpty(comment.publishStatus)
								&& ConstantValue.CommentType.PUBLISHED
										.equals(comment.publishStatus)) {
							holder.rl_black.setVisibility(View.GONE);
							holder.rl_noblack.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(comment.content)) {
								holder.tv_content.setText(str + comment.content);
							} else {
								holder.tv_content.setText("");
							}
							holder.iv_black.setVisibility(View.GONE);
							holder.iv_userface.setVisibility(View.VISIBLE);
						} else if (!TextUtils.isEmpty(comment.publishStatus)
								&& ConstantValue.CommentType.DELETED
										.equals(comment.publishStatus)) {
							holder.rl_black.setVisibility(View.VISIBLE);
							holder.rl_noblack.setVisibility(View.GONE);
							holder.tv_black_number.setText("" + comment.floorNumber+"楼");
							holder.iv_userface.setVisibility(View.GONE);
							holder.iv_black.setVisibility(View.VISIBLE);
						}
					} else {
						holder.ll_re.setVisibility(View.GONE);
						holder.tv_content.setText(comment.content);
					}
					// The reply dialog listener is only attached when replyContent is present;
					// otherwise ll_re is hidden and its listener cleared.
					showRelpayContent(holder, comment);
				} else {
					holder.ll_re.setVisibility(View.GONE);
					// Needed because holders are recycled: without clearing, a row that earlier
					// showed a reply would keep a listener bound to another comment.
					holder.ll_re.setOnClickListener(null);
					holder.tv_content.setText(comment.content);
				}
			}
			// Shown for every comment whatever its status, for example "8楼".
			holder.tv_number.setText((comment.floorNumber)
					+ "楼");

			// An empty createTime leaves the time text untouched; a ParseException is printed and
			// also leaves it unchanged.
			if (!TextUtils.isEmpty(comment.createTime)) {
				try {
					holder.tv_time.setText(DateTimeUtils
							.getOffPostTime(comment.createTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(comment.nickName)) {
				holder.tv_name.setText(comment.nickName);
			}
			// Loaded on every bind, so a recycled row's avatar is replaced by this comment's
			// profileUrl.
			ImageLoader
					.getInstance()
					.displayImage(comment.profileUrl, holder.iv_userface,ImageLoaderDisPlay.getUserCenterFaceDisPlay());

			// USER, EDITOR and OFFICIAL each map to their own badge drawable; any other value, or
			// an empty one, hides the badge.
			if (!TextUtils.isEmpty(comment.signType)) {
				holder.vMark.setVisibility(View.VISIBLE);
				String signType = comment.signType;
				if (ConstantValue.SignType.USER.toString().equals(signType)) {
					holder.vMark.setImageResource(R.drawable.icon_small_v);
				} else if (ConstantValue.SignType.EDITOR.toString().equals(
						signType)) {
					holder.vMark.setImageResource(R.drawable.icon_small_editv);
				} else if (ConstantValue.SignType.OFFICIAL.toString().equals(
						signType)) {
					holder.vMark
							.setImageResource(R.drawable.icon_small_officialv);
				} else {
					holder.vMark.setVisibility(View.GONE);
				}
			} else {
				holder.vMark.setVisibility(View.GONE);
			}
			
			// Reattached on every bind so the broadcast carries the comment now shown in this
			// recycled row.
			onClickComment(holder, comment);

			// Opens MyCenterActivity when the comment author is the current user and
			// HisCenterActivity otherwise, passing authorId as USERID.
			holder.iv_userface.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,HisCenterActivity.class);
					if (ConstantValue.UserInfos.getUserId().equals(comment.authorId)) {
						intent = new Intent(mContext,MyCenterActivity.class);
					}else{
						intent = new Intent(mContext,HisCenterActivity.class);
					}
					// FLAG_ACTIVITY_NEW_TASK allows startActivity to run even when mContext is not
					// an Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("USERID",comment.authorId);
					mContext.startActivity(intent);
				}
			});
		}

		// With 20 comments, getCount() is 21, so binding position 20 calls nextPage. With no
		// comments the header itself is last, but nextPage then returns at once because hasMore
		// starts false.
		if (getCount() - 1 == position) {
			nextPage();
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the Window passed to the constructor to get the token for hiding the
				// keyboard.
				imm.hideSoftInputFromWindow(window.getDecorView()
						.getWindowToken(), 0);
			}
		});

		return convertView;
	}

	/**
	 * Caches the child views of one comment_item row; an instance is stored as that row's tag.
	 */
	class ViewHolder {
		CircleImageView iv_userface;
		ImageView vMark;
		TextView tv_name;
		TextView tv_number;
		TextView tv_time;
		TextView tv_content;
		TextView tv_re;
		TextView tv_replay;
		LinearLayout ll_click;
		RelativeLayout ll_content;
		LinearLayout ll_re;
		RelativeLayout rl_black;
		RelativeLayout rl_noblack;
		TextView tv_black_number;
		ImageView iv_black;
	}

	/**
	 * Tapping ll_click sends the COMMENT broadcast with the Comment as an extra. The putExtra
	 * overload used requires Comment to be Serializable or Parcelable.
	 */
	private void onClickComment(ViewHolder holder, final Comment comment) {
		holder.ll_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("com.fenvitec.shantu.fragmentfeeds.COMMENT");
				intent.putExtra(ConstantValue.Feed.COMMENT, comment);
				mContext.sendBroadcast(intent);
			}
		});
	}

	/**
	 * The dialog names the replied floor, for example "5楼的内容". It shows replyContent when
	 * replyStatus is published, a fixed notice when deleted, and otherwise leaves floor_content as
	 * the layout defines it.
	 */
	private void showRelpayContent(ViewHolder holder, final Comment comment) {
		holder.ll_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				final View view = LayoutInflater.from(mContext).inflate(
						R.layout.show_floor_comment_dialog, null, false);
				TextView floorNum = (TextView) view
						.findViewById(R.id.floor_num);
				floorNum.setText(comment.replyFloorNumber
						+ "楼的内容");
				TextView floorContent = (TextView) view
						.findViewById(R.id.floor_content);
				if (!TextUtils.isEmpty(comment.replyStatus)
						&& comment.replyStatus
								.equals(ConstantValue.CommentType.PUBLISHED)) {
					floorContent.setText(comment.replyContent);
				} else if (!TextUtils.isEmpty(comment.replyStatus)
						&& comment.replyStatus
								.equals(ConstantValue.CommentType.DELETED)) {
					floorContent.setText("该楼层已经被关小黑屋");
				}
				TextView floorSure = (TextView) view
						.findViewById(R.id.floor_sure);
				builder.setView(view);
				final AlertDialog create = builder.create();
				// Tapping outside cancels the dialog, and the cancel listener then dismisses it if
				// it is still showing.
				create.setCanceledOnTouchOutside(true);
				create.show();
				// Attached after show(), which works because the listener only runs on a later
				// tap.
				floorSure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (create.isShowing()) {
							create.dismiss();
						}
					}
				});
				create.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						if (create.isShowing()) {
							create.dismiss();
						}
					}
				});
			}
		});
	}

	/**
	 * Returns at once while a request is in flight or after the last page has been seen. Otherwise
	 * it shows the footer, sets the loading flag and requests pageNum + 1; for example, from page
	 * 1 it sends "2".
	 */
	private void nextPage() {
		if (isLoadingNext || !hasMore) {
			return;
		}
		mListView.getRefreshableView().addFooterView(mFooterLoadingView);
		isLoadingNext = true;
		StApplication
				.getStApi()
				.queryComment(
						ConstantValue.appId,
						feed.feedVO.feedId,
						String.valueOf(++pageNum),
						new Response.Listener<CommentInfo>() {

							@Override
							public void onResponse(CommentInfo response) {
								// The footer is removed and the flag cleared before the result is
								// examined, so every response ends the loading state.
								mListView.getRefreshableView()
										.removeFooterView(mFooterLoadingView);
								isLoadingNext = false;
								if (response != null
										&& response.comments != null) {
									// Appended to the same list the adapter renders, then notified
									// so the new rows appear.
									getResult().addAll(response.comments);
									notifyDataSetChanged();
									if (response.comments.size() < 20) {
										hasMore = false;
									} else {
										hasMore = true;
									}
									// An empty page undoes the increment, so pageNum keeps
									// pointing at the last page that held data; hasMore is already
									// false because 0 is under 20.
									if (response.comments.size() == 0) {
										pageNum = pageNum - 1;
									}
								} else {
									// A null response or a null comment list stops paging and
									// restores the previous page number.
									pageNum = pageNum - 1;
									hasMore = false;
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								// On error hasMore stays unchanged and pageNum is restored, so
								// binding the last row again retries the same page.
								isLoadingNext = false;
								pageNum = pageNum - 1;
								mListView.getRefreshableView()
										.removeFooterView(mFooterLoadingView);
							}
						});
	}

	/**
	 * Inflates feed_header, stores its children in adapter fields, and configures them by
	 * templateId. The whole body runs inside one try, so any exception, including a
	 * NumberFormatException from a non-numeric templateId, leaves a partly set-up view that is
	 * still returned.
	 */
	private View initLandlordView(final FeedMainVO value) {
		View convertView = View.inflate(mContext, R.layout.feed_header, null);
		try {
			layout_feed = (RelativeLayout) convertView
					.findViewById(R.id.layout_feed);
			layout_book = (LinearLayout) convertView
					.findViewById(R.id.layout_book);
			ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			iv_userFace = (CircleImageView) convertView
					.findViewById(R.id.iv_userFace);
			vMark = (ImageView) convertView.findViewById(R.id.iv_feed_vmark);
			tv_feedAuthor = (TextView) convertView
					.findViewById(R.id.tv_feedAuthor);
			tv_feed_time = (TextView) convertView
					.findViewById(R.id.tv_feed_time);
			content = (TextView) convertView.findViewById(R.id.content);
			iv_isOfficial = (ImageView) convertView
					.findViewById(R.id.iv_isOfficial);
			iv_isCollect = (ImageView) convertView
					.findViewById(R.id.iv_isCollect);
			tv_bookAuther = (TextView) convertView
					.findViewById(R.id.tv_bookAuther);
			tv_bookName = (TextView) convertView.findViewById(R.id.tv_bookName);
			tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
			tv_works = (TextView) convertView.findViewById(R.id.tv_works);
			iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			tv_comment_count = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			tvBookTime = (TextView) convertView
					.findViewById(R.id.tv_booktime);
			tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
			webview = (WebView) convertView.findViewById(R.id.webview);

			tv_look = (TextView) convertView.findViewById(R.id.feed_look);
			tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			layout_praise = (LinearLayout) convertView
					.findViewById(R.id.layout_praise);
			layout_share = (LinearLayout) convertView
					.findViewById(R.id.layout_share);
			// The share block is hidden for every template.
			layout_share.setVisibility(View.GONE);
			iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
			ll_praise_user = (LinearLayout) convertView
					.findViewById(R.id.ll_praise_user);
			tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			rl_praise_user = (RelativeLayout) convertView
					.findViewById(R.id.rl_praise_user);
			more_praise = (TextView) convertView
					.findViewById(R.id.more_praise);
			ll_tags = (FeedDetailTagLinearLayout) convertView
					.findViewById(R.id.hidden);
			labeLayout = (RelativeLayout) convertView
					.findViewById(R.id.label_rl);
			iv_label = (ImageView) convertView.findViewById(R.id.label_image);

			// Template 1 has an author with no click action plus post images. Template 2 is a user
			// post with a follow button, images and topic tags. Template 3 renders HTML in the
			// WebView, and template 4 shows a book card. Any other id skips layout setup and goes
			// straight to the praise section.
			switch (Integer.valueOf(value.templateId)) {
			case 1:
				showTitle(value);
				showCommentCount(value);
				tv_guanzhu.setVisibility(View.GONE);
				// This call and the one for tv_feedAuthor must come after showTitle, because
				// setOnClickListener there marks the views clickable again.
				iv_userFace.setClickable(false);
				iv_isOfficial.setVisibility(View.GONE);
				tv_feedAuthor.setClickable(false);
				if (value.feedVO.imageInfos != null
						&& value.feedVO.imageInfos.size() > 0) {
					ll_image.setVisibility(View.VISIBLE);
					parseImageController(ll_image, value.feedVO.imageInfos,
							value, value.templateId);
					// The read button appears only when the post has images and a bookId; it opens
					// ComicDetailActivity with the book id and name.
					if (value.bookVO != null && value.bookVO.bookId != null) {
						tv_look.setVisibility(View.VISIBLE);
						tv_look.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										ComicDetailActivity.class);
								intent.putExtra(ConstantValue.BookInfo.BID,
										value.bookVO.bookId);
								intent.putExtra(ConstantValue.BookInfo.BOOKNAME,
										value.bookVO.bookName);
								mContext.startActivity(intent);
							}
						});
					} else {
						tv_look.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				showTitle(value);
				showCommentCount(value);
				// A post by the current user hides the follow button, since a user does not follow
				// themselves.
				if (ConstantValue.UserInfos.getUserId().equals(
						value.userVO.userId)) {
					tv_guanzhu.setVisibility(View.GONE);
				} else {
					tv_guanzhu.setVisibility(View.VISIBLE);
				}
				iv_userFace.setClickable(true);
				tv_feedAuthor.setClickable(true);
				iv_isOfficial.setVisibility(View.GONE);
				if (value.feedVO.imageInfos != null
						&& value.feedVO.imageInfos.size() > 0) {
					ll_image.setVisibility(View.VISIBLE);
					parseImageController(ll_image, value.feedVO.imageInfos,
							value, value.templateId);
				} else if (value.feedVO.pictures != null
						&& value.feedVO.pictures.length > 0) {
					parseImageControllerNoImageinfos(ll_image,
							value.feedVO.pictures, value, value.templateId);
				}
				// The label text set here is later read by attentionListener to decide between
				// follow and unfollow.
				if (value.userVO.isFocus) {
					tv_guanzhu.setBackgroundResource(R.drawable.home_weiguanzhu);
					tv_guanzhu.setText("已关注");
				} else {
					tv_guanzhu.setSelected(false);
					tv_guanzhu.setBackgroundResource(R.drawable.home_guanzhu);
					tv_guanzhu.setText("+关注");
				}
				tv_guanzhu.setOnClickListener(attentionListener(value.userVO.userId, tv_guanzhu));
				if(!TextUtils.isEmpty(value.topics)){
					// topics is a JSON array string parsed by fastjson into Topic objects and
					// passed to the tag layout.
					topics = JSONObject.parseArray(value.topics, Topic.class);
					ll_tags.setTagList(topics);
					iv_label.setVisibility(View.VISIBLE);
					ll_tags.setVisibility(View.VISIBLE);
				}else{
					iv_label.setVisibility(View.GONE);
					ll_tags.setVisibility(View.GONE);
				}
				break;
			case 3:
				// Template 3 hides the text, images, tags and comment count in favor of the
				// WebView body.
				labeLayout.setVisibility(View.GONE);
				tv_guanzhu.setVisibility(View.GONE);
				layout_book.setVisibility(View.GONE);
				layout_feed.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				tv_comment_count.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				iv_isCollect.setVisibility(View.GONE);
				tv_look.setVisibility(View.GONE);
				try {
					tv_feed_time.setText(DateTimeUtils
							.getOffPostTime(value.feedVO.createTime));
				} catch (ParseException e) {
					LogUtils.i(TAG, "Time Format Exception");
					e.printStackTrace();
				}
				showCommentCount(value);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.getSettings().setDefaultTextEncodingName("UTF-8");
				webview.getSettings().setSupportZoom(false);
				webview.getSettings().setDisplayZoomControls(false);
				webview.getSettings().setBuiltInZoomControls(true);
				webview.getSettings().setUseWideViewPort(true);
				// Relative links and resources inside the HTML resolve against
				// ConstantValue.BaseURL; a null body loads nothing.
				if (value.feedVO.content != null) {
					webview.loadDataWithBaseURL(ConstantValue.BaseURL,
							value.feedVO.content, "text/html", "utf-8", null);
				}
				// Installs the WebViewClient so link taps load inside this WebView.
				loadWebView();
				ImageLoader.getInstance().displayImage(value.userVO.profileUrl,
						iv_userFace, ImageLoaderDisPlay.getUserFaceDisPlay());
				// Here the nickname is cut at 13 characters, while showTitle cuts it at 12.
				tv_feedAuthor.setText(CommonUtils.subName(value.userVO.nickName, 13));
				break;
			case 4:
				labeLayout.setVisibility(View.GONE);
				tv_guanzhu.setVisibility(View.GONE);
				tv_look.setVisibility(View.GONE);
				layout_feed.setVisibility(View.GONE);
				layout_book.setVisibility(View.VISIBLE);
				ll_image.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				tv_comment_count.setVisibility(View.GONE);
				if (value.bookVO != null) {
					if (!TextUtils.isEmpty(value.bookVO.authorName)) {
						tv_bookAuther.setText(value.bookVO.authorName);
					}
					if (!TextUtils.isEmpty(value.bookVO.bookName)) {
						tv_bookName.setText(value.bookVO.bookName);
					}
					if (!TextUtils.isEmpty(value.bookVO.categories)) {
						tv_theme.setText(value.bookVO.categories);
					}
					if (!TextUtils.isEmpty(value.bookVO.coverKey)) {
						ImageLoader
								.getInstance()
								.displayImage(
										ConstantValue.IMAGEURL
												+ value.bookVO.coverKey,
										iv_cover,
										ImageLoaderDisPlay
												.getPagesHImageDisPlay());
					}
					// In this template feedVO.content supplies the number placed between the book
					// name and "人赞过".
					tv_works.setText(value.bookVO.bookName + "被"
							+ value.feedVO.content + "人赞过");
					if (value.bookVO.bookId != null) {
						tv_look.setVisibility(View.VISIBLE);
						tv_look.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										ComicDetailActivity.class);
								intent.putExtra(ConstantValue.BookInfo.BID,
										value.bookVO.bookId);
								intent.putExtra(ConstantValue.BookInfo.BOOKNAME,
										value.bookVO.bookName);
								mContext.startActivity(intent);
							}
						});
					} else {
						tv_look.setVisibility(View.GONE);
					}
					if (value.feedVO!=null) {
						try {
							tvBookTime.setText(DateTimeUtils.getOffPostTime(value.feedVO.createTime));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
			/**
			 * 点赞
			 */
			if (feed.feedVO.praise) {
				// Only the flag is read here; the praise listener below changes it after a
				// successful request.
				iv_praise.setImageResource(R.drawable.icon_praised);
			} else {
				iv_praise.setImageResource(R.drawable.icon_praise);
			}
			// A count of 0 shows empty text instead of "0".
			if (value.socialVo.praiseCount != 0) {
				tv_praise.setText("" + value.socialVo.praiseCount);
			} else {
				tv_praise.setText("");
			}

			// The avatar row is shown only when at least one praising user is known.
			if (praiseUserVO != null && praiseUserVO.size() > 0) {
				rl_praise_user.setVisibility(View.VISIBLE);
				ll_praise_user.setVisibility(View.VISIBLE);
				parsePraiseController(ll_praise_user, praiseUserVO, more_praise);
			} else {
				rl_praise_user.setVisibility(View.GONE);
				ll_praise_user.setVisibility(View.GONE);
			}
			// The listener receives the header views explicitly, so it updates this header even if
			// the fields are reassigned later.
			layout_praise.setOnClickListener(PraiseListener(mContext, value,
					tv_praise, iv_praise, mPosition, ll_praise_user, mFeedType));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * The follow or unfollow choice depends only on the label text. addFocus and cancelFocus must
	 * therefore keep setting exactly "已关注" and "+关注" for the toggle to work. Logged-out users are
	 * sent to LoginActivity.
	 */
	private OnClickListener attentionListener(final String focusUserId,
			final TextView tv_guanzhu) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				if (ConstantValue.UserInfos.isLogined()) {
					if ("已关注".equals(tv_guanzhu.getText())) {
						cancelFocus(focusUserId, ConstantValue.UserInfos.getUserId(),
								tv_guanzhu);
					} else {
						addFocus(focusUserId, ConstantValue.UserInfos.getUserId(),
								tv_guanzhu);
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		};
		return listener;
	}

	/**
	 * Only a response code of "1000" changes the button and sends the two refresh broadcasts;
	 * other codes and network errors leave the button as it was.
	 */
	private void addFocus(String focusUserId, String fansUserId,
			final TextView tvAttention) {
		try {
			StApplication.getStApi().addFocus(focusUserId, fansUserId,
					new Response.Listener<BaseEntity>() {
						public void onResponse(BaseEntity response) {
							if ("1000".equals(response.code)) {
								tvAttention.setText("已关注");
								tvAttention
										.setBackgroundResource(R.drawable.home_weiguanzhu);
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.refreshFocusFansList"));
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.refreshFocusList"));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like addFocus, but on "1000" only the fans list refresh is broadcast.
	 */
	private void cancelFocus(String focusUserId, String fansUserId,
			final TextView tvAttention) {
		try {
			StApplication.getStApi().cancelFocus(focusUserId, fansUserId,
					new Response.Listener<BaseEntity>() {
						public void onResponse(BaseEntity response) {
							if ("1000".equals(response.code)) {
								tvAttention.setText("+关注");
								tvAttention
										.setBackgroundResource(R.drawable.home_guanzhu);
								mContext.sendBroadcast(new Intent(
										"com.fenvitec.shantu.action.refreshFocusFansList"));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The count is joined to an empty string, so a count of 5, for example, shows "共有5条评论".
	 */
	private void showCommentCount(FeedMainVO value) {
		if (!TextUtils.isEmpty(value.socialVo.commentCount + "")) {
			tv_comment_count.setVisibility(View.VISIBLE);
			tv_comment_count.setText("共有" + value.socialVo.commentCount + "条评论");
		} else {
			tv_comment_count.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by templates 1 and 2. It shows the text layout instead of the book card and WebView,
	 * and fills the avatar, a name cut at 12 characters, the badge and the time. It also makes the
	 * avatar and name open the author's profile.
	 */
	private void showTitle(final FeedMainVO value) {
		layout_book.setVisibility(View.GONE);
		layout_feed.setVisibility(View.VISIBLE);
		content.setVisibility(View.VISIBLE);
		tv_comment_count.setVisibility(View.VISIBLE);
		webview.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(value.userVO.profileUrl,
				iv_userFace, ImageLoaderDisPlay.getUserFeedFaceDisPlay());
		tv_feedAuthor.setText(CommonUtils.subName(value.userVO.nickName, 12));
		content.setText(value.feedVO.content);
		if (!TextUtils.isEmpty(value.userVO.signType)) {
			vMark.setVisibility(View.VISIBLE);
			String signType = value.userVO.signType;
			if (ConstantValue.SignType.USER.toString().equals(signType)) {
				vMark.setImageResource(R.drawable.icon_small_v);
			} else if (ConstantValue.SignType.EDITOR.toString().equals(signType)) {
				vMark.setImageResource(R.drawable.icon_small_editv);
			} else if (ConstantValue.SignType.OFFICIAL.toString().equals(
					signType)) {
				vMark.setImageResource(R.drawable.icon_small_officialv);
			} else {
				vMark.setVisibility(View.GONE);
			}
		} else {
			vMark.setVisibility(View.GONE);
		}
		try {
			// A ParseException is logged and the time text is left unchanged.
			tv_feed_time.setText(DateTimeUtils
					.getOffPostTime(value.feedVO.createTime));
		} catch (ParseException e) {
			LogUtils.i(TAG, "Time Format Exception");
			e.printStackTrace();
		}
		iv_userFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				if (ConstantValue.UserInfos.getUserId()
						.equals(value.userVO.userId)) {
					intent = new Intent(mContext, MyCenterActivity.class);
				} else {
					intent = new Intent(mContext, HisCenterActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("USERID", value.userVO.userId);
				mContext.startActivity(intent);
			}
		});
		tv_feedAuthor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				if (ConstantValue.UserInfos.getUserId()
						.equals(value.userVO.userId)) {
					intent = new Intent(mContext, MyCenterActivity.class);
				} else {
					intent = new Intent(mContext, HisCenterActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("USERID", value.userVO.userId);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * The parameters mContext, tv_praise and iv_praise hide the fields of the same names, so the
	 * callback uses the views passed in. Logged-out users get no response. An already praised post
	 * shows a toast instead of making a request.
	 */
	private OnClickListener PraiseListener(final Context mContext,
			final FeedMainVO value, final TextView tv_praise,
			final ImageView iv_praise, final int position,
			final LinearLayout ll, final String type) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(final View view) {
				try {
					if (ConstantValue.UserInfos.isLogged(mContext)) {
						// value is the adapter's feed here, so setting feed.feedVO.praise in the
						// callback makes the next tap reach the toast branch.
						if (!value.feedVO.praise) {
							// The praise animation runs only on Honeycomb and later; older
							// versions send the request without it.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								PraiseAnimUtils.getPraiseAnim(mContext,
										iv_praise);
							}
							StApplication
									.getStApi()
									.getPraiseNum(
											ConstantValue.UserInfos.getUserId(),
											value.userVO.userId,
											ConstantValue.UserInfos.getUser().profileUrl,
											value.feedVO.feedId,
											"FEED",
											ConstantValue.UserInfos.getUser().signType,
											new Response.Listener<BaseEntity>() {
												@Override
												public void onResponse(
														BaseEntity response) {
													if ("1000"
															.equals(response.code)) {
														// The server's response.data replaces the shown
														// count, rather than the local count being increased
														// by one.
														tv_praise
																.setText(response.data);
														feed.feedVO.praise = true;
														iv_praise
																.setImageResource(R.drawable.icon_praised);
														Intent intent = new Intent();
														intent.putExtra(
																ConstantValue.Feed.POSITION,
																position);
														intent.putExtra(
																ConstantValue.Feed.PRAISECOUNT,
																response.data);
														intent.putExtra(
																ConstantValue.FEEDTYPE,
																type);
														intent.setAction("com.fenvitec.shantu.fragmentfeeds.PRAISECHANGED");
														// Template 3 posts also send the comment notice
														// broadcast before the general PRAISECHANGED one.
														if("3".equals(feed.templateId)){
															mContext.sendBroadcast(new Intent("com.fenvitec.shantu.action_notice_comment"));
														}
														mContext.sendBroadcast(intent);
														// Both branches put the current user at the head of
														// the list and rebuild the avatar row. The null
														// branch creates a fresh list that is not linked to
														// feed.praiseUserVO.
														if(praiseUserVO==null){
															praiseUserVO = new LinkedList<PraiseUserVO>();
															praiseUserVO.addFirst(new PraiseUserVO(
																	ConstantValue.UserInfos.getUserId(),
																	ConstantValue.UserInfos.getUser().nickName,
																	ConstantValue.UserInfos.getUser().profileUrl,
																	"",
																	ConstantValue.UserInfos.getUser().signType));
															ll_praise_user.setVisibility(View.VISIBLE);
															rl_praise_user.setVisibility(View.VISIBLE);
															parsePraiseController(ll_praise_user, praiseUserVO,more_praise);
														}else{
															praiseUserVO.addFirst(new PraiseUserVO(
																	ConstantValue.UserInfos.getUserId(),
																	ConstantValue.UserInfos.getUser().nickName,
																	ConstantValue.UserInfos.getUser().profileUrl,
																	"",
																	ConstantValue.UserInfos.getUser().signType));
															ll_praise_user.setVisibility(View.VISIBLE);
															rl_praise_user.setVisibility(View.VISIBLE);
															parsePraiseController(ll_praise_user, praiseUserVO,more_praise);
														}
													} else if ("5010".equals(response.code)) {
														// For code "5010" only the count and the praised
														// state are updated; the avatar list is left as is.
														tv_praise.setText(response.data);
														feed.feedVO.praise = true;
														iv_praise.setImageResource(R.drawable.icon_praised);
													}
												}
											},
											new Response.ErrorListener() {
												@Override
												public void onErrorResponse(
														VolleyError error) {
												}
											});
						} else {
							ToastView.showToast(mContext, "已阅(´•ω•`)", 1500);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return listener;
	}

	/**
	 * Rebuilds the avatar row from scratch. s is how many 38dp slots fit in the screen width minus
	 * 50dp; if dp2px scales by 3 on a 1080-pixel screen, (1080 - 150) / 114 = 8. Eight or more
	 * users then show 8 avatars and the more link.
	 */
	private void parsePraiseController(LinearLayout container,
			LinkedList<PraiseUserVO> list, TextView more) {
		container.removeAllViews();
		if (list == null && list.size() == 0) {
			return;
		}
		int viewsCount = 0;
		int s = (ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 50))
				/ CommonUtils.dp2px(mContext, 38);
		if (list.size() >= s) {
			viewsCount = s;
			more.setVisibility(View.VISIBLE);
		} else if (s > 10 && list.size() == 10) {
			more.setVisibility(View.VISIBLE);
			viewsCount = list.size();
		} else {
			more.setVisibility(View.GONE);
			viewsCount = list.size();
		}
		// The more link opens MorePraiseActivity for the adapter's feed id, whichever list was
		// passed in.
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MorePraiseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ConstantValue.Feed.FEEDID, feed.feedVO.feedId);
				mContext.startActivity(intent);
			}
		});
		for (int i = 0; i < viewsCount; i++) {
			final View view = View.inflate(mContext, R.layout.item_praiselist, null);
			final CircleImageView iv = (CircleImageView) view
					.findViewById(R.id.iv_praise_head);
			ImageView vMark =  (ImageView) view
					.findViewById(R.id.iv_vmark);

			// Each avatar is 30dp square with an 8dp left margin and is centered vertically in the
			// row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					CommonUtils.dp2px(mContext, 30),
					CommonUtils.dp2px(mContext, 30));
			view.setLayoutParams(lp);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.leftMargin = CommonUtils.dp2px(mContext, 8);
			ImageLoader.getInstance().displayImage(list.get(i).profileUrl, iv,
					ImageLoaderDisPlay.getUserPraiseFaceDisPlay());
			
			if (!TextUtils.isEmpty(list.get(i).signType)) {
				vMark.setVisibility(View.VISIBLE);
				if (ConstantValue.SignType.USER.toString().equals(list.get(i).signType)) {
					vMark.setImageResource(R.drawable.icon_small_v);
				} else if (ConstantValue.SignType.EDITOR.toString().equals(list.get(i).signType)) {
					vMark.setImageResource(R.drawable.icon_small_editv);
				} else if (ConstantValue.SignType.OFFICIAL.toString().equals(list.get(i).signType)) {
					vMark.setImageResource(R.drawable.icon_small_officialv);
				} else {
					vMark.setVisibility(View.GONE);
				}
			} else {
				vMark.setVisibility(View.GONE);
			}
		
			
			// The user id stored as a tag is what the click handler compares with the current user
			// to choose between MyCenterActivity and HisCenterActivity.
			view.setTag(list.get(i).userId);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent;
					if (ConstantValue.UserInfos.getUserId().equals(
							(String) view.getTag())) {
						intent = new Intent(mContext, MyCenterActivity.class);
					} else {
						intent = new Intent(mContext, HisCenterActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("USERID", (String) view.getTag());
					mContext.startActivity(intent);
				}
			});
			container.addView(view);
		}
	}

	/**
	 * Returning true after calling loadUrl keeps every link navigation inside this WebView instead
	 * of handing it to another app.
	 */
	private void loadWebView() {
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null) {
					webview.loadUrl(url);
				}
				return true;
			}
		});
	}

	/**
	 * b is captured as a final value. After each successful toggle the method therefore calls
	 * itself with the new state, replacing the listener so the next tap does the opposite.
	 * Logged-out users get a dialog whose confirm button opens LoginActivity.
	 */
	private void initCollection(final String feedId, final boolean b) {
		iv_isCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ConstantValue.UserInfos.isLogined()) {
					if (b) {
						StApplication.getStApi().cancelFavorite(
								ConstantValue.UserInfos.getUserId(), feedId,
								new Response.Listener<BaseEntity>() {
									@Override
									public void onResponse(BaseEntity response) {
										// Only code "1000" flips the state; it updates
										// feed.isCollection, broadcasts DATACHANGED and rebinds.
										if ("1000".equals(response.code)) {
											ToastView.showToast(mContext,
													"取消收藏over┐(─__─)┌", 1000);
											feed.isCollection = false;
											mContext.sendBroadcast(new Intent(
													"com.fenvitec.shantu.UserFragment.DATACHANGED"));
											iv_isCollect.setSelected(false);
											initCollection(feedId, false);
											notifyDataSetChanged();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
									}
								});
					} else {
						StApplication
								.getStApi()
								.addFavorites(
										ConstantValue.UserInfos.getUserId(),
										feedId,
										new Response.Listener<BaseEntity>() {
											@Override
											public void onResponse(
													BaseEntity response) {
												if ("1000".equals(response.code)) {
													ToastView
															.showToast(
																	mContext,
																	"添加收藏over(●'◡'●)ﾉ♥ヾ",
																	1000);
													feed.isCollection = true;
													iv_isCollect
															.setSelected(true);
													mContext.sendBroadcast(new Intent(
															"com.fenvitec.shantu.UserFragment.DATACHANGED"));
													initCollection(feedId, true);
													notifyDataSetChanged();
												}
											}
										},
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError arg0) {
											}
										});
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("提示");
					builder.setMessage("速去登录…去登录…登录…录…（づ￣3￣）づ");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(mContext,
											LoginActivity.class);
									mContext.startActivity(intent);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
				}
			}
		});
	}

	/**
	 * Maps "5008" and any network error to not collected and "5007" to collected. Each path
	 * updates the icon, feed.isCollection and the collection listener together, and other codes
	 * change nothing.
	 */
	@SuppressWarnings("unused")
	private void favoriteStatus(String userId, final String feedId,
			final ImageView imageView) {
		StApplication.getStApi().favoriteStatus(userId, feedId,
				new Response.Listener<BaseEntity>() {
					@Override
					public void onResponse(BaseEntity response) {
						if (response.code.equals("5008")) {
							imageView.setSelected(false);
							feed.isCollection = false;
							initCollection(feedId, false);
						} else if (response.code.equals("5007")) {
							imageView.setSelected(true);
							feed.isCollection = true;
							initCollection(feedId, true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						imageView.setSelected(false);
						feed.isCollection = false;
						initCollection(feedId, false);
					}
				});
	}
	/**
	 * Clears the container, then adds one ImageView per ImageInfo; an entry whose build fails
	 * returns null and is skipped. Each key is also appended to the shared images list used by the
	 * viewer.
	 */
	private void parseImageController(LinearLayout container,
			final List<ImageInfo> infos, final FeedMainVO feed,
			final String typeId) {
		container.removeAllViews();
		for (int j = 0; j < infos.size(); j++) {
			ImageView initImages = initImages(infos.get(j), j, images, feed,typeId);
			if(initImages!=null){
				container.addView(initImages);
			}
		}
	}
	/**
	 * Used by template 2 when no imageInfos exist; each picture string is a key appended to
	 * ConstantValue.IMAGEURL.
	 */
	private void parseImageControllerNoImageinfos(LinearLayout container,
			final String[] pictures, final FeedMainVO value,final String typeId) {
		container.removeAllViews();
		for (int j = 0; j < pictures.length; j++) {
			ImageView initImages = initImages(pictures[j], j, images, this.feed,typeId);
			if(initImages!=null){
				container.addView(initImages);
			}
		}
	}
	/**
	 * Template "1" derives the height from imageWidth with the fixed 688 and 840 arguments; any
	 * other template uses a 200dp height. The first image gets a top margin of MARGINTOP and the
	 * rest get 4 pixels.
	 */
	private ImageView initImages(final String key,
			int i, final ArrayList<String> images, final FeedMainVO feed,String typeId) {
		ImageView imageView = null;
		try {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = null;
			if("1".equals(typeId)){
				lp = new LinearLayout.LayoutParams(imageWidth,(int) CommonUtils.getWidth(imageWidth, 688, 840));
			}else{
				lp = new LinearLayout.LayoutParams(imageWidth,
						CommonUtils.dp2px(mContext, 200));
			}
			switch (i) {
			case 0:
				lp.topMargin = MARGINTOP;
				break;
			default:
				lp.topMargin = 4;
				break;
			}
			lp.leftMargin = MARGINTOP;
			lp.rightMargin = MARGINTOP;
			imageView.setLayoutParams(lp);
			// The full URL is stored as a tag so the load callback can confirm the view still
			// expects this image before setting the bitmap.
			imageView.setTag(ConstantValue.IMAGEURL + key);
			final ImageView image = imageView;
			ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL + key,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							// The feed_img color fills the view while the bitmap is loading.
							image.setBackgroundColor(mContext.getResources()
									.getColor(R.color.feed_img));
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (image.getTag().equals(
									ConstantValue.IMAGEURL + key)) {
								image.setImageBitmap(loadedImage);
							}
						}
					});
			images.add(key);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The cast assumes mContext is an Activity; the keyboard is hidden before the
					// viewer opens.
					imm.hideSoftInputFromWindow(((Activity) mContext)
							.getWindow().getDecorView().getWindowToken(), 0);
					Intent intent = new Intent(mContext,
							BigViewPageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("list", images);
					// The loop does not stop at the first match, so if a key appears twice,
					// current is the index of its last copy.
					for (int i = 0; i < images.size(); i++) {
						if (key.equals(images.get(i))) {
							intent.putExtra("current", i);
						}
					}
					intent.putExtra(ConstantValue.Feed.AUTHORID,
							PostDetailAdapter.this.feed.userVO.userId);
					intent.putExtra(ConstantValue.Feed.FEEDID,
							PostDetailAdapter.this.feed.feedVO.feedId);
					intent.putExtra(ConstantValue.Feed.CONTENT,
							PostDetailAdapter.this.feed.feedVO.content);
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			imageView = null;
		}
		return imageView;
	}

	/**
	 * Heights come from the image's own w and h. Any h of 2000 or more is passed as 2000, so w =
	 * 1000 and h = 3000 becomes getWidth(imageWidth, 1000, 2000). A non-numeric w or h throws, the
	 * catch returns null, and that image is skipped.
	 */
	private ImageView initImages(final ImageInfo key,
			int i, final ArrayList<String> images, final FeedMainVO feed,String typeId) {
		ImageView imageView = null;
		try {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = null;
			if(!"1".equals(typeId)){
				if(Integer.valueOf(key.h) < 2000){
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,(int) CommonUtils.getWidth(imageWidth,Integer.valueOf(key.w),Integer.valueOf(key.h)));
				}else{
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,(int) CommonUtils.getWidth(imageWidth,Integer.valueOf(key.w),2000));
				}
			}else{
				lp = new LinearLayout.LayoutParams(imageWidth,(int) CommonUtils.getWidth(imageWidth, 688, 840));
			}
			// Margins here are the reverse of the String overload: the first image gets 4 pixels
			// and later ones get MARGINTOP.
			switch (i) {
			case 0:
				lp.topMargin = 4;
				break;
			default:
				lp.topMargin = MARGINTOP;
				break;
			}
			lp.leftMargin = MARGINTOP;
			lp.rightMargin = MARGINTOP;
			imageView.setLayoutParams(lp);
			imageView.setTag(ConstantValue.IMAGEURL + key.key);
			final ImageView image = imageView;
			ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL + key.key,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
							image.setBackgroundColor(mContext.getResources()
									.getColor(R.color.feed_img));
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (image.getTag().equals(
									ConstantValue.IMAGEURL + key.key)) {
								// A bitmap whose width or height exceeds 4095 is not set directly;
								// it is loaded into the view again through displayImage.
								if(loadedImage.getWidth()<=4095 && loadedImage.getHeight()<=4095){
									image.setImageBitmap(loadedImage);
								}else{
									ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + key.key, image);
								}
							}
						}
					});
			images.add(key.key);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) mContext)
							.getWindow().getDecorView().getWindowToken(), 0);
					Intent intent = new Intent(mContext,
							BigViewPageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("list", images);
					for (int i = 0; i < images.size(); i++) {
						if (key.key.equals(images.get(i))) {
							intent.putExtra("current", i);
						}
					}
					// Uses the feed parameter here, where the String overload reads the adapter's
					// own feed.
					intent.putExtra(ConstantValue.Feed.AUTHORID, feed.userVO.userId);
					intent.putExtra(ConstantValue.Feed.FEEDID,feed.feedVO.feedId);
					intent.putExtra(ConstantValue.Feed.CONTENT, feed.feedVO.content);
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			imageView = null;
		}
		return imageView;
	}
}
