/*
 * Binds the rows of an activity's feed list. Each FeedMainVO is drawn, according to its
 * templateId, as a post with a strip of images, a post with one large image, or a book card. The
 * inherited getResult() list holds the items, and getView fills a cached ViewHolder from each
 * item. getView also wires taps that open the detail screen, a user's centre page or the list of
 * praisers. nextPage asks the server for the next page by offset and returns the rows, or null on
 * failure, through the paging callback. The set*Count and deleteFeed methods let outside code
 * patch one item in the shared list by position and then redraw, so a position must match
 * getResult() at the time of the call.
 */
package com.fenvitec.shantu.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

public class HdZtAdapter extends StBaseAdapter<FeedMainVO> {
	/**
	 * Width available for a large image, set once in the constructor as the screen width less
	 * 18dp; for example, with a 1080 px screen and dp2px(18) returning 54, it is 1026.
	 */
	private int imageWidth = 0;
	/**
	 * A view owned by the host screen, not by any row; getView shows it whenever a row at position
	 * 3 or later is bound and hides it for positions 0 to 2.
	 */
	private final ImageView ivSetFirst;
	/**
	 * Sent with every nextPage request to choose which activity's feeds are fetched.
	 */
	private String activityId = "";
	/**
	 * Passed on to detail-screen intents and to the praise and share helpers in FeedUtils.
	 */
	private String mFeedType = "";

