/*
 * Binds a list of collected feeds to list rows, using each item's templateId to choose between the
 * feed layout ("1" with a horizontal strip of images, "2" with one large cover image) and the book
 * layout ("4"). After that it fills the shared praise, comment and share counters, a row of
 * praising users, and the click targets. nextPage fetches pages from the favorites API and returns
 * them through the loader callback. Other code reports changes through setPraiseCount,
 * setCommentCount, setShareCount and deleteFeed, which edit the list from getResult by position
 * and refresh the rows. The click handlers that launch activities from the stored context set
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.fenvitec.shantu.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.HisCenterActivity;
import com.fenvitec.shantu.activity.MorePraiseActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Hand;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.data.template.FeedMainVO;
import com.fenvitec.shantu.data.template.ImageInfo;
import com.fenvitec.shantu.data.template.PraiseUserVO;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ConstantValue.FeedType;
import com.fenvitec.shantu.utils.ConstantValue.SignType;
import com.fenvitec.shantu.utils.DateTimeUtils;
import com.fenvitec.shantu.utils.FeedUtils;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.view.CircleImageView;
import com.fenvitec.shantu.view.HorizontalListView;
import com.fenvitec.shantu.view.RoundImageView;
import com.fenvitec.shantu.view.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

public class MyCollectAdapter extends StBaseAdapter<FeedMainVO> {

    /**
     * Pixel width used to size the large cover image of template "2": the screen width minus 18dp.
     * It is computed once in the constructor, so a later change to ConstantValue.sScreenWidth does
     * not affect it.
     */
    private int imageWidth = 0;
    /**
     * A view owned by the host screen, not by any row. getView shows it when a row at position 3
     * or later is bound and hides it for positions 0 to 2.
     */
    private final ImageView ivSetFirst;
    /**
     * Id of the user whose favorites are listed. It is passed as the first argument of
     * obtainMyFavorites, next to the logged-in user id.
     */
    private String userId = "";
    public MyCollectAdapter(Context context, List<FeedMainVO> iniData, int res, int loadingRes, ImageView ivSetFirst, String userId) {
	super(context, iniData, res, loadingRes);
	this.imageWidth = ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 18);
	this.ivSetFirst = ivSetFirst;
	this.userId=userId;
    }
    
    /**
     * Records a praise at position: the count string replaces praiseCount, the item is marked
     * praised, and a logged-in user is placed at the head of praiseUserVO so the praise row shows
     * them first. A position of -1 is ignored. Long.parseLong runs before any field is written, so
     * a non-numeric count leaves the item untouched; that and any other exception is swallowed.
     */
    public void setPraiseCount(int position, String count) {
	try {
	    if (-1 != position) {
		getResult().get(position).socialVo.praiseCount = Long.parseLong(count);
		getResult().get(position).feedVO.praise = true;
		// add user
		User user = ConstantValue.UserInfos.getUser();
		if (user != null) {
		    // praiseUserVO can be null for an item nobody has praised yet, so a new list is
		    // created before the user is added.
		    if (getResult().get(position).praiseUserVO == null) {
			getResult().get(position).praiseUserVO = new LinkedList<PraiseUserVO>();
			getResult().get(position).praiseUserVO.addFirst(new PraiseUserVO(user.userId, user.nickName, user.profileUrl, user.signature, user.signType));
		    } else {
			getResult().get(position).praiseUserVO.addFirst(new PraiseUserVO(user.userId, user.nickName, user.profileUrl, user.signature, user.signType));
		    }
		}
		// Rebinding the rows makes the new count, the praised icon and the new avatar appear
		// together.
		notifyDataSetChanged();
	    }

	} catch (Exception e) {
	}
    }

    /**
     * Replaces the comment count of the item at position and refreshes. A position of -1 is
     * ignored, and a non-numeric count or a bad position is swallowed without changing anything.
     */
    public void setCommentCount(int position, String count) {
	if (-1 != position) {
	    try {
		getResult().get(position).socialVo.commentCount = Long.parseLong(count);
		notifyDataSetChanged();
	    } catch (Exception e) {

	    }

	}

    }

    /**
     * This has the same contract as setPraiseCount.
     */
    public void setShareCount(int position, String count) {
	// Only shareCount is written here. A position of -1 is ignored, and a non-numeric count or a
	// bad position is swallowed before anything changes.
	if (-1 != position) {
	    try {
		getResult().get(position).socialVo.shareCount = Long.parseLong(count);
		notifyDataSetChanged();
	    } catch (Exception e) {

	    }

	}

    }

    /**
     * Removes the item at position with no -1 check. An out-of-range position throws inside the
     * try and leaves the list as it was.
     */
    public void deleteFeed(final int position) {
	try {
	    getResult().remove(position);
	    notifyDataSetChanged();
	} catch (Exception e) {

	}
    }

    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<FeedMainVO> iLoadNextPageData) {
	// The base class is called first, then the favorites request is sent with start converted to a
	// string.
	super.nextPage(start, size, iLoadNextPageData);
	StApplication.getStApi().obtainMyFavorites(userId, ConstantValue.UserInfos.getUserId(),start+"",new Listener<Hand>() {
	    @Override
	    public void onResponse(Hand response) {
		// Only a non-null response with code "1000" delivers its datas. Any other code, a null
		// response, or a network error all report null, so each outcome ends in a call to
		// loadNextPageData.
		if(response!=null&&"1000".equals(response.code)){
		    iLoadNextPageData.loadNextPageData(response.datas);
		}else{
		    iLoadNextPageData.loadNextPageData(null);
		}
	    }
	}, new ErrorListener(){
	    @Override
	    public void onErrorResponse(VolleyError error) {
		iLoadNextPageData.loadNextPageData(null);
	    }
	});
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent, final FeedMainVO value) {
	try {

	    // The holder is created the first time a row view is seen and stored as its tag, so the
	    // child lookups run once per inflated view rather than on every bind.
	    ViewHolder holder = (ViewHolder) convertView.getTag();
	    if (holder == null) {
		holder = new ViewHolder();
		findViewById(convertView, holder);
		convertView.setTag(holder);
	    }

	    // The shared ivSetFirst view follows whichever row was bound last, so its visibility
	    // depends on scrolling.
	    if (position >= 3) {
		ivSetFirst.setVisibility(View.VISIBLE);
	    } else {
		ivSetFirst.setVisibility(View.GONE);
	    }

	    // Templates "1" and "2" share the feed layout, and the book layout is hidden for them.
	    if ("1".equals(value.templateId)
		    || "2".equals(value.templateId)) { // 动态

		holder.layout_book.setVisibility(View.GONE);
		holder.layout_feed.setVisibility(View.VISIBLE);
		// For template "1", several images scroll in hl_listView. The author face and name are
		// disabled, so the click listeners set on them further down do not fire.
		if ("1".equals(value.templateId)) {
		    holder.imageView.setVisibility(View.GONE);
		    holder.hl_listView.setVisibility(View.VISIBLE);
		    holder.iv_isOfficial.setVisibility(View.GONE);
		    holder.rl_count.setVisibility(View.GONE);
		    // 用户认证标示
		    showVmark(value, holder);
		    if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) { // 查看是否有图片
			// A new HlistViewAdapter is built on every bind. Tapping any image opens the feed
			// detail with only the feed extra, whereas a row tap also sends the position and the
			// feed type.
			holder.hl_listView.setAdapter(new HlistViewAdapter(value.feedVO.imageInfos, value));
			holder.hl_listView.setOnItemClickListener(new OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mContext, FeedDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ConstantValue.Feed.FEED, value);
				mContext.startActivity(intent);
			    }
			});
		    } else {
			holder.hl_listView.setVisibility(View.GONE);
		    }
		    holder.iv_userFace.setEnabled(false);
		    holder.tv_feedAuthor.setEnabled(false);

		} else if ("2".equals(value.templateId)) {

		    // For template "2", one cover image is sized from the first ImageInfo, and tv_count
		    // shows how many images the feed has.
		    holder.hl_listView.setVisibility(View.GONE);
		    holder.imageView.setVisibility(View.VISIBLE);
		    holder.iv_isOfficial.setVisibility(View.GONE);
		    holder.rl_count.setVisibility(View.VISIBLE);

		    // 用户认证标示
		    showVmark(value, holder);

		    if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) { // 查看是否有图片

			RelativeLayout.LayoutParams lp;
			// The height comes from CommonUtils.getWidth using imageWidth and the first image's w
			// and h, with h capped at 2000; an image with h "3500" is sized as if it were 2000
			// high. w and h are strings parsed by Integer.valueOf, so a non-numeric value throws
			// and is caught by the outer try.
			if (Integer.valueOf(value.feedVO.imageInfos.get(0).h).intValue() < 2000) {
			    lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				    (int) CommonUtils.getWidth(imageWidth, Integer.valueOf(value.feedVO.imageInfos.get(0).w).intValue(), Integer.valueOf(value.feedVO.imageInfos.get(0).h).intValue()));

			} else {
			    lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				    (int) CommonUtils.getWidth(imageWidth, Integer.valueOf(value.feedVO.imageInfos.get(0).w).intValue(), 2000));

			}
			final ImageView iv = holder.imageView;
			// The tag records the URL this row expects. Rows are recycled, so a load that finishes
			// after the row was rebound to another item fails the tag check in onLoadingComplete
			// and is dropped.
			iv.setTag(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key);
			iv.setLayoutParams(lp);
			holder.tv_count.setText(value.feedVO.imageInfos.size() + "");
			// loadImage fetches the bitmap without binding it to a view, so the listener below
			// decides whether and how it is shown.
			ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key, ImageLoaderDisPlay.getPagesHImageDisPlay(),
				new SimpleImageLoadingListener() {
				    @Override
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (iv.getTag().equals(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key)) {
					    // Bitmaps up to 4095 pixels on each side are set directly. Larger ones are
					    // passed to displayImage for the same URL, so the loader binds them to the
					    // view itself.
					    if (loadedImage.getWidth() <= 4095 && loadedImage.getHeight() <= 4095) {
						iv.setImageBitmap(loadedImage);
					    } else {
						ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key, iv);
					    }
					}
				    }

				    @Override
				    public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					// The feed_img color fills the view as a placeholder while the image loads.
					iv.setBackgroundColor(mContext.getResources().getColor(R.color.feed_img));
				    }
				});
		    } else if (value.feedVO.pictures != null && value.feedVO.pictures.length > 0) { // 查看是否有图片
			RelativeLayout.LayoutParams lp;
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dp2px(mContext, 200));
			final ImageView iv = holder.imageView;
			iv.setTag(ConstantValue.IMAGEURL + value.feedVO.pictures[0]);
			iv.setLayoutParams(lp);
			holder.tv_count.setText(value.feedVO.pictures.length + "");
			ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL + value.feedVO.pictures[0], ImageLoaderDisPlay.getPagesHImageDisPlay(),
				new SimpleImageLoadingListener() {
				    @Override
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (iv.getTag().equals(ConstantValue.IMAGEURL + value.feedVO.pictures[0])) {
					    if (loadedImage.getWidth() <= 4095 && loadedImage.getHeight() <= 4095) {
						iv.setImageBitmap(loadedImage);
					    } else {
						ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.feedVO.pictures[0], iv);
					    }
					}
				    }

				    @Override
				    public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					iv.setBackgroundColor(mContext.getResources().getColor(R.color.feed_img));
				    }
				});
		    }

		    // For template "2", the author face and name stay clickable.
		    holder.iv_userFace.setEnabled(true);
		    holder.tv_feedAuthor.setEnabled(true);

		    // Only the exact tag "HOT" shows the hot marker.
		    if (!TextUtils.isEmpty(value.feedVO.tags) && value.feedVO.tags.equals("HOT")) {
			holder.iv_isHot.setVisibility(View.VISIBLE);
		    } else {
			holder.iv_isHot.setVisibility(View.GONE);
		    }

		}
		// The avatar, name, content and time below are shared by templates "1" and "2".
		ImageLoader.getInstance().displayImage(value.userVO.profileUrl, holder.iv_userFace, ImageLoaderDisPlay.getUserFeedFaceDisPlay());
		holder.iv_userFace.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			if (value != null && value.userVO != null) {
			    Intent intent;
			    // If the author is the logged-in user, MyCenterActivity opens; any other author
			    // opens HisCenterActivity. Both receive the author id under "USERID".
			    if (ConstantValue.UserInfos.getUserId().equals(value.userVO.userId)) {
				intent = new Intent(mContext, MyCenterActivity.class);
			    } else {
				intent = new Intent(mContext, HisCenterActivity.class);
			    }
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.putExtra("USERID", value.userVO.userId);
			    mContext.startActivity(intent);
			}

		    }
		});
		holder.tv_feedAuthor.setText(value.userVO.nickName);
		holder.tv_feedAuthor.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			if (value != null && value.userVO != null) {
			    Intent intent;
			    if (ConstantValue.UserInfos.getUserId().equals(value.userVO.userId)) {
				intent = new Intent(mContext, MyCenterActivity.class);
			    } else {
				intent = new Intent(mContext, HisCenterActivity.class);
			    }
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.putExtra("USERID", value.userVO.userId);
			    mContext.startActivity(intent);
			}

		    }
		});
		// The content shown is cut by CommonUtils.subString with a limit of 70.
		holder.content.setText(CommonUtils.subString(value.feedVO.content, 70));
		try {
		    // A ParseException is printed, and binding of the rest of the row continues.
		    holder.tv_feed_time.setText(DateTimeUtils.getOffPostTime(value.feedVO.createTime));
		} catch (ParseException e) {
		    e.printStackTrace();
		}
	    } else if ("4".equals(value.templateId)) { // 作品
		// Template "4" shows the book layout, and each book field is written only when it is
		// non-empty.
		holder.layout_book.setVisibility(View.VISIBLE);
		holder.layout_feed.setVisibility(View.GONE);
		holder.rl_count.setVisibility(View.GONE);
		if (value.bookVO != null) {
		    if (!TextUtils.isEmpty(value.bookVO.authorName)) {
			holder.tv_bookAuther.setText(value.bookVO.authorName);
		    }
		    if (!TextUtils.isEmpty(value.bookVO.bookName)) {
			holder.tv_bookName.setText(value.bookVO.bookName);
		    }
		    if (!TextUtils.isEmpty(value.bookVO.categories)) {
			holder.tv_theme.setText(value.bookVO.categories);
		    }
		    if (!TextUtils.isEmpty(value.bookVO.coverKey)) {
			ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.bookVO.coverKey, holder.iv_cover, ImageLoaderDisPlay.getPagesHImageDisPlay());
		    }
		    if (value.socialVo != null) {
			// tv_works joins the book name and the praise count; for example, bookName "X" with
			// praiseCount 12 gives "X被12人赞过".
			holder.tv_works.setText(value.bookVO.bookName + "被" + value.socialVo.praiseCount + "人赞过");
		    } else {
			holder.tv_works.setText("");
		    }
		}
	    }
	    // The praise row appears only when at least one praising user is known.
	    if (value.praiseUserVO != null && value.praiseUserVO.size() > 0) {
		holder.ll_praise_user.setVisibility(View.VISIBLE);
		holder.rl_praise_user.setVisibility(View.VISIBLE);
		parsePraiseController(holder.ll_praise_user, value.praiseUserVO, holder.more_praise, value.feedVO.feedId);
	    } else {
		holder.ll_praise_user.setVisibility(View.GONE);
		holder.rl_praise_user.setVisibility(View.GONE);
	    }

	    // The counters are cleared first because rows are recycled, so a count of 0 stays blank.
	    holder.tv_praise.setText("");
	    holder.tv_comment.setText("");
	    holder.tv_share.setText("");
	    if (value.socialVo != null) {
		// Counts from 1 to 9999 show as numbers and anything above shows "9999+"; for example,
		// 12345 displays "9999+".
		if (value.socialVo.praiseCount > 0 && value.socialVo.praiseCount <= 9999) {
		    holder.tv_praise.setText(value.socialVo.praiseCount + "");
		} else if (value.socialVo.praiseCount > 9999) {
		    holder.tv_praise.setText("9999+");
		}

		if (value.socialVo.commentCount > 0 && value.socialVo.commentCount <= 9999) {
		    holder.tv_comment.setText(value.socialVo.commentCount + "");
		} else if (value.socialVo.commentCount > 9999) {
		    holder.tv_comment.setText("9999+");
		}

		if (value.socialVo.shareCount > 0 && value.socialVo.shareCount <= 9999) {
		    holder.tv_share.setText(value.socialVo.shareCount + "");
		} else if (value.socialVo.shareCount > 9999) {
		    holder.tv_share.setText("9999+");
		}

	    }

	    // A row tap opens the feed detail with the feed, its position and the COLLECT feed type.
	    convertView.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(mContext, FeedDetailActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.putExtra(ConstantValue.Feed.FEED, value);
		    intent.putExtra(ConstantValue.Feed.POSITION, position);
		    intent.putExtra(ConstantValue.FEEDTYPE, FeedType.COLLECT.toString());
		    mContext.startActivity(intent);

		}
	    });

	    // These listeners are replaced on every bind so that they capture this row's item and
	    // position.
	    holder.layout_praise.setOnClickListener(PraiseListener(mContext, value, holder.tv_praise, holder.iv_praise, position, FeedType.COLLECT));
	    holder.layout_comment.setOnClickListener(CommentListener(value, position));
	    holder.layout_share.setOnClickListener(FeedUtils.shareListener(mContext, value, holder.tv_share, R.id.top_bar, FeedType.COLLECT.toString()));

	    // The praise icon follows feedVO.praise, which setPraiseCount sets to true.
	    if (value.feedVO.praise == false) {
		holder.iv_praise.setImageResource(R.drawable.icon_praise);
	    } else {
		holder.iv_praise.setImageResource(R.drawable.icon_praised);
	    }
	    if (value.userVO.userId.equals(ConstantValue.UserInfos.getUserId())) {
		holder.iv_delete_feed.setVisibility(View.GONE);
	    } else {
		holder.iv_delete_feed.setVisibility(View.GONE);
	    }
	    holder.iv_delete_feed.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(final View v) {
		    // 删除
		    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    builder.setTitle("提示");
		    builder.setMessage("确定删除该手绘吗？");
		    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {

			    try {
				// The delete request is sent only when a user is logged in; otherwise confirming
				// just closes the dialog.
				if (ConstantValue.UserInfos.isLogined()) {

				    StApplication.getStApi().deleteDynamic(ConstantValue.appId, ConstantValue.UserInfos.getUserId(), value.feedVO.feedId, new Listener<BaseEntity>() {

					@Override
					public void onResponse(BaseEntity response) {
					    // On code "1000", the item at the captured position is removed, the rows
					    // refresh, and a DATACHANGED broadcast is sent. Any other code shows a
					    // failure toast and keeps the item.
					    if ("1000".equals(response.code)) { // 请求成功
						Toast.makeText(mContext, "删除成功啦( σ’ω’)σ", Toast.LENGTH_SHORT).show();

						getResult().remove(position);

						notifyDataSetChanged();
						mContext.sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
					    } else {
						Toast.makeText(mContext, "删除失败鸟┑(ÕД Õ)┍☄", Toast.LENGTH_SHORT).show();
					    }
					}
				    }, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					    Toast.makeText(mContext, "网络出错", Toast.LENGTH_SHORT).show();

					}
				    });
				}
			    } catch (Exception e) {
				e.printStackTrace();
			    }

			}

		    });
		    // The negative button has an empty handler; AlertDialog closes itself when the button
		    // is pressed.
		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		    });
		    Dialog dialog = builder.create();
		    dialog.setCanceledOnTouchOutside(false);
		    dialog.show();
		}
	    });
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return convertView;
    }

    /**
     * Sets the verification mark from the author's signType. USER, EDITOR and OFFICIAL each get
     * their own small icon, and an empty or unknown value hides the mark.
     */
    private void showVmark(FeedMainVO value, ViewHolder holder) {
	if (!TextUtils.isEmpty(value.userVO.signType)) {
	    holder.vMark.setVisibility(View.VISIBLE);
	    String signType = value.userVO.signType;
	    if (SignType.USER.toString().equals(signType)) {
		holder.vMark.setImageResource(R.drawable.icon_small_v);
	    } else if (SignType.EDITOR.toString().equals(signType)) { // 编辑
		holder.vMark.setImageResource(R.drawable.icon_small_editv);
	    } else if (SignType.OFFICIAL.toString().equals(signType)) { // 管方
		holder.vMark.setImageResource(R.drawable.icon_small_officialv);
	    } else { // 其他
		holder.vMark.setVisibility(View.GONE);

	    }
	} else {
	    holder.vMark.setVisibility(View.GONE);
	}
    }

    /**
     * Builds the praise tap handler, whose mContext parameter shadows the adapter field. When
     * isLogged passes, an unpraised item goes to FeedUtils.praiseListener with the COLLECT type
     * string, whatever feed was passed in. An already praised item only shows a 1500 ms toast.
     */
    private OnClickListener PraiseListener(final Context mContext, final FeedMainVO value, final TextView tv_praise, final ImageView iv_praise, final int position,
	    final FeedType feed) {
	OnClickListener listener = new OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (ConstantValue.UserInfos.isLogged(mContext)) {
		    if (value.feedVO.praise == false) {
			FeedUtils.praiseListener(mContext, value, tv_praise, iv_praise, position, FeedType.COLLECT.toString());
		    } else {
			ToastView.showToast(mContext, "已阅(´•ω•`)", 1500);
		    }
		}
	    }
	};
	return listener;
    }

    /**
     * A comment tap opens the same detail screen as a row tap, with the same feed, position and
     * COLLECT extras.
     */
    private OnClickListener CommentListener(final FeedMainVO value, final int position) {
	OnClickListener listener = new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(mContext, FeedDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ConstantValue.Feed.FEED, value);
		intent.putExtra(ConstantValue.Feed.POSITION, position);
		intent.putExtra(ConstantValue.FEEDTYPE, FeedType.COLLECT.toString());
		mContext.startActivity(intent);
	    }
	};
	return listener;
    }

    /**
     * Fills container with the avatars of praising users and decides whether the more button
     * shows. removeAllViews runs first so that rebinding a recycled row does not stack avatars.
     */
    private void parsePraiseController(LinearLayout container, final LinkedList<PraiseUserVO> list, TextView more,final String feedId) {
	container.removeAllViews();
	if (list != null || list.size() != 0) {
	    // s is how many 38dp slots fit after reserving 50dp. For example, at 1080px wide, if 50dp
	    // is 150px and 38dp is 114px, s = 930 / 114 = 8 by integer division.
	    int s = (ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 50)) / CommonUtils.dp2px(mContext, 38);
	    int viewsCount;
	    // With s = 8, a list of 12 shows 8 avatars plus the more button, while a list of 5 shows
	    // all 5 with no button. When s is above 10 and the list holds exactly 10, all 10 show and
	    // the button is kept.
	    if (list.size() >= s) { // 当用户的大小大约等于能显示的用户大小，则显示更多按钮
		viewsCount = s;
		more.setVisibility(View.VISIBLE);
	    } else {
		if (s > 10 && list.size() == 10) { // 精选显示不满则显示按钮
		    viewsCount = list.size();
		    more.setVisibility(View.VISIBLE);
		} else {
		    viewsCount = list.size();
		    more.setVisibility(View.GONE);
		}

	    }

	    // The more button opens MorePraiseActivity with only the feed id.
	    more.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(mContext, MorePraiseActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.putExtra(ConstantValue.Feed.FEEDID, feedId);
		    
		    mContext.startActivity(intent);
		}
	    });

	    for (int i = 0; i < viewsCount; i++) {
		final int index = i;
		View view = View.inflate(mContext, R.layout.item_praiselist, null);
		CircleImageView iv = (CircleImageView) view.findViewById(R.id.iv_praise_head);
		ImageView vMark = (ImageView) view.findViewById(R.id.iv_vmark);
		// Each avatar is 30dp square with an 8dp left margin and is centered vertically. lp is
		// edited after setLayoutParams, but it is the same object that addView later uses.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dp2px(mContext, 30), CommonUtils.dp2px(mContext, 30));
		view.setLayoutParams(lp);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = CommonUtils.dp2px(mContext, 8);
		ImageLoader.getInstance().displayImage(list.get(i).profileUrl, iv, ImageLoaderDisPlay.getUserPraiseFaceDisPlay());
		// The mark rules match showVmark: known signType values pick an icon, and empty or unknown
		// values hide the mark.
		if (!TextUtils.isEmpty(list.get(i).signType)) {
		    vMark.setVisibility(View.VISIBLE);
		    if (SignType.USER.toString().equals(list.get(i).signType)) {
			vMark.setImageResource(R.drawable.icon_small_v);
		    } else if (SignType.EDITOR.toString().equals(list.get(i).signType)) { // 编辑
			vMark.setImageResource(R.drawable.icon_small_editv);
		    } else if (SignType.OFFICIAL.toString().equals(list.get(i).signType)) { // 管方
			vMark.setImageResource(R.drawable.icon_small_officialv);
		    } else { // 其他
			vMark.setVisibility(View.GONE);
		    }
		} else {
		    vMark.setVisibility(View.GONE);
		}
		// index is fixed per iteration, so each avatar opens its own user's profile:
		// MyCenterActivity for the logged-in user and HisCenterActivity for anyone else.
		view.setTag(list.get(i).userId);
		view.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			Intent intent;
			if (ConstantValue.UserInfos.getUserId().equals(list.get(index).userId)) {
			    intent = new Intent(mContext, MyCenterActivity.class);
			} else {
			    intent = new Intent(mContext, HisCenterActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("USERID", list.get(index).userId);
			mContext.startActivity(intent);
		    }
		});
		container.addView(view);
	    }

	}

    }

    /**
     * Looks up every child view of a freshly inflated row once and stores it in the holder. Any id
     * missing from the row layout leaves its field null.
     */
    private void findViewById(View convertView, ViewHolder holder) {
	holder.layout_book = (LinearLayout) convertView.findViewById(R.id.layout_book);
	holder.layout_feed = (LinearLayout) convertView.findViewById(R.id.layout_feed);
	holder.layout_praise = (LinearLayout) convertView.findViewById(R.id.layout_praise);
	holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
	holder.layout_share = (LinearLayout) convertView.findViewById(R.id.layout_share);
	holder.ll_praise_user = (LinearLayout) convertView.findViewById(R.id.ll_praise_user);
	holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
	holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
	holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
	holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
	holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
	holder.tv_works = (TextView) convertView.findViewById(R.id.tv_works);
	holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
	holder.tv_bookName = (TextView) convertView.findViewById(R.id.tv_bookName);
	holder.tv_bookAuther = (TextView) convertView.findViewById(R.id.tv_bookAuther);
	holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
	holder.iv_isOfficial = (ImageView) convertView.findViewById(R.id.iv_isOfficial);
	holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
	holder.iv_userFace = (CircleImageView) convertView.findViewById(R.id.iv_userFace);
	holder.vMark = (ImageView) convertView.findViewById(R.id.iv_feed_vmark);
	holder.tv_feedAuthor = (TextView) convertView.findViewById(R.id.tv_feedAuthor);
	holder.tv_feed_time = (TextView) convertView.findViewById(R.id.tv_feed_time);
	holder.content = (TextView) convertView.findViewById(R.id.content);
	holder.hl_listView = (HorizontalListView) convertView.findViewById(R.id.hl_listView);
	holder.iv_delete_feed = (ImageView) convertView.findViewById(R.id.delete_image);
	holder.v_feed_bottom = convertView.findViewById(R.id.feed_bottom_view);
	holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
	holder.rl_count = (RelativeLayout) convertView.findViewById(R.id.rl_count);
	holder.iv_isHot = (ImageView) convertView.findViewById(R.id.iv_isHot);
	holder.rl_praise_user = (RelativeLayout) convertView.findViewById(R.id.rl_praise_user);
	holder.more_praise = (TextView) convertView.findViewById(R.id.more_praise);
    }

    /**
     * Cached child views of one row, kept as the row view's tag so rebinding skips the lookups.
     */
    class ViewHolder {
	LinearLayout layout_book;
	LinearLayout layout_feed;
	LinearLayout layout_praise;
	LinearLayout layout_comment;
	LinearLayout layout_share;
	LinearLayout ll_praise_user;
	ImageView iv_praise;
	ImageView iv_cover;
	TextView tv_praise;
	TextView tv_comment;
	TextView tv_share;
	TextView tv_works;
	TextView tv_time;
	TextView tv_bookName;
	TextView tv_bookAuther;
	TextView tv_theme;
	ImageView iv_isOfficial;
	ImageView imageView;
	CircleImageView iv_userFace;
	ImageView vMark;
	TextView tv_feedAuthor;
	TextView tv_feed_time; // 时间
	TextView content; // content
	HorizontalListView hl_listView;
	ImageView iv_delete_feed;
	View v_feed_bottom;
	TextView tv_count; // 图片数量
	RelativeLayout rl_count;// 图片数量Layout
	ImageView iv_isHot;
	RelativeLayout rl_praise_user;
	TextView more_praise; // 更多按钮
    }

    /**
     * Adapter for the horizontal image strip of template "1". It shows each ImageInfo key under
     * ConstantValue.IMAGEURL, and its getItem and getItemId return null and 0.
     */
    private class HlistViewAdapter extends BaseAdapter {
	private final List<ImageInfo> lists;

	public HlistViewAdapter(List<ImageInfo> lists, FeedMainVO vo) {
	    this.lists = lists;
	}

	@Override
	public int getCount() {
	    return lists.size();
	}

	@Override
	public Object getItem(int position) {
	    return null;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    HlViewHolder holder;
	    // A new hl_item view is inflated only when no recycled view is given, and its image is
	    // fixed at 140 by 220 dp.
	    if (view == null) {
		holder = new HlViewHolder();
		view = View.inflate(mContext, R.layout.hl_item, null);
		holder.iv_imageview = (RoundImageView) view.findViewById(R.id.iv_imageview);
		holder.iv_imageview.setLayoutParams(new LayoutParams(CommonUtils.dp2px(mContext, 140), CommonUtils.dp2px(mContext, 220)));
		view.setTag(holder);
	    } else {
		holder = (HlViewHolder) view.getTag();
	    }

	    ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + lists.get(position).key, holder.iv_imageview, ImageLoaderDisPlay.getFeedsImageDisPlay());
	    return view;
	}
    }

    /**
     * Holds the image view of one strip item so that recycled views skip the lookup.
     */
    class HlViewHolder {
	RoundImageView iv_imageview;
    }
}
