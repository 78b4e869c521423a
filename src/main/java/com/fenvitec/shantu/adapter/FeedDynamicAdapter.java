/*
 * Binds a list of feed entries to rows of one shared layout, choosing one of three presentations
 * per entry by templateId: an official picture book shown as a horizontal strip of images, a user
 * upload shown as one large image with a picture count, or a book entry. getView reuses a
 * ViewHolder kept in each row's tag, and because rows are recycled, each branch resets the
 * visibility of the parts the other branches use. Clicks on the row, the praise bar, comment,
 * share and author parts open other activities or call FeedUtils. setPraiseCount, setCommentCount
 * and setShareCount write new counts back into the list and refresh it. nextPage loads further
 * pages from the focus-list API.
 */
package com.fenvitec.shantu.adapter;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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

/**
 * Items are FeedMainVO entries held by FeedBaseAdapter and read back with getResult(). Every count
 * update and removal below changes that list in place and then calls notifyDataSetChanged.
 */
public class FeedDynamicAdapter extends FeedBaseAdapter<FeedMainVO> {
	/**
	 * Image view owned by the caller, not by any row. getView shows it when a row at index 3 or
	 * later is bound and hides it for rows 0 to 2, so its state follows the last bound position.
	 */
	private final ImageView	ivSetFirst;
	private int				imageWidth	= 0;

