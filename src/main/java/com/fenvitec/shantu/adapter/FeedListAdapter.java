/*
 * Binds a feed list to row views and keeps that list in sync with praise, comment, share and
 * delete actions. getView picks a layout branch from each item's templateId: 1 shows a horizontal
 * strip of images, 2 shows a single sized cover image, and 4 shows a book card. The praise-avatar
 * row and the social counters are then drawn for every template. The set*Count and delete methods
 * edit the list returned by getResult() in place and call notifyDataSetChanged so visible rows
 * redraw. nextPage fetches the next page through StApplication's API and passes the items, or
 * null, to the caller's callback.
 */
package com.fenvitec.shantu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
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

public class FeedListAdapter extends FeedBaseAdapter<FeedMainVO> {

	/**
	 * Width available to a single feed image: the screen width less 18dp. showUGC passes it to
	 * CommonUtils.getWidth to size the image's height.
	 */
	private int imageWidth = 0;
	/**
	 * A view owned by the host screen, not by any row. getView shows or hides it depending on the
	 * position of the row it last bound.
	 */
	private final ImageView ivSetFirst;

	public FeedListAdapter(Context context, List<FeedMainVO> iniData, int res, int loadingRes,ImageView ivSetFirst) {
		super(context, iniData, res, loadingRes);
		// ConstantValue.sScreenWidth is read once here, so it must already be set before the
		// adapter is built.
		this.imageWidth = ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 18);
		this.ivSetFirst = ivSetFirst;
	}

	/**
	 * Stores a praise count returned by the server and marks the feed as praised by the current
	 * user. For example, temp "12" sets praiseCount to 12. If temp does not parse or the position
	 * is out of range, the exception is swallowed and nothing is redrawn.
	 */
	public void setPraiseCount(int position, String temp) {
		try {
			// -1 is treated as "no matching row", so the call does nothing.
			if (-1 != position) {
				getResult().get(position).socialVo.praiseCount = Long.parseLong(temp);
				getResult().get(position).feedVO.praise = true;
				User user =ConstantValue.UserInfos.getUser(); 
				// The current user is added to the praisers list only when a user is logged in;
				// the count and the praise flag are set either way.
				if (user!=null) {
					if (getResult().get(position).praiseUserVO == null) {
						getResult().get(position).praiseUserVO=new LinkedList<PraiseUserVO>();
						// addFirst puts the current user at the head of the list, so
						// parsePraiseController draws their avatar leftmost.
						getResult().get(position).praiseUserVO.addFirst(new PraiseUserVO(user.userId,user.nickName, user.profileUrl, user.signature, user.signType));
					}else {
						getResult().get(position).praiseUserVO.addFirst(new PraiseUserVO(user.userId,user.nickName, user.profileUrl, user.signature, user.signType));
					}
				}
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same pattern as setPraiseCount, but it only replaces commentCount; it does not touch the
	 * praise state or the praisers list.
	 */
	public void setCommentCount(int position, String temp) {
		if (-1 != position) {
			try {
				getResult().get(position).socialVo.commentCount = Long.parseLong(temp);
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Replaces shareCount from a numeric string. A parse failure or a bad index leaves the item
	 * unchanged and skips the redraw.
	 */
	public void setShareCount(int position, String temp) {
		if (-1 != position) {
			try {
				getResult().get(position).socialVo.shareCount = Long.parseLong(temp);
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes the row at position. An out-of-range index is swallowed, so the list stays as it
	 * was.
	 */
	public void deleteFeed(int position) {
		try {
			getResult().remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public void nextPage(int start, int size, final ILoadNextPageData<FeedMainVO> iLoadNextPageData) {
		super.nextPage(start, size, iLoadNextPageData);
		// The page offset is sent as a string, and the page length comes from
		// ConstantValue.Feed.FEED_NUMBER.
		StApplication.getStApi().queryFeed(ConstantValue.UserInfos.getUserId(), start + "", ConstantValue.Feed.FEED_NUMBER, new Response.Listener<Hand>() {

			@Override
			public void onResponse(Hand response) {
				// Only a non-null response whose code is "1000" and whose datas is non-empty
				// delivers items. Every other case, network errors included, hands the callback
				// null, so the caller cannot tell the end of the data from a failure.
				if (response != null && "1000".equals(response.code)) {
					if (response.datas != null && response.datas.size() > 0) {
						iLoadNextPageData.loadNextPageData(response.datas);
					} else {
						iLoadNextPageData.loadNextPageData(null);
					}
				} else {
					iLoadNextPageData.loadNextPageData(null);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				iLoadNextPageData.loadNextPageData(null);
			}
		});
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent, final FeedMainVO value) {
		try {
			// The holder is created once per row view and stored in its tag. Recycled views skip
			// the findViewById lookups.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				findViewById(convertView, holder);
				convertView.setTag(holder);
			}
			// Rows at position 3 and beyond make the shared ivSetFirst visible, and rows 0 to 2
			// hide it. Its state follows whichever row was bound most recently.
			if (position>=3) {
				ivSetFirst.setVisibility(View.VISIBLE);
			}else {
				ivSetFirst.setVisibility(View.GONE);
			}
			
			
			

			// Integer.valueOf throws on a non-numeric templateId, which sends control to the catch
			// below. An unknown numeric id binds none of the template views.
			switch (Integer.valueOf(value.templateId)) {
			case 1:
				showCommon(value, holder);
				showOGC(position, value, holder);
			
				break;
			case 2:
				showCommon(value, holder);
				showUGC(position, value, holder);
				
				break;
			case 4:
				showObook(value, holder);
				
				break;
			default:
				break;
			}
			// The praise strip is hidden when there are no praisers, so a recycled row never shows
			// a previous feed's avatars.
			if (value.praiseUserVO != null && value.praiseUserVO.size() > 0) {
				holder.ll_praise_user.setVisibility(View.VISIBLE);
				holder.rl_praise_user.setVisibility(View.VISIBLE);
				parsePraiseController(holder.ll_praise_user,value.praiseUserVO,holder.more_praise);
			} else {
				holder.ll_praise_user.setVisibility(View.GONE);
				holder.rl_praise_user.setVisibility(View.GONE);
			}


			// Counters are cleared first, so that a zero, a negative value or a missing socialVo
			// shows blank text rather than the recycled row's old value.
			holder.tv_praise.setText("");
			holder.tv_comment.setText("");
			holder.tv_share.setText("");
			if (value.socialVo != null) {
				// Counts from 1 to 9999 are shown as digits, and larger ones are capped. For
				// example, 42 shows "42" and 10000 shows "9999+".
				if (value.socialVo.praiseCount>0&&value.socialVo.praiseCount<=9999) {
					holder.tv_praise.setText(""+value.socialVo.praiseCount);
				}else if(value.socialVo.praiseCount>9999){
					holder.tv_praise.setText("9999+");
				}
				if (value.socialVo.commentCount>0&&value.socialVo.commentCount<=9999) {
					holder.tv_comment.setText(""+value.socialVo.commentCount);
				}else if (value.socialVo.commentCount>9999) {
					holder.tv_comment.setText("9999+");
				}
				if (value.socialVo.shareCount>0&&value.socialVo.shareCount<=9999) {
					holder.tv_share.setText(""+value.socialVo.shareCount);
				}else if (value.socialVo.shareCount>9999) {
					holder.tv_share.setText("9999+");
				}
				
			}
			
			

			// 跳转至详情
			convertView.setOnClickListener(new View.OnClickListener() {
				// A tap on the row opens the detail screen, passing the feed and its list position
				// under ConstantValue.Feed.POSITION. That position lets results come back through
				// the set*Count methods.
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, FeedDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(ConstantValue.Feed.FEED, value);
					intent.putExtra(ConstantValue.Feed.POSITION, position);
					intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.FEED.toString());
					mContext.startActivity(intent);
				}
			});
			// The "more" link opens the full praiser list for this feed id.
			holder.more_praise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, MorePraiseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(ConstantValue.Feed.FEEDID, value.feedVO.feedId);
					mContext.startActivity(intent);
				}
			});
			
			// The listener gets this row's praise text and icon views, so FeedUtils.praiseListener
			// can update them in place.
			holder.layout_praise.setOnClickListener(PraiseListener(mContext, value, holder.tv_praise, holder.iv_praise, 
					position, ConstantValue.FeedType.FEED));
			holder.layout_comment.setOnClickListener(CommentListener(value,position));
			// The share listener is given a view id and the PAINT feed type, while the other
			// actions use the FEED type.
			holder.layout_share.setOnClickListener(FeedUtils.shareListener(mContext, value, holder.tv_share,
					R.id.feeds_top_title, ConstantValue.FeedType.PAINT.toString()));
			// The praise icon is set on every bind because recycled rows may carry the other
			// state.
			if (value.feedVO.praise) {
				holder.iv_praise.setImageResource(R.drawable.icon_praised);
			} else {
				holder.iv_praise.setImageResource(R.drawable.icon_praise);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Template 4: hides the feed layout and fills the book card.
	 */
	private void showObook(final FeedMainVO value, final ViewHolder holder) {
		holder.layout_book.setVisibility(View.VISIBLE);
		holder.layout_feed.setVisibility(View.GONE);
		if (value.bookVO != null) {
			// Each text field is set only when its source is non-empty.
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
				// The cover URL is ConstantValue.IMAGEURL followed by the cover key.
				ImageLoader
						.getInstance()
						.displayImage(
								new StringBuilder(ConstantValue.IMAGEURL).append(value.bookVO.coverKey).toString(),
								holder.iv_cover, ImageLoaderDisPlay.getPagesHImageDisPlay());
			}
			// String.valueOf turns a null bookName into the text "null". feedVO.content fills the
			// middle of the fixed text.
			holder.tv_works.setText(new StringBuilder(String.valueOf(value.bookVO.bookName)).append("被").append(value.feedVO.content).append("人赞过").toString());
			if (value.feedVO!=null) {
				try {
					// On a ParseException the stack trace is printed and tvBookTime keeps its
					// earlier text.
					holder.tvBookTime.setText(DateTimeUtils.getOffPostTime(value.feedVO.updateTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showCommon(final FeedMainVO value, final ViewHolder holder) {
		holder.layout_book.setVisibility(View.GONE);
		holder.layout_feed.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(value.userVO.profileUrl, holder.iv_userFace,
				ImageLoaderDisPlay.getUserFeedFaceDisPlay());
		// 跳转至用户主页
		holder.iv_userFace.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (value != null && value.userVO != null) {
					Intent intent;
					// If the author is the logged-in user, MyCenterActivity opens; otherwise
					// HisCenterActivity opens. Both receive the author id under "USERID".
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
		// The author name uses the same profile routing as the avatar, so either view leads to the
		// same screen.
		holder.tv_feedAuthor.setOnClickListener(new View.OnClickListener() {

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
		// The content text is passed through CommonUtils.subString with a limit of 70.
		holder.content.setText(CommonUtils.subString(value.feedVO.content, 70));
		try {
			holder.tv_feed_time.setText(DateTimeUtils.getOffPostTime(value.feedVO.updateTime));
		 
		} catch (ParseException e) {
		 
			e.printStackTrace();
		}
	}

	/**
	 * Template 2 shows one image sized from its metadata, a badge with the image count, and the
	 * HOT marker. The image comes from feedVO.imageInfos when it is non-empty and from
	 * feedVO.pictures otherwise.
	 */
	private void showUGC(final int position,final FeedMainVO value, final ViewHolder holder) {
		holder.hl_listView.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
		holder.iv_isOfficial.setVisibility(View.GONE);
		holder.rl_count.setVisibility(View.VISIBLE);
		
		
		showVmark(value, holder);
		if(value.feedVO.imageInfos != null && value.feedVO.imageInfos.size()>0){
			RelativeLayout.LayoutParams lp ;
			// Heights of 2000 or more are clamped to 2000 before computing the view height. For
			// example, an image 1000 wide and 5000 tall is sized as if it were 1000 by 2000.
			if(Integer.valueOf(value.feedVO.imageInfos.get(0).h)<2000){
				lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) CommonUtils.getWidth(imageWidth,
						Integer.valueOf(value.feedVO.imageInfos.get(0).w), Integer.valueOf(value.feedVO.imageInfos.get(0).h)));
			}else{
				lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) CommonUtils.getWidth(imageWidth,
						Integer.valueOf(value.feedVO.imageInfos.get(0).w),2000));
			}
			final ImageView iv = holder.imageView;
			// The tag records which URL this ImageView is waiting for. The load callback compares
			// against it, so a recycled view that has since been bound to another feed does not
			// take a late bitmap.
			iv.setTag(new StringBuilder(ConstantValue.IMAGEURL).append(value.feedVO.imageInfos.get(0).key).toString());
			iv.setLayoutParams(lp);
			
			// Clearing the drawable before the async load stops the previous row's image from
			// showing in the meantime.
			iv.setImageDrawable(null);
			holder.tv_count.setText(new StringBuilder(String.valueOf(value.feedVO.imageInfos.size())).toString());
			
			ImageLoader.getInstance().loadImage(new StringBuilder(ConstantValue.IMAGEURL).append(value.feedVO.imageInfos.get(0).key).toString(),
					ImageLoaderDisPlay.getPagesHImageDisPlay(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if(iv.getTag().equals(new StringBuilder(ConstantValue.IMAGEURL).append(value.feedVO.imageInfos.get(0).key).toString())){
								// Bitmaps up to 4095 pixels on each side are set directly. Larger
								// ones are reloaded through displayImage with the default options.
								if (loadedImage.getWidth() <= 4095 && loadedImage.getHeight() <= 4095) {
									iv.setImageBitmap(loadedImage);
								} else {
									ImageLoader.getInstance().displayImage(new StringBuilder(ConstantValue.IMAGEURL).append(value.feedVO.imageInfos.get(0).key).toString(), iv);
								}
							}
						}
						@Override
					    public void onLoadingStarted(String imageUri, View view) {
							// The feed_img color acts as a placeholder background while the load
							// runs.
							iv.setBackgroundColor(mContext.getResources().getColor(R.color.feed_img));
					        super.onLoadingStarted(imageUri, view);
					    }
					});
			
		}else if(value.feedVO.pictures != null && value.feedVO.pictures.length>0){
			// The pictures array carries no size data, so this branch uses a fixed 200dp height.
			RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(mContext, 200));
			final ImageView iv = holder.imageView;
			iv.setTag(new StringBuilder(ConstantValue.IMAGEURL).append(value.feedVO.pictures[0]).toString());
			iv.setLayoutParams(lp);
			iv.setImageDrawable(null);
			holder.tv_count.setText(new StringBuilder(String.valueOf(value.feedVO.pictures.length)).toString());
			
			ImageLoader.getInstance().loadImage(new StringBuilder(ConstantValue.IMAGEURL).append(value.feedVO.pictures[0]).toString(),
					ImageLoaderDisPlay.getPagesHImageDisPlay(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Unlike the imageInfos branch, this callback wraps its tag check in a
							// try, so any exception is printed instead of thrown.
							try {
								if(iv.getTag().equals(new StringBuilder(ConstantValue.IMAGEURL).append(value.feedVO.pictures[0]).toString())){
									if (loadedImage.getWidth() <= 4095 && loadedImage.getHeight() <= 4095) {
										iv.setImageBitmap(loadedImage);
									} else {
										ImageLoader.getInstance().displayImage(new StringBuilder(ConstantValue.IMAGEURL).append(value.feedVO.pictures[0]).toString(), iv);
									}
									
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
					    public void onLoadingStarted(String imageUri, View view) {
					        super.onLoadingStarted(imageUri, view);
					        iv.setBackgroundColor(mContext.getResources().getColor(R.color.feed_img));
					    }
					});
			
		}
		
		// A delete listener is attached only when the feed's author is the logged-in user.
		// delete_image is set to GONE in both branches.
		if (ConstantValue.UserInfos.getUserId().equals(value.userVO.userId)) {
			holder.delete_image.setVisibility(View.GONE);
			holder.delete_image.setOnClickListener(delDynamicListener(value.feedVO.feedId, position));
		} else {
			holder.delete_image.setVisibility(View.GONE);
		}
		// These re-enable the author clicks that showOGC turns off, because a recycled row may
		// have last shown template 1.
		holder.iv_userFace.setEnabled(true);
		holder.tv_feedAuthor.setEnabled(true);
		if (!TextUtils.isEmpty(value.feedVO.tags)) {
			// The hot marker appears only when tags equals "HOT" exactly. Any other value,
			// including an empty one, hides it.
			if (value.feedVO.tags.equals("HOT")) {
				holder.iv_isHot.setVisibility(View.VISIBLE);
			} else {
				holder.iv_isHot.setVisibility(View.GONE);
			}
		}else{
			holder.iv_isHot.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the small badge for the author's signType: USER, EDITOR or OFFICIAL. An empty or
	 * unrecognised value hides the badge.
	 */
	private void showVmark(FeedMainVO value, ViewHolder holder) {
		if (!TextUtils.isEmpty(value.userVO.signType)) {
			holder.vMark.setVisibility(View.VISIBLE);
			String signType = value.userVO.signType;
			if (ConstantValue.SignType.USER.toString().equals(signType)) {
				holder.vMark.setImageResource(R.drawable.icon_small_v);
			} else if (ConstantValue.SignType.EDITOR.toString().equals(signType)) {
				holder.vMark.setImageResource(R.drawable.icon_small_editv);
			} else if (ConstantValue.SignType.OFFICIAL.toString().equals(signType)) {
				holder.vMark.setImageResource(R.drawable.icon_small_officialv);
			} else {
				holder.vMark.setVisibility(View.GONE);
			}
		} else {
			holder.vMark.setVisibility(View.GONE);
		}
	}

	/**
	 * Template 1 hides the single image, the count badge and the delete icon, and shows a
	 * horizontal strip of all images. Author taps are disabled here.
	 */
	private void showOGC(final int position, final FeedMainVO value, final ViewHolder holder) {
		holder.delete_image.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.GONE);
		holder.hl_listView.setVisibility(View.VISIBLE);
		holder.iv_isOfficial.setVisibility(View.GONE);
		holder.rl_count.setVisibility(View.GONE);
		
		//显示v标
		showVmark(value, holder);
		if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) {
				// A new strip adapter is built on every bind, so the strip always matches this
				// item's imageInfos.
				holder.hl_listView.setAdapter(new HlistViewAdapter(value.feedVO.imageInfos, value));
				// A tap on any image opens the same detail screen as a tap on the row. The tapped
				// index is not passed on.
				holder.hl_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent = new Intent(mContext, FeedDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(ConstantValue.Feed.FEED, value);
						intent.putExtra(ConstantValue.Feed.POSITION, position);
						intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.FEED.toString());
						mContext.startActivity(intent);
					}
				});
		} else {
			// Without images the strip stays hidden, although its visibility was set just above.
			holder.hl_listView.setVisibility(View.GONE);
		}

		// Turning these off stops the author profile clicks set up in showCommon for this
		// template.
		holder.iv_userFace.setEnabled(false);
		holder.tv_feedAuthor.setEnabled(false);

	}

	// 点赞
	private View.OnClickListener PraiseListener(final Context mContext, final FeedMainVO value, final TextView tv_praise,
			final ImageView iv_praise, final int position, final ConstantValue.FeedType feed) {
		// Does nothing unless ConstantValue.UserInfos.isLogged returns true. An unpraised feed is
		// passed to FeedUtils.praiseListener; an already praised feed only shows a toast.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View view) {
				if (ConstantValue.UserInfos.isLogged(mContext)) {
					if (!value.feedVO.praise) {
						FeedUtils.praiseListener(mContext, value, tv_praise, iv_praise, position, ConstantValue.FeedType.FEED.toString());
					}else {
						ToastView.showToast(mContext, "已阅(´•ω•`)",1500);
					}
				}
			}
		};
		return listener;
	}


	//评论
	private View.OnClickListener CommentListener(final FeedMainVO value,final int position) {
		// Opens the detail screen with the same extras as a tap on the row.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FeedDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ConstantValue.Feed.FEED, value);
				intent.putExtra(ConstantValue.Feed.POSITION, position);
				intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.FEED.toString());
				mContext.startActivity(intent);
			}

		};
		return listener;
	}


	/**
	 * Adapter for the image strip in template 1. It only serves views. getItem always returns null
	 * and getItemId always returns 0, so item clicks depend on position alone.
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
		public View getView(final int position, View view, ViewGroup parent) {
			HlViewHolder holder;
			if (view == null) {
				holder = new HlViewHolder();
				// Each new item view gets a fixed 140 by 220 dp image size. Recycled views keep
				// that size and only have their image reloaded.
				view = View.inflate(mContext, R.layout.hl_item, null);
				holder.iv_imageview = (RoundImageView) view.findViewById(R.id.iv_imageview);
				holder.iv_imageview.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtils.dp2px(mContext, 140), CommonUtils
						.dp2px(mContext, 220)));
				view.setTag(holder);
			} else {
				holder = (HlViewHolder) view.getTag();
			}
				ImageLoader.getInstance().displayImage(
						new StringBuilder(ConstantValue.IMAGEURL).append(lists.get(position).key).toString(), holder.iv_imageview,
						ImageLoaderDisPlay.getFeedsImageDisPlay());
			return view;
		}
	}

	/**
	 * Caches the strip item's image view in the view tag.
	 */
	class HlViewHolder {
		RoundImageView iv_imageview;
	}

	/**
	 * Builds a click handler that confirms before asking the server to delete the feed. The
	 * position is the index captured when the row was bound.
	 */
	private View.OnClickListener delDynamicListener(final String feedId, final int position) {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("确定删除该手绘吗?");
				final AlertDialog create = builder.create();
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The request is sent only when a user is logged in. Otherwise the dialog
						// stays open.
						if (ConstantValue.UserInfos.isLogined()) {
							StApplication.getStApi().deleteDynamic(ConstantValue.appId, ConstantValue.UserInfos.getUserId(),
									feedId, new Response.Listener<BaseEntity>() {

										@Override
										public void onResponse(BaseEntity response) {
											// Any code other than "1000" shows a failure toast and
											// leaves the list unchanged.
											if (!"1000".equals(response.code)) {
												Toast.makeText(mContext, "删除失败鸟┑(ÕД Õ)┍☄", Toast.LENGTH_SHORT).show();
												return;
											}
											Toast.makeText(mContext, "删除成功啦( σ’ω’)σ", Toast.LENGTH_SHORT).show();
											// On success the row is removed locally. The
											// DATACHANGED broadcast lets other screens listening
											// for that action refresh.
											getResult().remove(position);
											notifyDataSetChanged();
											mContext.sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
										}
									}, null);
							create.dismiss();
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						create.dismiss();
					}
				});
				builder.show();
			}
		};
		return listener;
	}
	
	/**
	 * Rebuilds the praiser avatars from scratch on each bind, because the container is reused
	 * across rows.
	 */
	private void parsePraiseController(LinearLayout container,LinkedList<PraiseUserVO> list,TextView more){
		container.removeAllViews();
		if (list !=null || list.size()!=0) {
			// s is how many avatar slots fit in one line. For example, if dp2px(50) were 150,
			// dp2px(38) were 114 and the screen were 1080 wide, s = 930 / 114 = 8.
			final int s = (ConstantValue.sScreenWidth-CommonUtils.dp2px(mContext, 50))/CommonUtils.dp2px(mContext,38);
			int viewsCount ;
			// With s = 8, twelve praisers draw eight avatars and show "more", while five praisers
			// draw all five and hide it. When more than ten slots fit, a list of exactly ten draws
			// all ten and still shows "more".
			if (list.size() >=s) {
				viewsCount = s;
				more.setVisibility(View.VISIBLE);
			}else if (s>10&&list.size()==10) {
				viewsCount = list.size();
				more.setVisibility(View.VISIBLE);
			}else {
				viewsCount = list.size();
				more.setVisibility(View.GONE);
			}
			for (int i = 0; i < viewsCount; i++) {
				final int index= i;
				View view = View.inflate(mContext, R.layout.item_praiselist, null);
				CircleImageView iv= (CircleImageView) view.findViewById(R.id.iv_praise_head);
				ImageView vMark =((ImageView)view.findViewById(R.id.iv_vmark));  
				// Each avatar is 30dp square with an 8dp left margin. lp is changed after
				// setLayoutParams, but it is the same object, so the view sees the changes.
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(CommonUtils.dp2px(mContext, 30),CommonUtils.dp2px(mContext, 30));
				view.setLayoutParams(lp);
				lp.gravity=Gravity.CENTER_VERTICAL;
				lp.leftMargin=CommonUtils.dp2px(mContext, 8);
				ImageLoader.getInstance().displayImage(list.get(i).profileUrl, iv,ImageLoaderDisPlay.getUserPraiseFaceDisPlay());
				
				// The badge rules match showVmark, applied here to each praiser.
				if (!TextUtils.isEmpty(list.get(i).signType)) {
					vMark.setVisibility(View.VISIBLE);
					if(ConstantValue.SignType.USER.toString().equals(list.get(i).signType)){
						vMark.setImageResource(R.drawable.icon_small_v);
					}else if (ConstantValue.SignType.EDITOR.toString().equals(list.get(i).signType)) {
						vMark.setImageResource(R.drawable.icon_small_editv);
					}else if (ConstantValue.SignType.OFFICIAL.toString().equals(list.get(i).signType)) {
						vMark.setImageResource(R.drawable.icon_small_officialv);
					}else{
						vMark.setVisibility(View.GONE);
					}
				}else {
					vMark.setVisibility(View.GONE);
				}
				view.setTag(list.get(i).userId);
				view.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View arg0) {
						Intent intent;
						if (ConstantValue.UserInfos.getUserId().equals(list.get(index).userId)) {
							intent = new Intent(mContext, MyCenterActivity.class);
						}else{
							intent = new Intent(mContext,HisCenterActivity.class);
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
	 * Looks up every row view once and stores it in the holder. The ids must exist in the row
	 * layout inflated by the base adapter.
	 */
	private void findViewById(View convertView,ViewHolder holder){
		holder.layout_book = (LinearLayout) convertView.findViewById(R.id.layout_book);
		holder.layout_feed = (LinearLayout) convertView.findViewById(R.id.layout_feed);
		holder.layout_praise = (LinearLayout) convertView.findViewById(R.id.layout_praise);
		holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
		holder.layout_share = (LinearLayout) convertView.findViewById(R.id.layout_share);
		holder.ll_praise_user=(LinearLayout)convertView.findViewById(R.id.ll_praise_user);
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
		holder.tvBookTime  =(TextView) convertView.findViewById(R.id.tv_booktime);
		holder.iv_isOfficial = (ImageView) convertView.findViewById(R.id.iv_isOfficial);
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		holder.iv_userFace = (CircleImageView) convertView.findViewById(R.id.iv_userFace);
		holder.vMark = (ImageView) convertView.findViewById(R.id.iv_feed_vmark);
		holder.tv_feedAuthor = (TextView) convertView.findViewById(R.id.tv_feedAuthor);
		holder.tv_feed_time= (TextView) convertView.findViewById(R.id.tv_feed_time);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.hl_listView = (HorizontalListView) convertView.findViewById(R.id.hl_listView);
		holder.delete_image = (ImageView) convertView.findViewById(R.id.delete_image);
		holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		holder.rl_count = (RelativeLayout) convertView.findViewById(R.id.rl_count);
		holder.iv_isHot = (ImageView) convertView.findViewById(R.id.iv_isHot);
		holder.rl_praise_user = (RelativeLayout) convertView.findViewById(R.id.rl_praise_user);
		holder.more_praise = (TextView) convertView.findViewById(R.id.more_praise);
	}
	
	/**
	 * Holds one row's views so getView can rebind without repeated findViewById calls.
	 */
	class ViewHolder {
		LinearLayout layout_book;
		LinearLayout layout_feed;
		LinearLayout layout_praise;
		LinearLayout layout_comment;
		LinearLayout layout_share;
		LinearLayout ll_praise_user;
		CircleImageView iv_userFace;
		ImageView vMark;
		TextView tv_feedAuthor;
		TextView tv_feed_time;
		TextView content;
		ImageView iv_praise;
		TextView tv_praise;
		TextView tv_comment;
		TextView tv_share;
		ImageView imageView;
		ImageView iv_cover;
		ImageView iv_isOfficial;
		TextView tv_works;
		TextView tv_time;
		TextView tv_bookName;
		TextView tv_bookAuther;
		TextView tv_theme;
		TextView tvBookTime;
		HorizontalListView hl_listView;
		ImageView delete_image;
		TextView tv_count;
		RelativeLayout rl_count;
		ImageView iv_isHot;
		RelativeLayout rl_praise_user;
		TextView more_praise;
	}
}