	public HdZtAdapter(Context context, List<FeedMainVO> iniData, int res, int loadingRes,
			String activityId, ImageView ivSetFirst, String mFeedType) {
		super(context, iniData, res, loadingRes);
		// Computed after super(...) because mContext, used for the dp conversion, is not declared
		// in this class and so comes from the base adapter.
		imageWidth = ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 18);
		this.activityId = activityId;
		this.ivSetFirst = ivSetFirst;
		this.mFeedType = mFeedType;
	}

	/**
	 * Records a praise on the item at position: count replaces praiseCount, the praised flag is
	 * set, and the logged-in user, if there is one, is pushed to the front of the praiser list,
	 * which is created when it is null. A position of -1 is skipped. A count that does not parse,
	 * or a position out of range, throws inside the try and is dropped silently; because the count
	 * is parsed first, a bad count changes nothing.
	 */
	public void setPraiseCount(int position, String count) {
		try {
			if (-1 != position) {
				getResult().get(position).socialVo.praiseCount = Long.parseLong(count);
				getResult().get(position).feedVO.praise = true;
				User user = ConstantValue.UserInfos.getUser();
				if (user != null) {
					if (getResult().get(position).praiseUserVO == null) {
						getResult().get(position).praiseUserVO = new LinkedList<PraiseUserVO>();
						getResult().get(position).praiseUserVO.addFirst(new PraiseUserVO(
								user.userId, user.nickName, user.profileUrl, user.signature,
								user.signType));
					} else {
						getResult().get(position).praiseUserVO.addFirst(new PraiseUserVO(
								user.userId, user.nickName, user.profileUrl, user.signature,
								user.signType));
					}
				}
				// The redraw lets getView re-render the praise icon, the count and the row of
				// praiser avatars.
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same pattern as setPraiseCount, but for the comment count only: -1 is skipped, and a
	 * non-numeric count or an unknown position is swallowed with no redraw.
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
	 * Share-count twin of setCommentCount, with the same handling of -1 and of errors.
	 */
	public void setShareCount(int position, String count) {
		if (-1 != position) {
			try {
				getResult().get(position).socialVo.shareCount = Long.parseLong(count);
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes the item at position and redraws; an index outside the list throws inside the try,
	 * so nothing is removed and no redraw happens.
	 */
	public void deleteFeed(int position) {
		try {
			getResult().remove(position);
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Calls the base nextPage, then sends start as a decimal string offset together with
	 * activityId and the current user id. Only a non-null response whose code is "1000" passes its
	 * datas on. Any other code, a null response or a network error hands null to the callback, so
	 * callers must treat null as a failed page.
	 */
	@Override
	public void nextPage(int start, int size, final ILoadNextPageData<FeedMainVO> iLoadNextPageData) {
		super.nextPage(start, size, iLoadNextPageData);
		StApplication.getStApi().getActivityFeed(activityId, new StringBuilder(String.valueOf(start)).toString(),
				ConstantValue.UserInfos.getUserId(), new Response.Listener<Hand>() {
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
	 * Binds one recycled row inside a single try, so an exception while binding (a null userVO or
	 * feedVO, say) is printed and the row is returned only partly bound. convertView must be
	 * non-null, and a new ViewHolder is built only when the view has no tag yet.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent, final FeedMainVO value) {
		try {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				findViewById(convertView, holder);
				convertView.setTag(holder);
			}

			// ivSetFirst is toggled on every bind, so its state follows whichever row was bound
			// last: binding position 5 shows it, and binding position 1 afterwards hides it again.
			if (position >= 3) {
				ivSetFirst.setVisibility(View.VISIBLE);
			} else {
				ivSetFirst.setVisibility(View.GONE);
			}

			// templateId picks the layout: "1" and "2" use the feed layout, and "4" uses the book
			// layout.
			if ("1".equals(value.templateId) || "2".equals(value.templateId)) {
				holder.layout_book.setVisibility(View.GONE);
				holder.layout_feed.setVisibility(View.VISIBLE);
				// Template 1: images go into the horizontal strip and the count badge is hidden.
				// The author face and name are disabled, so the click listeners set on them below
				// do not fire for this row.
				if ("1".equals(value.templateId)) {
					holder.imageView.setVisibility(View.GONE);
					holder.hl_listView.setVisibility(View.VISIBLE);
					holder.iv_isOfficial.setVisibility(View.GONE);
					holder.rl_count.setVisibility(View.GONE);
					showVmark(value, holder);
					// A new strip adapter is built on every bind. Tapping any thumbnail opens the
					// detail screen with the whole feed but with no position extra.
					if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) {
						holder.hl_listView.setAdapter(new HlistViewAdapter(value.feedVO.imageInfos, value));
						holder.hl_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								Intent intent = new Intent(mContext, FeedDetailActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra(ConstantValue.Feed.FEED, value);
								mContext.startActivity(intent);
							}
						});
					} else {
						// With no image infos the strip is hidden, and the post shows text only.
						holder.hl_listView.setVisibility(View.GONE);
					}

					holder.iv_userFace.setEnabled(false);
					holder.tv_feedAuthor.setEnabled(false);
				} else if ("2".equals(value.templateId)) {
					// Template 2: one large image with a count badge of how many images there are,
					// plus a HOT marker.
					holder.hl_listView.setVisibility(View.GONE);
					holder.imageView.setVisibility(View.VISIBLE);
					holder.iv_isOfficial.setVisibility(View.GONE);
					holder.rl_count.setVisibility(View.VISIBLE);
					showVmark(value, holder);
					if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) {
						RelativeLayout.LayoutParams lp;
						// Row height comes from CommonUtils.getWidth, given imageWidth and the
						// first image's w and h, with h capped at 2000; so an 800x5000 image is
						// sized as if it were 800x2000. w and h are strings, and a non-numeric one
						// throws and ends the bind in the outer catch.
						if (Integer.valueOf(value.feedVO.imageInfos.get(0).h).intValue() < 2000) {
							lp = new RelativeLayout.LayoutParams(-1, (int) CommonUtils.getWidth(imageWidth,Integer.valueOf(value.feedVO.imageInfos.get(0).w).intValue(),Integer.valueOf(value.feedVO.imageInfos.get(0).h).intValue()));
						} else{
							lp = new RelativeLayout.LayoutParams(-1, (int) CommonUtils.getWidth(imageWidth,Integer.valueOf(value.feedVO.imageInfos.get(0).w).intValue(),2000));
						}
						// The image URL is stored as the view's tag so that the async callback
						// below can check whether this reused view still shows the same item.
						final ImageView iv = holder.imageView;
						iv.setTag(ConstantValue.IMAGEURL
								+ value.feedVO.imageInfos.get(0).key);
						iv.setLayoutParams(lp);
						holder.tv_count.setText(new StringBuilder(String.valueOf( value.feedVO.imageInfos.size())).toString());

						ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL+ value.feedVO.imageInfos.get(0).key,ImageLoaderDisPlay.getPagesHImageDisPlay(),new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri,view, loadedImage);
										// The bitmap is applied only while the tag still matches;
										// if the row was rebound to another feed while loading,
										// this result is ignored.
										if (iv.getTag().equals(ConstantValue.IMAGEURL+ value.feedVO.imageInfos.get(0).key)) {
											// Bitmaps wider or taller than 4095 px are not set
											// directly; the same URL is instead handed to
											// ImageLoader.displayImage for this view. Smaller
											// bitmaps are set as loaded.
											if (loadedImage.getWidth() > 4095 || loadedImage.getHeight() > 4095) {
												ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL+ value.feedVO.imageInfos.get(0).key,iv);
											} else {
												iv.setImageBitmap(loadedImage);
											}
										}
									}

									@Override
									public void onLoadingStarted(String imageUri, View view) {
										super.onLoadingStarted(imageUri, view);
										// While the image loads, the sized view shows the feed_img
										// colour as its background.
										iv.setBackgroundColor(mContext.getResources().getColor(R.color.feed_img));
									}
								});
					} else if ((value.feedVO.pictures != null)&& (value.feedVO.pictures.length > 0)) {
						// Fallback when only picture keys exist: a fixed 200dp height, a count
						// from pictures.length, and the same tag check and size branch as above.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, CommonUtils.dp2px(mContext, 200.0F));
						final ImageView iv = holder.imageView;
						iv.setTag(ConstantValue.IMAGEURL+ value.feedVO.pictures[0]);
						iv.setLayoutParams(lp);
						holder.tv_count.setText(new StringBuilder(String.valueOf(value.feedVO.pictures.length)).toString());

						ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL+ value.feedVO.pictures[0],ImageLoaderDisPlay.getPagesHImageDisPlay(),new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri,view, loadedImage);
										if (iv.getTag().equals(ConstantValue.IMAGEURL+ value.feedVO.pictures[0])) {
											if (loadedImage.getWidth() > 4095 || loadedImage.getHeight() > 4095) {
												ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL+ value.feedVO.pictures[0], iv);
											} else {
												iv.setImageBitmap(loadedImage);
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
					// Re-enables author taps, because a reused view may have been disabled by an
					// earlier template 1 bind.
					holder.iv_userFace.setEnabled(true);
					holder.tv_feedAuthor.setEnabled(true);
					// The HOT marker appears only when tags is exactly "HOT".
					if ((!TextUtils.isEmpty(value.feedVO.tags))&& (value.feedVO.tags.equals("HOT"))) {
						holder.iv_isHot.setVisibility(View.VISIBLE);
					} else {
						holder.iv_isHot.setVisibility(View.GONE);
					}
				}
				// From here on the code is shared by templates 1 and 2: author face, name, content
				// and time.
				ImageLoader.getInstance().displayImage(value.userVO.profileUrl,holder.iv_userFace,ImageLoaderDisPlay.getUserFeedFaceDisPlay());

				// The face and the name both open MyCenterActivity when the author is the
				// logged-in user and HisCenterActivity otherwise, passing the author's id under
				// "USERID".
				holder.iv_userFace.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						if ((value != null)&& (value.userVO != null)) {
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
				holder.tv_feedAuthor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						if ((value != null) && (value.userVO != null)) {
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

				// Content is shortened with CommonUtils.subString, with a limit of 70.
				holder.content.setText(CommonUtils.subString(value.feedVO.content,70));
				try {
					// On a ParseException only the stack trace is printed, and the time text is
					// left as it was.
					holder.tv_feed_time.setText(DateTimeUtils.getOffPostTime(value.feedVO.createTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if ("4".equals(value.templateId)) {
				// Template 4: book card, with the image count badge hidden.
				holder.layout_book.setVisibility(View.VISIBLE);
				holder.layout_feed.setVisibility(View.GONE);
				holder.rl_count.setVisibility(View.GONE);

				// Each book field is set only when it is non-empty, so an empty field leaves the
				// text the view already had.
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
						ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.bookVO.coverKey,holder.iv_cover, ImageLoaderDisPlay.getPagesHImageDisPlay());
					}
					// This line joins bookName, a fixed string, praiseCount and another fixed
					// string.
					holder.tv_works.setText(new StringBuilder(String.valueOf(value.bookVO.bookName))
									.append("\u88AB").append(value.socialVo.praiseCount).append("\u4EBA\u8D5E\u8FC7").toString());
				}
			}

			// The praiser avatar strip is shown for any template with at least one praiser;
			// parsePraiseController rebuilds it and uses feedVO.feedId for the "more" link.
			if ((value.praiseUserVO != null) && (value.praiseUserVO.size() > 0)) {
				holder.ll_praise_user.setVisibility(View.VISIBLE);
				holder.rl_praise_user.setVisibility(View.VISIBLE);
				parsePraiseController(holder.ll_praise_user, value.praiseUserVO,holder.more_praise, value.feedVO.feedId);
			} else {
				holder.ll_praise_user.setVisibility(View.GONE);
				holder.rl_praise_user.setVisibility(View.GONE);
			}
			// The counts are cleared first because row views are reused; when socialVo is null or
			// a count is 0 or below, that text stays empty.
			holder.tv_praise.setText("");
			holder.tv_comment.setText("");
			holder.tv_share.setText("");

			// Each count shows its number from 1 to 9999 and "9999+" above that; for example,
			// 12345 praises show as "9999+".
			if (null != value.socialVo) {
				if ((value.socialVo.praiseCount > 0)
						&& (value.socialVo.praiseCount <= 9999)) {
					holder.tv_praise.setText(""
							+ value.socialVo.praiseCount);
				} else if (value.socialVo.praiseCount > 9999) {
					holder.tv_praise.setText("9999+");
				}
				if ((value.socialVo.commentCount > 0)
						&& (value.socialVo.commentCount <= 9999)) {
					holder.tv_comment.setText(""
							+ value.socialVo.commentCount);
				} else if (value.socialVo.commentCount > 9999) {
					holder.tv_comment.setText("9999+");
				}
				if ((value.socialVo.shareCount > 0)
						&& (value.socialVo.shareCount <= 9999)) {
					holder.tv_share.setText(""
							+ value.socialVo.shareCount);
				} else if (value.socialVo.shareCount > 9999) {
					holder.tv_share.setText("9999+");
				}
			}
			// Tapping the row opens the detail screen with the feed, its position and mFeedType.
			// FLAG_ACTIVITY_NEW_TASK lets the start work even if mContext is not an Activity.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							FeedDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(ConstantValue.Feed.FEED, value);
					intent.putExtra(ConstantValue.Feed.POSITION, position);
					intent.putExtra(ConstantValue.FEEDTYPE, mFeedType);
					mContext.startActivity(intent);
				}
			});
			// Listeners are set again on every bind so that they capture this item and position
			// rather than the ones the reused view showed before.
			holder.layout_praise.setOnClickListener(PraiseListener(mContext,
					value, holder.tv_praise, holder.iv_praise, position,
					ConstantValue.FeedType.COLLECT));

			holder.layout_comment.setOnClickListener(CommentListener(value,
					position));

			// Sharing is handed to FeedUtils, together with the share-count view, the top bar id
			// and mFeedType.
			holder.layout_share.setOnClickListener(FeedUtils.shareListener(
					mContext, value, holder.tv_share, R.id.top_bar, mFeedType));

			// The praise icon follows feedVO.praise, which setPraiseCount sets to true.
			if (value.feedVO.praise) {
				holder.iv_praise.setImageResource(R.drawable.icon_praised);
			} else {
				holder.iv_praise.setImageResource(R.drawable.icon_praise);
			}

			if (value.userVO.userId.equals(ConstantValue.UserInfos.getUserId())) {
				holder.iv_delete_feed.setVisibility(View.GONE);
			} else {
				holder.iv_delete_feed.setVisibility(View.GONE);
			}
			// The delete button opens a confirmation dialog. Confirming sends deleteDynamic only
			// when the user is logged in. On code "1000" the item is removed, the list redraws and
			// a broadcast is sent; any other code, or a network error, only shows a toast.
			holder.iv_delete_feed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("提示");
					builder.setMessage("确定删除该手绘吗？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// When the user is not logged in, confirming does nothing.
										if (ConstantValue.UserInfos
												.isLogined()) {
											StApplication
													.getStApi()
													.deleteDynamic(
															ConstantValue.appId,
															ConstantValue.UserInfos
																	.getUserId(),
															value.feedVO.feedId,
															new Response.Listener<BaseEntity>() {
																@Override
																public void onResponse(
																		BaseEntity response) {
																	if ("1000".equals(response.code)) {
																		Toast.makeText(mContext,
																						"删除成功啦( σ’ω’)σ", 0).show();
																		// position is the one captured when this row was
																		// bound.
																		getResult()
																				.remove(position);
																				notifyDataSetChanged();	
																				// Sends an app-defined broadcast action once the
																				// list has changed.
																				mContext.sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
																	} else {
																		Toast.makeText(mContext,
																						"删除失败鸟┑(ÕД Õ)┍☄", 0).show();
																	}
																}

															},
															new Response.ErrorListener() {
																@Override
																public void onErrorResponse(
																		VolleyError error) {
																	Toast.makeText(
																					mContext,
																					"网络出错",
																					0)
																			.show();
																}
															});
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					Dialog dialog = builder.create();
					// A touch outside does not dismiss the dialog. The cancel button has an empty
					// handler and only closes it.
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
	 * Chooses the author's badge by signType, comparing it with each SignType's toString(): USER,
	 * EDITOR and OFFICIAL each get their own icon, and an empty or unknown signType hides the
	 * badge. value.userVO must be non-null, otherwise the exception ends up in getView's catch.
	 */
	private void showVmark(FeedMainVO value, ViewHolder holder) {
		if (!TextUtils.isEmpty(value.userVO.signType)) {
			holder.vMark.setVisibility(View.VISIBLE);
			String signType = value.userVO.signType;
			if (ConstantValue.SignType.USER.toString().equals(signType))
				holder.vMark.setImageResource(R.drawable.icon_small_v);
			else if (ConstantValue.SignType.EDITOR.toString().equals(signType))
				holder.vMark.setImageResource(R.drawable.icon_small_editv);
			else if (ConstantValue.SignType.OFFICIAL.toString().equals(signType)) {
				holder.vMark.setImageResource(R.drawable.icon_small_officialv);
			} else {
				holder.vMark.setVisibility(View.GONE);
			}
		} else {
			holder.vMark.setVisibility(View.GONE);
		}
	}

	/*
	 * 点赞
	 */
	private View.OnClickListener PraiseListener(final Context mContext,
			final FeedMainVO value, final TextView tv_praise,
			final ImageView iv_praise, final int position,
			ConstantValue.FeedType feed) {
		// A tap does nothing unless isLogged(mContext) returns true. A feed not yet praised is
		// passed to FeedUtils.praiseListener with the count text, the icon, the position and
		// mFeedType; a feed already praised only shows a ToastView message.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ConstantValue.UserInfos.isLogged(mContext)) {
					if (!value.feedVO.praise) {
						// 点赞
						FeedUtils.praiseListener(mContext, value, tv_praise,
								iv_praise, position, mFeedType);
					} else {
						ToastView.showToast(mContext, "已阅(´•ω•`)", 1500);
					}
				}
			}
		};
		return listener;
	}

	private View.OnClickListener CommentListener(final FeedMainVO value,
			final int position) {
		// Builds the same intent as the row tap, so a tap on comments reaches the detail screen
		// with the position and feed type.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FeedDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ConstantValue.Feed.FEED, value);
				intent.putExtra(ConstantValue.Feed.POSITION, position);
				intent.putExtra(ConstantValue.FEEDTYPE, mFeedType);
				mContext.startActivity(intent);
			}
		};
		return listener;
	}

	/**
	 * 点赞人数
	 */
	private void parsePraiseController(LinearLayout container,
			final LinkedList<PraiseUserVO> list, TextView more,
			final String feedId) {
		// Old avatars are removed first because the container belongs to a reused row.
		container.removeAllViews();
		if ((list == null) || (list.size() == 0))
			return;
		// s is how many 38dp slots fit into the screen width less 50dp, using integer division;
		// for example, 1080 px with dp2px(50)=150 and dp2px(38)=114 gives 930/114 = 8.
		int s = (ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 50))
				/ CommonUtils.dp2px(mContext, 38);
		int viewsCount = 0;
		// With 8 slots, 8 or more praisers show 8 avatars plus the "more" link, and fewer praisers
		// show all with the link hidden. Only when more than 10 slots fit does a list of exactly
		// 10 show all 10 and also the link.
		if (list.size() >= s) {
			viewsCount = s;
			more.setVisibility(View.VISIBLE);
		} else if ((s > 10) && (list.size() == 10)) {
			viewsCount = list.size();
			more.setVisibility(View.VISIBLE);
		} else {
			viewsCount = list.size();
			more.setVisibility(View.GONE);
		}

		// The "more" link opens MorePraiseActivity for feedId; its listener is set even when the
		// link is hidden.
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MorePraiseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ConstantValue.Feed.FEEDID, feedId);
				mContext.startActivity(intent);
			}
		});

		for (int i = 0; i < viewsCount; i++) {
			final int index = i;
			// Each avatar is inflated new at 30x30dp. lp is the same object the view holds, so the
			// gravity and the 8dp left margin set after setLayoutParams still apply when the view
			// is added.
			View view = View.inflate(mContext, R.layout.item_praiselist, null);
			CircleImageView iv = (CircleImageView) view.findViewById(R.id.iv_praise_head);
			ImageView vMark = (ImageView) view.findViewById(R.id.iv_vmark);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dp2px(mContext, 30), CommonUtils.dp2px(mContext, 30));
			view.setLayoutParams(lp);
			lp.gravity = 16;
			lp.leftMargin = CommonUtils.dp2px(mContext, 8);
			ImageLoader.getInstance().displayImage(list.get(i).profileUrl, iv,ImageLoaderDisPlay.getUserPraiseFaceDisPlay());

			// Same badge choice as showVmark, but for this praiser's signType.
			if (!TextUtils.isEmpty(list.get(i).signType)) {
				vMark.setVisibility(View.VISIBLE);
				if (ConstantValue.SignType.USER.toString().equals(list.get(i).signType))
					vMark.setImageResource(R.drawable.icon_small_v);
				else if (ConstantValue.SignType.EDITOR.toString().equals(list.get(i).signType))
					vMark.setImageResource(R.drawable.icon_small_editv);
				else if (ConstantValue.SignType.OFFICIAL.toString().equals(list.get(i).signType)) {
					vMark.setImageResource(R.drawable.icon_small_officialv);
				} else {
					vMark.setVisibility(View.GONE);
				}
			} else {
				vMark.setVisibility(View.GONE);
			}

			// The tag holds the praiser's id. The click reads list at index to choose between the
			// user's own centre and another user's centre.
			view.setTag(list.get(i).userId);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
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

	/**
	 * Holds the one rounded thumbnail of a strip cell; it is stored as the cell's tag.
	 */
	class HlViewHolder {
		RoundImageView iv_imageview;

		HlViewHolder() {
		}
	}

	/**
	 * Looks up every row child once and stores it in holder; getView calls this only for a view
	 * without a tag. An id absent from the layout leaves its field null, and a wrong cast throws
	 * into getView's catch.
	 */
	private void findViewById(View convertView, ViewHolder holder) {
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
		holder.tv_works = ((TextView) convertView.findViewById(R.id.tv_works));
		holder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
		holder.tv_bookName = ((TextView) convertView.findViewById(R.id.tv_bookName));
		holder.tv_bookAuther = ((TextView) convertView.findViewById(R.id.tv_bookAuther));
		holder.tv_theme = ((TextView) convertView.findViewById(R.id.tv_theme));
		holder.iv_isOfficial = ((ImageView) convertView.findViewById(R.id.iv_isOfficial));
		holder.imageView = ((ImageView) convertView.findViewById(R.id.imageView));
		holder.iv_userFace = ((CircleImageView) convertView.findViewById(R.id.iv_userFace));
		holder.vMark = ((ImageView) convertView.findViewById(R.id.iv_feed_vmark));
		holder.tv_feedAuthor = ((TextView) convertView.findViewById(R.id.tv_feedAuthor));
		holder.tv_feed_time = ((TextView) convertView.findViewById(R.id.tv_feed_time));
		holder.content = ((TextView) convertView.findViewById(R.id.content));
		holder.hl_listView = ((HorizontalListView) convertView.findViewById(R.id.hl_listView));
		holder.iv_delete_feed = ((ImageView) convertView.findViewById(R.id.delete_image));
		holder.v_feed_bottom = convertView.findViewById(R.id.feed_bottom_view);
		holder.tv_count = ((TextView) convertView.findViewById(R.id.tv_count));
		holder.rl_count = ((RelativeLayout)convertView.findViewById(R.id.rl_count));
		holder.iv_isHot = ((ImageView)convertView.findViewById(R.id.iv_isHot));
		holder.rl_praise_user=(RelativeLayout) convertView.findViewById(R.id.rl_praise_user);
		holder.more_praise=(TextView)convertView.findViewById(R.id.more_praise);
	}

	/**
	 * Cache of a row's child views, kept as the row's tag so rebinding skips the lookups. It has
	 * fields for both the feed and book layouts because one row view serves every template.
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
		TextView tv_feed_time;
		TextView content;
		HorizontalListView hl_listView;
		ImageView iv_delete_feed;
		View v_feed_bottom;
		TextView tv_count;
		RelativeLayout rl_count;
		ImageView iv_isHot;
		RelativeLayout rl_praise_user;
		TextView more_praise;

		ViewHolder() {
		}
	}

	/**
	 * Adapter for the template 1 thumbnail strip: one cell per ImageInfo, each loading IMAGEURL
	 * plus that info's key. getItem returns null and getItemId returns 0, so callers can work only
	 * with positions.
	 */
	private class HlistViewAdapter extends BaseAdapter {
		private final List<ImageInfo> lists;

		public HlistViewAdapter(List<ImageInfo> children, FeedMainVO vo) {
			this.lists = children;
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
			HdZtAdapter.HlViewHolder holder = null;
			// Cells are inflated only when there is no view to reuse, and the thumbnail is fixed
			// at 140x220dp.
			if (null == view) {
				holder = new HdZtAdapter.HlViewHolder();
				view = View.inflate(mContext, R.layout.hl_item, null);
				holder.iv_imageview = ((RoundImageView) view.findViewById(R.id.iv_imageview));
				holder.iv_imageview.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtils.dp2px(mContext, 140), CommonUtils.dp2px(mContext, 220)));
				view.setTag(holder);
			} else {
				holder = (HdZtAdapter.HlViewHolder) view.getTag();
			}
			// The image is requested on every bind, whether the cell is new or reused.
			ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + lists.get(position).key, holder.iv_imageview,ImageLoaderDisPlay.getFeedsImageDisPlay());
			return view;
		}
	}

}