	public FeedDynamicAdapter(Context context, List<FeedMainVO> iniData, int res, int loadingRes, ImageView ivSetFirst) {
		super(context, iniData, res, loadingRes);
		// Row image width is the screen width minus CommonUtils.dp2px of 18, computed once here.
		// For a 1080-wide screen and a dp2px result of 54, imageWidth is 1026. showUGC passes it
		// to CommonUtils.getWidth to size the upload image.
		imageWidth = ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 18);
		this.ivSetFirst = ivSetFirst;
	}

	/**
	 * Applies a successful praise. rawResult must parse as a long and becomes the new praise
	 * count, the entry is marked praised, and the signed-in user is pushed to the front of the
	 * praise list. A position of -1 does nothing. Any exception, such as a non-numeric rawResult
	 * or an index outside the list, is swallowed, and updates made before it get no refresh.
	 */
	public void setPraiseCount(int position, String rawResult) {
		try {
			if (-1 != position) {
				getResult().get(position).socialVo.praiseCount = Long.parseLong(rawResult);
				getResult().get(position).feedVO.praise = true;
				// With no stored user, the count and praised flag still change, but no face is
				// added to the praise bar.
				User user = ConstantValue.UserInfos.getUser();
				if (user != null) {
					// Both branches prepend the same user; the first one only creates the list so
					// there is something to add to.
					if (getResult().get(position).praiseUserVO == null) {
						getResult().get(position).praiseUserVO = new LinkedList<PraiseUserVO>();
						getResult().get(position).praiseUserVO.addFirst(new PraiseUserVO(user.userId, user.nickName,
								user.profileUrl, user.signature, user.signType));
					} else {
						getResult().get(position).praiseUserVO.addFirst(new PraiseUserVO(user.userId, user.nickName,
								user.profileUrl, user.signature, user.signType));
					}
				}
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the comment count with rawResult parsed as a long. A position of -1 skips the
	 * update, and a parse failure or bad index is ignored silently with no refresh.
	 */
	public void setCommentCount(int position, String rawResult) {
		if (-1 != position) {
			try {
				getResult().get(position).socialVo.commentCount = Long.parseLong(rawResult);
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same contract as setCommentCount, applied to the share count.
	 */
	public void setShareCount(int position, String rawResult) {
		if (-1 != position) {
			try {
				getResult().get(position).socialVo.shareCount = Long.parseLong(rawResult);
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes the entry at position and refreshes. An out-of-range position throws inside the try
	 * and is ignored, so the list stays unchanged.
	 */
	public void deleteFeed(int position) {
		try {
			getResult().remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Calls the base implementation first, then requests the focus feed for the signed-in user
	 * starting at start. The request always sends ConstantValue.Feed.FEED_NUMBER as the page size;
	 * size goes only to super. The callback always fires: it gets the response's datas when the
	 * code is the string "1000", and null for any other code or a network error.
	 */
	@Override
	public void nextPage(int start, int size, final ILoadNextPageData<FeedMainVO> iLoadNextPageData) {
		super.nextPage(start, size, iLoadNextPageData);
		StApplication.getStApi().getFeedFocusList(ConstantValue.UserInfos.getUserId(), start + "",
				ConstantValue.Feed.FEED_NUMBER, new Response.Listener<Hand>() {
					@Override
					public void onResponse(Hand response) {
						if (response != null && "1000".equals(response.code)) {
							iLoadNextPageData.loadNextPageData(response.datas);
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

	/**
	 * Binds one entry into convertView, which is dereferenced without a null check. All of the
	 * binding sits in one try, so any exception, for example a null userVO or feedVO, stops
	 * binding at that point, prints the trace, and still returns the partly bound row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent, final FeedMainVO value) {

		try {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The holder lives in the view's tag, so only the first bind of a given view pays for
			// the child lookups.
			if (holder == null) {
				holder = new ViewHolder();
				findViewById(convertView, holder);
				convertView.setTag(holder);
			}

			if (position >= 3) {
				ivSetFirst.setVisibility(View.VISIBLE);
			} else {
				ivSetFirst.setVisibility(View.GONE);
			}
			// templateId picks the presentation: 1 is an official book, 2 a user upload, 4 a book
			// entry. Any other value binds none of the template parts, so a recycled row keeps
			// what the previous entry left there, while the praise bar, counts and listeners below
			// are still rebound.
			switch (Integer.valueOf(value.templateId)) {
				// 官方绘本
				case 1:
					showCommon(value, holder);
					showOGC(position, value, holder);

					break;
				// 用户上传的绘本
				case 2:
					showCommon(value, holder);
					showUGC(position, value, holder);
					break;
				// 书籍动态
				case 4:
					showObook(value, holder);

					break;
				default:

					break;
			}

			// 点赞用户
			if (value.praiseUserVO != null && value.praiseUserVO.size() > 0) {
				holder.ll_praise_user.setVisibility(View.VISIBLE);
				holder.rl_praise_user.setVisibility(View.VISIBLE);
				parsePraiseController(holder.ll_praise_user, value.praiseUserVO, holder.more_praise);
			} else {
				holder.ll_praise_user.setVisibility(View.GONE);
				holder.rl_praise_user.setVisibility(View.GONE);
			}

			// Counts are cleared first so a reused row never shows the previous entry's numbers.
			// Each count shows as-is from 1 to 9999, as "9999+" above that, and blank at 0 or
			// below: 0 gives "", 42 gives "42", 12345 gives "9999+".
			holder.tv_praise.setText("");
			holder.tv_comment.setText("");
			holder.tv_share.setText("");
			if (value.socialVo != null) {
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

			// 点击feed,跳转到feed详情
			convertView.setOnClickListener(new OnClickListener() {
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

			// 查看更多点赞用户
			holder.more_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, MorePraiseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(ConstantValue.Feed.FEEDID, value.feedVO.feedId);
					mContext.startActivity(intent);
				}
			});

			// 点赞
			holder.layout_praise.setOnClickListener(PraiseListener(mContext, value, holder.tv_praise, holder.iv_praise,
					position, FeedType.DYNAMIC));
			// 评论
			holder.layout_comment.setOnClickListener(CommentListener(value, position));
			// 分享
			holder.layout_share.setOnClickListener(FeedUtils.shareListener(mContext, value, holder.tv_share,
					R.id.feeds_top_title, FeedType.PAINT.toString()));

			// The praise icon follows feedVO.praise, which setPraiseCount sets to true after a
			// successful praise.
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
	 * 书籍动态
	 * 
	 * @param value
	 * @param holder
	 */
	private void showObook(FeedMainVO value, ViewHolder holder) {
		// Book entries use layout_book and hide layout_feed, and showCommon does the opposite, so
		// every template branch sets both.
		holder.layout_book.setVisibility(View.VISIBLE);
		holder.layout_feed.setVisibility(View.GONE);
		if (null != value.bookVO) {
			// Each text is written only when non-empty, so an empty field leaves the reused view's
			// previous text in place.
			if (!TextUtils.isEmpty(value.bookVO.authorName)) {
				holder.tv_bookAuther.setText(value.bookVO.authorName);
			}

			if (!TextUtils.isEmpty(value.bookVO.bookName)) {
				holder.tv_bookName.setText(value.bookVO.bookName);
			}

			if (!TextUtils.isEmpty(value.bookVO.categories)) {
				holder.tv_theme.setText(value.bookVO.categories);
			}
			// The cover loads from ConstantValue.IMAGEURL joined with coverKey, and is skipped
			// when there is no key.
			if (!TextUtils.isEmpty(value.bookVO.coverKey)) {
				ImageLoader.getInstance()
						.displayImage(ConstantValue.IMAGEURL + value.bookVO.coverKey, holder.iv_cover,
								ImageLoaderDisPlay.getPagesHImageDisPlay());
			}
			// feedVO.content supplies the number of people in this sentence, placed between the
			// book name and the closing words, rather than post text.
			holder.tv_works.setText(value.bookVO.bookName + "被" + value.feedVO.content + "人赞过");
			if (null != value.feedVO) {
				try {
					// Time text comes from DateTimeUtils.getOffPostTime on updateTime; a
					// ParseException is only logged and leaves the previous text.
					holder.tvBookTime.setText(DateTimeUtils.getOffPostTime(value.feedVO.updateTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 一般information
	 * 
	 * @param value
	 * @param holder
	 */
	private void showCommon(final FeedMainVO value, ViewHolder holder) {
		// Shared header for templates 1 and 2: shows the feed part, the author's face and name,
		// the text, and its time.
		holder.layout_book.setVisibility(View.GONE);
		holder.layout_feed.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(value.userVO.profileUrl, holder.iv_userFace,
				ImageLoaderDisPlay.getUserFeedFaceDisPlay());

		// Face and name open the same profile screen: MyCenterActivity when the author's userId
		// equals the signed-in id, HisCenterActivity otherwise, with the author id under "USERID".
		holder.iv_userFace.setOnClickListener(new OnClickListener() {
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

		// The text is cut by CommonUtils.subString with a limit of 70.
		holder.content.setText(CommonUtils.subString(value.feedVO.content, 70));
		try {
			holder.tv_feed_time.setText(DateTimeUtils.getOffPostTime(value.feedVO.updateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户上传的绘本
	 * 
	 * @param position
	 *            list 中的索引
	 * @param value
	 * @param holder
	 */
	private void showUGC(final int position, final FeedMainVO value, ViewHolder holder) {
		// User uploads show one large image with a picture count and no official badge; these
		// resets undo what showOGC sets on a recycled row.
		holder.hl_listView.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
		holder.iv_isOfficial.setVisibility(View.GONE);
		holder.rl_count.setVisibility(View.VISIBLE);

		// v标示
		if (!TextUtils.isEmpty(value.userVO.signType)) {
			holder.vMark.setVisibility(View.VISIBLE);
			String signType = value.userVO.signType;
			if (SignType.USER.toString().equals(signType)) {
				holder.vMark.setImageResource(R.drawable.icon_small_v);
			} else if (SignType.EDITOR.toString().equals(signType)) {
				holder.vMark.setImageResource(R.drawable.icon_small_editv);
			} else if (SignType.OFFICIAL.toString().equals(signType)) {
				holder.vMark.setImageResource(R.drawable.icon_small_officialv);
			} else {
				holder.vMark.setVisibility(View.GONE);
			}
		} else {
			holder.vMark.setVisibility(View.GONE);
		}

		// 按第一张图片的宽高设置图片区域
		if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) {
			LayoutParams lp;
			// 图片高度超过2000时按2000计算
			if (Integer.valueOf(value.feedVO.imageInfos.get(0).h) < 2000) {
				lp = new LayoutParams(LayoutParams.FILL_PARENT, (int) CommonUtils.getWidth(imageWidth,
						Integer.valueOf(value.feedVO.imageInfos.get(0).w),
						Integer.valueOf(value.feedVO.imageInfos.get(0).h)));
			} else {
				lp = new LayoutParams(LayoutParams.FILL_PARENT, (int) CommonUtils.getWidth(imageWidth,
						Integer.valueOf(value.feedVO.imageInfos.get(0).w), 2000));
			}
			final ImageView iv = holder.imageView;
			// The tag records which URL this view should show. The load callback compares against
			// it, so a bitmap that arrives after the view was reused for another entry is dropped.
			iv.setTag(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key);

			iv.setLayoutParams(lp);
			// Clears the previous entry's bitmap so a reused row does not show it while loading.
			iv.setImageDrawable(null);

			holder.tv_count.setText(value.feedVO.imageInfos.size() + "");
			// loadImage fetches without binding to the view, so the callback decides what to show.
			ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key,
					ImageLoaderDisPlay.getPagesHImageDisPlay(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (iv.getTag().equals(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key)) {
								// Bitmaps over 4095 pixels on either side are not set directly but
								// handed to displayImage for this view with default options;
								// smaller ones are set as they are.
								if (loadedImage.getWidth() > 4095 || loadedImage.getHeight() > 4095) {
									ImageLoader.getInstance().displayImage(
											ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key, iv);
								} else {
									iv.setImageBitmap(loadedImage);
								}
							}
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Placeholder background colour shown while the image loads.
							iv.setBackgroundColor(mContext.getResources().getColor(R.color.feed_img));
							super.onLoadingStarted(imageUri, view);
						}
					});
		} else if (value.feedVO.pictures != null && value.feedVO.pictures.length > 0) {
			// Entries with only picture keys get a fixed height of dp2px 200, since no dimensions
			// are known; the count shown is pictures.length.
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, CommonUtils.dp2px(mContext, 200));
			final ImageView iv = holder.imageView;
			iv.setTag(ConstantValue.IMAGEURL + value.feedVO.pictures[0]);

			iv.setLayoutParams(lp);
			iv.setImageDrawable(null);

			holder.tv_count.setText(value.feedVO.pictures.length + "");
			ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL + value.feedVO.pictures[0],
					ImageLoaderDisPlay.getPagesHImageDisPlay(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Unlike the first branch, this callback catches its own exceptions,
							// such as a null tag.
							try {
								if (iv.getTag().equals(ConstantValue.IMAGEURL + value.feedVO.pictures[0])) {
									if (loadedImage.getWidth() > 4095 || loadedImage.getHeight() > 4095) {
										ImageLoader.getInstance().displayImage(
												ConstantValue.IMAGEURL + value.feedVO.pictures[0], iv);
									} else {
										iv.setImageBitmap(loadedImage);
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

		// 若为本人
		if (ConstantValue.UserInfos.getUserId().equals(value.userVO.userId)) {
			holder.delete_image.setVisibility(View.GONE);
			holder.delete_image.setOnClickListener(delDynamicListener(value.feedVO.feedId, position));
		} else {
			holder.delete_image.setVisibility(View.GONE);
		}

		// Re-enables face and name clicks, which showOGC disables on official rows that may later
		// reuse this view.
		holder.iv_userFace.setEnabled(true);
		holder.tv_feedAuthor.setEnabled(true);

		// 热门feed
		if (!TextUtils.isEmpty(value.feedVO.tags) && value.feedVO.tags.equals("HOT")) {
			holder.iv_isHot.setVisibility(View.VISIBLE);
		} else {
			holder.iv_isHot.setVisibility(View.GONE);
		}
	}

	/**
	 * 平台绘本
	 * 
	 * @param position
	 *            list 中的索引
	 * @param value
	 * @param holder
	 */
	private void showOGC(final int position, final FeedMainVO value, ViewHolder holder) {
		// Official books show a horizontal strip of images and the official badge, and hide the
		// delete icon, the large image and the count that showUGC uses.
		holder.delete_image.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.GONE);
		holder.hl_listView.setVisibility(View.VISIBLE);
		holder.iv_isOfficial.setVisibility(View.VISIBLE);
		holder.rl_count.setVisibility(View.GONE);

		if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) {
			// A new strip adapter is created on every bind. Tapping any image opens the same
			// detail screen as the row click, and the tapped position is ignored.
			holder.hl_listView.setAdapter(new HlistViewAdapter(value.feedVO.imageInfos, value));
			holder.hl_listView.setOnItemClickListener(new OnItemClickListener() {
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
			// With no images the strip is hidden, leaving only the header and the text.
			holder.hl_listView.setVisibility(View.GONE);
		}

		// Disabled views do not fire their click listeners, so official entries do not open an
		// author profile.
		holder.iv_userFace.setEnabled(false);
		holder.tv_feedAuthor.setEnabled(false);
	}

	/**
	 * Adapter for the strip in official rows: one rounded image per ImageInfo, loaded from
	 * ConstantValue.IMAGEURL joined with its key. getItem returns null and getItemId returns 0.
	 */
	private class HlistViewAdapter extends BaseAdapter {

		private final List<ImageInfo> lists;

		public HlistViewAdapter(List<ImageInfo> lists, FeedMainVO vo) {
			super();
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			HlViewHolder holder = null;
			// New item views are inflated once and given a fixed image size of dp2px 140 by 220;
			// recycled ones reuse the holder from their tag.
			if (view == null) {
				holder = new HlViewHolder();
				view = View.inflate(mContext, R.layout.hl_item, null);
				holder.iv_imageview = ((RoundImageView) view.findViewById(R.id.iv_imageview));
				LayoutParams lp = new LayoutParams(CommonUtils.dp2px(mContext, 140), CommonUtils.dp2px(mContext, 220));
				holder.iv_imageview.setLayoutParams(lp);
				view.setTag(holder);
			} else {
				holder = (HlViewHolder) view.getTag();
			}
			ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + lists.get(position).key,
					holder.iv_imageview, ImageLoaderDisPlay.getFeedsImageDisPlay());
			return view;
		}
	}

	class HlViewHolder {
		RoundImageView	iv_imageview;
	}

	/**
	 * Praise click acts only when UserInfos.isLogged(mContext) is true. An unpraised entry goes to
	 * FeedUtils.praiseListener with the row's count and icon views; an already praised one only
	 * shows a toast for 1500.
	 */
	private OnClickListener PraiseListener(final Context mContext, final FeedMainVO value, final TextView tv_praise,
			final ImageView iv_praise, final int position, final FeedType feedType) {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ConstantValue.UserInfos.isLogged(mContext)) {
					if (!value.feedVO.praise) {
						FeedUtils.praiseListener(mContext, value, tv_praise, iv_praise, position, feedType.toString());
					} else {
						ToastView.showToast(mContext, "已阅(´•ω•`)", 1500);
					}
				}
			}
		};
		return listener;
	}

	/**
	 * 点赞用户
	 * 
	 * @param container
	 * @param list
	 */
	private void parsePraiseController(LinearLayout container, final LinkedList<PraiseUserVO> list, TextView more) {
		// Children are removed first because the same container is reused across rows.
		container.removeAllViews();
		if (list == null) {
			return;
		} else {
			int viewsCount;

			// s is how many 38-unit faces fit in the screen width less 50 units, using integer
			// division. For a 1080 screen with dp2px giving 150 and 114, s = 930 / 114 = 8.
			int s = (ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 50))/ CommonUtils.dp2px(mContext, 38);
			// With s at 8 and 8 or more users, 8 faces and the more link show. With s above 10 and
			// exactly 10 users, all 10 faces and the link show. Otherwise every user shows and the
			// link is hidden.
			if (list.size() >= s) {
				more.setVisibility(View.VISIBLE);
				viewsCount = s;
			} else if (s > 10 && list.size() == 10) {
				viewsCount = list.size();
				more.setVisibility(View.VISIBLE);
			} else {
				viewsCount = list.size();
				more.setVisibility(View.GONE);
			}

			for (int i = 0; i < viewsCount; i++) {
				// index is captured so each click handler reads its own user from the list at
				// click time.
				final int index = i;
				View view = View.inflate(mContext, R.layout.item_praiselist, null);
				CircleImageView iv = (CircleImageView) view.findViewById(R.id.iv_praise_head);
				ImageView vMark = (ImageView) view.findViewById(R.id.iv_vmark);

				// Each face is 30 by 30, vertically centred, with a left margin of 8. lp is filled
				// after setLayoutParams, but it is the same object, so the values still apply.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dp2px(mContext, 30),CommonUtils.dp2px(mContext, 30));
				view.setLayoutParams(lp);
				lp.gravity = Gravity.CENTER_VERTICAL;
				lp.leftMargin = CommonUtils.dp2px(mContext, 8);

				ImageLoader.getInstance().displayImage(list.get(i).profileUrl, iv,
						ImageLoaderDisPlay.getUserPraiseFaceDisPlay());
				
				//处理v标示
				if (!TextUtils.isEmpty(list.get(i).signType)) {
					vMark.setVisibility(View.VISIBLE);
					if (SignType.USER.toString().equals(list.get(i).signType)) {
						vMark.setImageResource(R.drawable.icon_small_v);
					} else if (SignType.EDITOR.toString().equals(list.get(i).signType)) {
						vMark.setImageResource(R.drawable.icon_small_editv);
					} else if (SignType.OFFICIAL.toString().equals(list.get(i).signType)) {
						vMark.setImageResource(R.drawable.icon_small_officialv);
					} else {
						vMark.setVisibility(View.GONE);
					}
				} else {
					vMark.setVisibility(View.GONE);
				}
				// The tag holds the user id; the click handler reads the id from the list instead.
				view.setTag(list.get(i).userId);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent;
						// Opens the signed-in user's own profile or another user's, matching the
						// header clicks.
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
	 * Confirms, then deletes the feed on the server. The row is removed only when the server
	 * answers success, and a broadcast then tells the user page to refresh. position is captured at
	 * bind time, so an earlier removal can make it point at a different row. A null error listener
	 * means network failures give no feedback.
	 */
	private OnClickListener delDynamicListener(final String feedId, final int position) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder builder = new Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("确定删除该手绘吗?");
				final AlertDialog create = builder.create();
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The request is sent only for a signed-in user; otherwise the button just
						// closes the dialog.
						if (ConstantValue.UserInfos.isLogined()) {
							StApplication.getStApi().deleteDynamic(ConstantValue.appId,
									ConstantValue.UserInfos.getUserId(), feedId, new Response.Listener<BaseEntity>() {
										@Override
										public void onResponse(BaseEntity response) {
											// Any code other than "1000" is reported as a failure
											// and leaves the list untouched.
											if (!"1000".equals(response.code)) {
												Toast.makeText(mContext, "删除失败鸟┑(ÕД Õ)┍☄", Toast.LENGTH_SHORT).show();
												return;
											}
											Toast.makeText(mContext, "删除成功啦( σ’ω’)σ", Toast.LENGTH_SHORT).show();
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
	 * Comment click opens the same detail screen as the row click but passes the DYNAMIC type
	 * instead of FEED.
	 */
	private OnClickListener CommentListener(final FeedMainVO value, final int position) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FeedDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ConstantValue.Feed.FEED, value);
				intent.putExtra(ConstantValue.Feed.POSITION, position);
				intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.DYNAMIC.toString());
				mContext.startActivity(intent);
			}
		};
		return listener;
	}

	/**
	 * 绑定Views
	 * 
	 * @param convertView
	 * @param holder
	 */
	private void findViewById(View convertView, ViewHolder holder) {
		// Looks up every child once per view. The row layout must contain all these ids:
		// findViewById returns null for a missing one, and the later call on it throws inside
		// getView's try.
		holder.layout_book = ((LinearLayout) convertView.findViewById(R.id.layout_book));
		holder.layout_feed = ((LinearLayout) convertView.findViewById(R.id.layout_feed));

		holder.layout_praise = ((LinearLayout) convertView.findViewById(R.id.layout_praise));
		holder.layout_comment = ((LinearLayout) convertView.findViewById(R.id.layout_comment));
		holder.layout_share = ((LinearLayout) convertView.findViewById(R.id.layout_share));
		holder.ll_praise_user = ((LinearLayout) convertView.findViewById(R.id.ll_praise_user));

		holder.iv_praise = ((ImageView) convertView.findViewById(R.id.iv_praise));
		holder.iv_cover = ((ImageView) convertView.findViewById(R.id.iv_cover));

		holder.tv_praise = ((TextView) convertView.findViewById(R.id.tv_praise));
		holder.tv_comment = ((TextView) convertView.findViewById(R.id.tv_comment));
		holder.tv_share = ((TextView) convertView.findViewById(R.id.tv_share));
		holder.tv_works = ((TextView) convertView.findViewById((R.id.tv_works)));
		holder.tv_time = ((TextView) convertView.findViewById((R.id.tv_time)));
		holder.tv_bookName = ((TextView) convertView.findViewById((R.id.tv_bookName)));
		holder.tv_bookAuther = ((TextView) convertView.findViewById((R.id.tv_bookAuther)));
		holder.tv_theme = ((TextView) convertView.findViewById((R.id.tv_theme)));
		holder.tvBookTime = ((TextView) convertView.findViewById((R.id.tv_booktime)));

		holder.iv_isOfficial = ((ImageView) convertView.findViewById((R.id.iv_isOfficial)));
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		holder.iv_userFace = ((CircleImageView) convertView.findViewById((R.id.iv_userFace)));
		holder.vMark = (ImageView) convertView.findViewById(R.id.iv_feed_vmark);
		holder.tv_feedAuthor = ((TextView) convertView.findViewById((R.id.tv_feedAuthor)));
		holder.tv_feed_time = ((TextView) convertView.findViewById((R.id.tv_feed_time)));
		holder.content = ((TextView) convertView.findViewById((R.id.content)));
		holder.hl_listView = ((HorizontalListView) convertView.findViewById((R.id.hl_listView)));
		holder.delete_image = ((ImageView) convertView.findViewById((R.id.delete_image)));
		holder.tv_count = ((TextView) convertView.findViewById((R.id.tv_count)));
		holder.rl_count = ((RelativeLayout) convertView.findViewById((R.id.rl_count)));
		holder.iv_isHot = (ImageView) convertView.findViewById(R.id.iv_isHot);

		holder.rl_praise_user = ((RelativeLayout) convertView.findViewById((R.id.rl_praise_user)));
		holder.more_praise = (TextView) convertView.findViewById(R.id.more_praise);
	}

	/**
	 * Cache of one row's children, filled by findViewById and kept in the row's tag so recycled
	 * rows skip the lookups.
	 */
	class ViewHolder {
		LinearLayout		layout_book;
		LinearLayout		layout_feed;
		LinearLayout		layout_praise;
		LinearLayout		layout_comment;
		LinearLayout		layout_share;
		LinearLayout		ll_praise_user;

		ImageView			iv_cover;
		ImageView			iv_praise;

		TextView			tv_praise;
		TextView			tv_comment;
		TextView			tv_share;
		TextView			tv_works;
		TextView			tv_time;
		TextView			tv_bookName;
		TextView			tv_bookAuther;
		TextView			tv_theme;
		TextView			tvBookTime;

		// 官方标识
		ImageView			iv_isOfficial;
		// 图片
		ImageView			imageView;

		// feed头像
		CircleImageView		iv_userFace;
		ImageView			vMark;
		TextView			tv_feedAuthor;
		TextView			tv_feed_time;
		TextView			content;
		HorizontalListView	hl_listView;
		// 删除手绘
		ImageView			delete_image;
		// 图片数量
		TextView			tv_count;
		RelativeLayout		rl_count;

		// 热门feed
		ImageView			iv_isHot;

		// 点赞用户列表
		RelativeLayout		rl_praise_user;
		TextView			more_praise;
	}
}
