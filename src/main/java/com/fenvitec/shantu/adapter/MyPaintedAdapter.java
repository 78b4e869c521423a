/*
 * Shows a user's painted feed entries in a list: each row is bound in getView from a FeedMainVO,
 * further pages come from the feed-list API in nextPage, and the public setters let other screens
 * patch one row's praise, comment or share count or remove a row by position. Rows use one of
 * three layouts picked by templateId: "1" shows a horizontal strip of images through the inner
 * HlistViewAdapter, "2" shows one large image with a picture count, and "4" shows a book card.
 * Praise avatars are rebuilt on every bind by parsePraiseController, and taps on avatars, names,
 * the row, praise, comment, share and delete go to activities, FeedUtils or the delete API. All
 * row state comes from the list returned by getResult(), so every mutation is followed by
 * notifyDataSetChanged() to redraw.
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
 * The layout resources and the adapter item type come from the constructor; binding runs through
 * the five-argument getView overload, which also receives the row's data object.
 */
public class MyPaintedAdapter extends StBaseAdapter<FeedMainVO> {
    /**
     * Id of the user whose feed is listed; it is sent as the first argument of obtainMyFeedList
     * and is not compared with the logged-in user anywhere in this class.
     */
    private String userId = "";
    /**
     * Target width in pixels for the single large image of template "2" rows, set once in the
     * constructor.
     */
    private int imageWidth = 0;
    /**
     * A view owned by the screen, not by any row; getView toggles its visibility according to the
     * position of the row being bound.
     */
    private final ImageView ivSetFirst;

    /**
     * Marks the row at position as praised by the current user. It stores the new count, sets
     * feedVO.praise, and puts the logged-in user at the front of praiseUserVO, creating the list
     * if it is null. A position of -1 is ignored. A count that is not a number or a position out
     * of range throws inside the try and is dropped silently, so nothing is redrawn. There is no
     * check for the user already being in the list.
     */
    public void setPraiseCount(int position, String count) {
        try {
            if (-1 != position) {
                getResult().get(position).socialVo.praiseCount = Long
                        .parseLong(count);
                getResult().get(position).feedVO.praise = true;
                User user = ConstantValue.UserInfos.getUser();
                if (user != null) {
                    // Both branches end in the same addFirst; the only difference is that the null
                    // case first creates an empty LinkedList.
                    if (getResult().get(position).praiseUserVO == null) {
                        getResult().get(position).praiseUserVO = new LinkedList<PraiseUserVO>();
                        getResult()
                                .get(position)
                                .praiseUserVO
                                .addFirst(new PraiseUserVO(user.userId,
                                        user.nickName, user.profileUrl,
                                        user.signature, user.signType));
                    } else {
                        getResult()
                                .get(position)
                                .praiseUserVO
                                .addFirst(new PraiseUserVO(user.userId,
                                        user.nickName, user.profileUrl,
                                        user.signature, user.signType));
                    }

                }
                // Only reached when parsing and indexing succeeded, so a failed update leaves the
                // list unchanged and not redrawn.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the stored comment count for one row, for example "12" becomes 12L; -1 is ignored,
     * and a parse or index failure is swallowed without a redraw.
     */
    public void setCommentCount(int position, String count) {
        if (-1 != position) {
            try {
                getResult().get(position).socialVo.commentCount = Long
                        .parseLong(count);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pattern as setCommentCount, applied to shareCount.
     */
    public void setShareCount(int position, String count) {
        if (-1 != position) {
            try {
                getResult().get(position).socialVo.shareCount = Long
                        .parseLong(count);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the row at position and redraws; an out-of-range position, including -1, throws
     * inside the try and leaves the list as it was.
     */
    public void deleteFeed(int position) {
        try {
            getResult().remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * userId selects whose feed nextPage requests; ivSetFirst is kept so that getView can show or
     * hide it.
     */
    public MyPaintedAdapter(Context context, List<FeedMainVO> iniData,
                            int res, int loadingRes, ImageView ivSetFirst, String userId) {
        super(context, iniData, res, loadingRes);
        this.userId = userId;
        // Example: with sScreenWidth 1080 and dp2px(18) giving 54 at a density of 3, imageWidth is
        // 1026 px.
        imageWidth = ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 18);
        this.ivSetFirst = ivSetFirst;

    }

    /**
     * Calls the base class first, then requests the page starting at start, passed as a string.
     * size is not sent to the API. Exactly one of the two listeners below reports to
     * iLoadNextPageData.
     */
    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<FeedMainVO> iLoadNextPageData) {
        super.nextPage(start, size, iLoadNextPageData);
        // Arguments are the listed user's id, the logged-in user's id and the start offset.
        StApplication.getStApi().obtainMyFeedList(userId,
                ConstantValue.UserInfos.getUserId(), start + "",
                new Response.Listener<Hand>() {
                    @Override
                    public void onResponse(Hand response) {
                        // Only code "1000" counts as success and hands over response.datas; a null
                        // response or any other code passes null, and the error listener also
                        // passes null, so the caller treats null as no page.
                        if (response != null
                                && "1000".equals(response.code)) {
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
     * Binds one row. The holder is created once per recycled row view and cached in its tag. The
     * layout is then chosen by templateId, the praise avatars, counts and click listeners are
     * filled in, and the whole body sits inside one try, so any exception, such as a non-numeric
     * image size, stops binding part-way and the view is still returned.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent,
                        final FeedMainVO value) {
        try {
            // Expects convertView to be non-null; a view with no tag yet gets its holder built and
            // attached.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                findViewById(convertView, holder);
                convertView.setTag(holder);
            }
            // The external view follows the row being bound: a row at position 3 or later makes it
            // visible, and rows 0 to 2 hide it. Its state therefore reflects whichever row was
            // drawn last.
            if (position >= 3) {
                ivSetFirst.setVisibility(View.VISIBLE);
            } else {
                ivSetFirst.setVisibility(View.GONE);
            }
            // Templates "1" and "2" share the feed layout; for any templateId other than "1", "2"
            // or "4", neither branch runs and both layouts keep whatever visibility the recycled
            // view had.
            if ("1".equals(value.templateId) || "2".equals(value.templateId)) {
                holder.layout_book.setVisibility(View.GONE);
                holder.layout_feed.setVisibility(View.VISIBLE);
                // Template "1" hides the single image and the picture count and shows the
                // horizontal strip; a feed with no imageInfos hides the strip too.
                if ("1".equals(value.templateId)) {
                    holder.imageView.setVisibility(View.GONE);
                    holder.hl_listView.setVisibility(View.VISIBLE);
                    holder.iv_isOfficial.setVisibility(View.GONE);
                    holder.rl_count.setVisibility(View.GONE);
                    showVmark(value, holder);

                    // A new HlistViewAdapter is built on every bind, so a recycled row never shows
                    // the previous row's images.
                    if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0)
                        holder.hl_listView.setAdapter(new HlistViewAdapter(value.feedVO.imageInfos, value));
                    else
                        holder.hl_listView.setVisibility(View.GONE);
                } else if ("2".equals(value.templateId)) {
                    holder.hl_listView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.iv_isOfficial.setVisibility(View.GONE);
                    holder.rl_count.setVisibility(View.VISIBLE);
                    showVmark(value, holder);
                    // Template "2" takes its image from imageInfos if present, otherwise from
                    // pictures; the two sources differ in how the height is found.
                    if (value.feedVO.imageInfos != null && value.feedVO.imageInfos.size() > 0) {
                        RelativeLayout.LayoutParams lp;
                        // The image's own w and h strings are parsed and h is capped at 2000
                        // before CommonUtils.getWidth gives the row height. Example: w "1200", h
                        // "3500" is passed as 1200 and 2000; h "800" is passed unchanged.
                        if (Integer.valueOf(value.feedVO.imageInfos.get(0).h) < 2000)
                            lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    (int) CommonUtils.getWidth(
                                            imageWidth,
                                            Integer.valueOf(value.feedVO.imageInfos.get(0).w),
                                            Integer.valueOf(value.feedVO.imageInfos.get(0).h)));
                        else
                            lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    (int) CommonUtils.getWidth(
                                            imageWidth,
                                            Integer.valueOf(value.feedVO.imageInfos.get(0).w),
                                            2000));
                        final ImageView iv = holder.imageView;
                        // The tag records which URL this ImageView is waiting for, so a load that
                        // finishes after the view has been recycled for another row can be
                        // recognised and ignored.
                        iv.setTag(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key);
                        iv.setLayoutParams(lp);
                        // The count text is the number of entries in imageInfos, for example "3"
                        // for three images, even though only the first is shown.
                        holder.tv_count.setText(value.feedVO.imageInfos.size() + "");
                        ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key,
                                ImageLoaderDisPlay.getPagesHImageDisPlay(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                        // Paints a placeholder background colour while the first
                                        // image is still loading.
                                        iv.setBackgroundColor(mContext.getResources().getColor(R.color.feed_img));
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        // Applies the bitmap only if the view's tag still holds
                                        // this row's URL; after recycling, the tag belongs to a
                                        // newer row and the stale result is dropped.
                                        if (iv.getTag().equals(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key)) {
                                            // A bitmap wider or taller than 4095 px is not set
                                            // directly; displayImage is used on the same URL
                                            // instead, so the loader's own display path handles
                                            // it.
                                            if (loadedImage.getWidth() > 4095 || loadedImage.getHeight() > 4095) {
                                                ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.feedVO.imageInfos.get(0).key, iv);
                                            } else {
                                                iv.setImageBitmap(loadedImage);
                                            }
                                        }
                                    }
                                }
                        );
                    } else if (value.feedVO.pictures != null && value.feedVO.pictures.length > 0) {
                        // Without imageInfos there are no dimensions, so the height is fixed at
                        // 200 dp instead of being derived.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                CommonUtils.dp2px(mContext, 200));
                        final ImageView iv = holder.imageView;
                        // Same tag-and-check scheme as above, keyed by the first entry of
                        // pictures.
                        iv.setTag(ConstantValue.IMAGEURL + value.feedVO.pictures[0]);
                        iv.setLayoutParams(lp);
                        holder.tv_count.setText(value.feedVO.pictures.length + "");
                        ImageLoader.getInstance().loadImage(ConstantValue.IMAGEURL + value.feedVO.pictures[0],
                                ImageLoaderDisPlay.getPagesHImageDisPlay(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                        iv.setBackgroundColor(mContext.getResources().getColor(R.color.feed_img));
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        if (iv.getTag().equals(ConstantValue.IMAGEURL + value.feedVO.pictures[0])) {
                                            if (loadedImage.getWidth() > 4095 || loadedImage.getHeight() > 4095) {
                                                ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.feedVO.pictures[0], iv);
                                            } else {
                                                iv.setImageBitmap(loadedImage);
                                            }
                                        }
                                    }
                                }
                        );
                    }

                    // The hot badge appears only when tags is exactly "HOT"; anything else,
                    // including null or empty, hides it.
                    if (!TextUtils.isEmpty(value.feedVO.tags) && value.feedVO.tags.equals("HOT")) {
                        holder.iv_isHot.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_isHot.setVisibility(View.GONE);
                    }
                }
                // Avatar, author name, content and time are set for both templates "1" and "2"
                // after the template-specific parts.
                ImageLoader.getInstance().displayImage(value.userVO.profileUrl,
                        holder.iv_userFace,
                        ImageLoaderDisPlay.getUserFeedFaceDisPlay());
                holder.iv_userFace.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (value != null && value.userVO != null) {
                            Intent intent;
                            // Tapping the avatar opens the current user's own centre when the ids
                            // match and the other-user centre otherwise, passing the author's id
                            // under "USERID" in both cases.
                            if (ConstantValue.UserInfos.getUserId()
                                    .equals(value.userVO.userId)) {
                                intent = new Intent(mContext,
                                        MyCenterActivity.class);
                            } else {
                                intent = new Intent(mContext,
                                        HisCenterActivity.class);
                            }
                            // The new-task flag lets startActivity work even when mContext is not
                            // an Activity; the same flag is set on every launch in this class.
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
                        if (value != null && value.userVO != null) {
                            Intent intent;
                            if (ConstantValue.UserInfos.getUserId()
                                    .equals(value.userVO.userId)) {
                                intent = new Intent(mContext,
                                        MyCenterActivity.class);
                            } else {
                                intent = new Intent(mContext,
                                        HisCenterActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("USERID", value.userVO.userId);
                            mContext.startActivity(intent);
                        }
                    }
                });

                // Content is shortened by CommonUtils.subString with a limit of 70.
                holder.content.setText(CommonUtils.subString(
                        value.feedVO.content, 70));
                // A bad createTime is caught here rather than by the outer try, so the rest of the
                // row is still bound.
                try {
                    holder.tv_feed_time.setText(DateTimeUtils
                            .getOffPostTime(value.feedVO.createTime));
                } catch (ParseException e) {

                    e.printStackTrace();
                }
            } else if ("4".equals(value.templateId)) {
                // Template "4" shows the book card; each text field is set only when its value is
                // non-empty, so an empty field keeps the recycled view's old text.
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
                        ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.bookVO.coverKey,
                                holder.iv_cover,
                                ImageLoaderDisPlay.getPagesHImageDisPlay());
                    }
                    if (value.socialVo != null) {
                        // Text is built from the book name and the praise count, for example a
                        // count of 5 puts 5 between the two fixed phrases.
                        holder.tv_works.setText(value.bookVO.bookName + "被" + value.socialVo.praiseCount + "人赞过");
                    } else {
                        holder.tv_works.setText("");
                    }
                }
            }
            // The praise strip is shown only when there is at least one praising user, and it is
            // rebuilt from scratch on every bind.
            if (value.praiseUserVO != null && value.praiseUserVO.size() > 0) {
                holder.ll_praise_user.setVisibility(View.VISIBLE);
                holder.rl_praise_user.setVisibility(View.VISIBLE);
                parsePraiseController(holder.ll_praise_user,
                        value.praiseUserVO, holder.more_praise,
                        value.feedVO.feedId);
            } else {
                holder.ll_praise_user.setVisibility(View.GONE);
                holder.rl_praise_user.setVisibility(View.GONE);
            }
            // The three counters are cleared first so a recycled row never keeps another row's
            // numbers when socialVo is null or a count is zero.
            holder.tv_praise.setText("");
            holder.tv_comment.setText("");
            holder.tv_share.setText("");
            if (value.socialVo != null) {
                // Counts of zero or below stay blank, 1 to 9999 are shown as is, and larger values
                // are capped. Example: 12345 is shown as "9999+", 42 as "42".
                if (value.socialVo.praiseCount > 0
                        && value.socialVo.praiseCount <= 9999) {
                    holder.tv_praise.setText("" + value.socialVo.praiseCount);
                } else if (value.socialVo.praiseCount > 9999) {
                    holder.tv_praise.setText("9999+");
                }

                if (value.socialVo.commentCount > 0
                        && value.socialVo.commentCount <= 9999) {
                    holder.tv_comment
                            .setText("" + value.socialVo.commentCount);
                } else if (value.socialVo.commentCount > 9999) {
                    holder.tv_comment.setText("9999+");
                }

                if (value.socialVo.shareCount > 0
                        && value.socialVo.shareCount <= 9999) {
                    holder.tv_share.setText("" + value.socialVo.shareCount);
                } else if (value.socialVo.shareCount > 9999) {
                    holder.tv_share.setText("9999+");
                }
            }

            // Tapping anywhere on the row opens the detail screen with the feed object, its
            // position and the PAINT type, matching what the comment button sends.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext,
                            FeedDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ConstantValue.Feed.FEED, value);
                    intent.putExtra(ConstantValue.Feed.POSITION, position);
                    intent.putExtra(ConstantValue.FEEDTYPE, FeedType.PAINT.toString());
                    mContext.startActivity(intent);

                }
            });
            // Listeners are created anew on each bind so they capture this row's value and
            // position.
            holder.layout_praise.setOnClickListener(PraiseListener(mContext,
                    value, holder.tv_praise, holder.iv_praise, position, FeedType.PAINT));
            holder.layout_comment.setOnClickListener(CommentListener(value,
                    position));
            // Sharing is handled entirely by FeedUtils, which is given the share counter view and
            // the top bar id.
            holder.layout_share.setOnClickListener(FeedUtils
                    .shareListener(mContext, value, holder.tv_share,
                            R.id.top_bar, FeedType.PAINT.toString()));
            // The praise icon reflects feedVO.praise, which setPraiseCount sets to true.
            if (value.feedVO.praise) {
                holder.iv_praise.setImageResource(R.drawable.icon_praised);
            } else {
                holder.iv_praise.setImageResource(R.drawable.icon_praise);
            }
            if (value.userVO.userId.equals(ConstantValue.UserInfos.getUserId())) {
                //自己的不能删除
                holder.iv_delete_feed.setVisibility(View.GONE);
            } else {
                holder.iv_delete_feed.setVisibility(View.GONE);
            }

            // Deleting asks for confirmation first; only the positive button sends a request, and
            // only when a user is logged in.
            holder.iv_delete_feed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("确定删除该手绘吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // deleteDynamic receives the app id, the logged-in user id and
                                // this feed's id; no error listener is passed.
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
                                                            // Any code other than "1000" shows a failure toast
                                                            // and leaves the list untouched.
                                                            if (!"1000".equals(response.code)) {
                                                                Toast.makeText(mContext, "删除失败鸟┑(ÕД Õ)┍☄", Toast.LENGTH_SHORT).show();
                                                                return;
                                                            }
                                                            Toast.makeText(mContext, "删除成功啦( σ’ω’)σ", Toast.LENGTH_SHORT).show();
                                                            // Removes by the position captured when this row was
                                                            // bound, then redraws and broadcasts a change so
                                                            // listeners of that action can refresh.
                                                            getResult().remove(position);
                                                            notifyDataSetChanged();
                                                            mContext.sendBroadcast(new Intent("com.fenvitec.shantu.UserFragment.DATACHANGED"));
                                                        }
                                                    }, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = builder.create();
                    // The dialog can only be closed with one of its two buttons, not by tapping
                    // outside it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when binding stopped early because of an exception.
        return convertView;
    }

    /**
     * Shows a small badge matching the author's signType: USER, EDITOR and OFFICIAL each have
     * their own icon, and an empty or unknown value hides the badge.
     */
    private void showVmark(FeedMainVO value, ViewHolder holder) {
        if (!TextUtils.isEmpty(value.userVO.signType)) {
            holder.vMark.setVisibility(View.VISIBLE);
            String signType = value.userVO.signType;
            if (SignType.USER.toString().equals(
                    signType)) {
                holder.vMark
                        .setImageResource(R.drawable.icon_small_v);
            } else if (SignType.EDITOR
                    .toString().equals(signType)) {
                holder.vMark
                        .setImageResource(R.drawable.icon_small_editv);
            } else if (SignType.OFFICIAL
                    .toString().equals(signType)) {
                holder.vMark
                        .setImageResource(R.drawable.icon_small_officialv);
            } else {
                holder.vMark.setVisibility(View.GONE);
            }
        } else {
            holder.vMark.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞事件
     */
    private OnClickListener PraiseListener(final Context mContext,
                                           final FeedMainVO value, final TextView tv_praise,
                                           final ImageView iv_praise, final int position, final FeedType feed) {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                // isLogged is given the context and is the gate for praising; when it returns
                // false, nothing else happens here.
                if (ConstantValue.UserInfos.isLogged(mContext)) {
                    // An unpraised feed is praised through FeedUtils with the PAINT type; an
                    // already praised feed only shows a short toast for 1500 ms.
                    if (!value.feedVO.praise) {
                        FeedUtils.praiseListener(mContext, value, tv_praise, iv_praise, position, FeedType.PAINT.toString());
                    } else {
                        ToastView.showToast(mContext, "已阅(´•ω•`)", 1500);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * Opens the same detail screen as a row tap, with the same extras.
     */
    private OnClickListener CommentListener(final FeedMainVO value,
                                            final int position) {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ConstantValue.Feed.FEED, value);
                intent.putExtra(ConstantValue.Feed.POSITION, position);
                intent.putExtra(ConstantValue.FEEDTYPE, FeedType.PAINT.toString());
                mContext.startActivity(intent);
            }
        };
        return listener;
    }

    /**
     * Caches the row's child views, found once by findViewById, so rebinding a recycled row does
     * not search the view tree again.
     */
    class ViewHolder {
        CircleImageView iv_userFace;
        ImageView iv_cover, imageView, iv_isOfficial;
        LinearLayout layout_book, layout_feed, layout_share, layout_praise,
                layout_comment, ll_praise_user;
        TextView tv_feedAuthor, tv_time, tv_works, tv_bookName, tv_bookAuther,
                tv_theme, tv_praise, tv_comment, tv_share, tv_feed_time,
                content, more_praise, tv_count;
        ImageView iv_praise, iv_delete_feed;
        View v_feed_bottom;
        HorizontalListView hl_listView;
        ImageView vMark;
        RelativeLayout rl_count, rl_praise_user;
        ImageView iv_isHot;
    }

    /**
     * Caches the single rounded image view of one item in the horizontal strip.
     */
    class HlViewHolder {
        RoundImageView iv_imageview;
    }

    /**
     * Feeds the horizontal strip of template "1" rows, with one item per ImageInfo and each item
     * showing the image at IMAGEURL plus its key.
     */
    private class HlistViewAdapter extends BaseAdapter {
        private final List<ImageInfo> lists;

        /**
         * Only the image list is kept; the feed object passed in is not stored.
         */
        public HlistViewAdapter(List<ImageInfo> lists, FeedMainVO vo) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        /**
         * getItem and getItemId return fixed values, so callers of this adapter can rely only on
         * getCount and getView.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * A fresh item view is inflated only when none is recycled; reused views keep the holder
         * stored in their tag.
         */
        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            HlViewHolder holder;
            if (view == null) {
                holder = new HlViewHolder();
                view = View.inflate(mContext, R.layout.hl_item, null);
                holder.iv_imageview = (RoundImageView) view.findViewById(R.id.iv_imageview);
                // Every strip image is fixed at 140 by 220 dp when its view is first inflated,
                // whatever the image's own size.
                holder.iv_imageview
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                CommonUtils.dp2px(
                                        mContext,
                                        140.0F),
                                CommonUtils.dp2px(
                                        mContext, 220.0F)));
                view.setTag(holder);
            } else {
                holder = (HlViewHolder) view.getTag();
            }
            // Runs on every call, so a recycled item always loads the image for its new position.
            ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + lists.get(position).key,
                    holder.iv_imageview,
                    ImageLoaderDisPlay.getFeedsImageDisPlay());
            return view;
        }

    }

    /**
     * Fills every ViewHolder field from the row layout; it must run before getView touches the
     * holder, which is why it is called only when the holder is first created.
     */
    private void findViewById(View convertView, ViewHolder holder) {

        holder.layout_book = (LinearLayout) convertView
                .findViewById(R.id.layout_book);
        holder.layout_feed = (LinearLayout) convertView
                .findViewById(R.id.layout_feed);
        holder.layout_praise = (LinearLayout) convertView
                .findViewById(R.id.layout_praise);
        holder.layout_comment = (LinearLayout) convertView
                .findViewById(R.id.layout_comment);
        holder.layout_share = (LinearLayout) convertView
                .findViewById(R.id.layout_share);
        holder.ll_praise_user = (LinearLayout) convertView
                .findViewById(R.id.ll_praise_user);
        holder.iv_praise = (ImageView) convertView
                .findViewById(R.id.iv_praise);
        holder.iv_cover = (ImageView) convertView
                .findViewById(R.id.iv_cover);
        holder.tv_praise = (TextView) convertView
                .findViewById(R.id.tv_praise);
        holder.tv_comment = (TextView) convertView
                .findViewById(R.id.tv_comment);
        holder.tv_share = (TextView) convertView
                .findViewById(R.id.tv_share);
        holder.tv_works = (TextView) convertView
                .findViewById(R.id.tv_works);
        holder.tv_time = (TextView) convertView
                .findViewById(R.id.tv_time);
        holder.tv_bookName = (TextView) convertView
                .findViewById(R.id.tv_bookName);
        holder.tv_bookAuther = (TextView) convertView
                .findViewById(R.id.tv_bookAuther);
        holder.tv_theme = (TextView) convertView
                .findViewById(R.id.tv_theme);
        holder.iv_isOfficial = (ImageView) convertView
                .findViewById(R.id.iv_isOfficial);
        holder.imageView = (ImageView) convertView
                .findViewById(R.id.imageView);
        holder.iv_userFace = (CircleImageView) convertView
                .findViewById(R.id.iv_userFace);
        holder.vMark = (ImageView) convertView
                .findViewById(R.id.iv_feed_vmark);
        holder.tv_feedAuthor = (TextView) convertView
                .findViewById(R.id.tv_feedAuthor);
        holder.tv_feed_time = (TextView) convertView
                .findViewById(R.id.tv_feed_time);
        holder.content = (TextView) convertView
                .findViewById(R.id.content);
        holder.hl_listView = (HorizontalListView) convertView
                .findViewById(R.id.hl_listView);
        holder.iv_delete_feed = (ImageView)convertView.findViewById(R.id.delete_image);
        holder.v_feed_bottom = convertView.findViewById(R.id.feed_bottom_view);
        holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
        holder.rl_count = (RelativeLayout) convertView.findViewById(R.id.rl_count);
        holder.iv_isHot = (ImageView) convertView.findViewById(R.id.iv_isHot);
        holder.rl_praise_user = (RelativeLayout) convertView.findViewById(R.id.rl_praise_user);
        holder.more_praise = (TextView) convertView
                .findViewById(R.id.more_praise);

    }

    /**
     * 点赞用户管理
     */
    private void parsePraiseController(LinearLayout container,
                                       final LinkedList<PraiseUserVO> list, TextView more,
                                       final String feedId) {

        // Old avatars are removed first because the container belongs to a recycled row and may
        // still show another feed's praisers.
        container.removeAllViews();

        // An empty or null list leaves the container empty and does not change the visibility of
        // the "more" view.
        if (list == null || list.size() == 0) {
            return;
        }
        // s is how many 38 dp avatar slots fit in the screen width minus 50 dp. Example: width
        // 1080 at a density of 3 gives (1080 - 150) / 114 = 8.
        int viewsCount = 0;
        // 算宽度
        int s = (ConstantValue.sScreenWidth - CommonUtils
                .dp2px(mContext, 50))
                / CommonUtils.dp2px(mContext, 38);
        // With s = 8, a list of 9 shows 8 avatars plus "more". When s exceeds 10, a list of
        // exactly 10 shows all 10 and still shows "more". Any shorter list shows every avatar and
        // hides "more".
        if (list.size() >= s) {
            viewsCount = s;
            more.setVisibility(View.VISIBLE);
        } else if (s > 10 && list.size() == 10) {
            viewsCount = list.size();
            more.setVisibility(View.VISIBLE);
        } else {
            viewsCount = list.size();
            more.setVisibility(View.GONE);
        }
        // "more" always gets a listener that opens the full praise list for this feed id, even
        // when it is hidden.
        more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, MorePraiseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ConstantValue.Feed.FEEDID, feedId);
                mContext.startActivity(intent);
            }
        });

        // Builds one avatar view per shown praiser, in list order, so a user added by
        // setPraiseCount with addFirst appears leftmost.
        for (int i = 0; i < viewsCount; i++) {
            final int index = i;
            View view = View.inflate(mContext, R.layout.item_praiselist, null);
            CircleImageView iv = (CircleImageView) view.findViewById(R.id.iv_praise_head);
            ImageView vMark = (ImageView) view
                    .findViewById(R.id.iv_vmark);
            // Each avatar is 30 dp square with an 8 dp left margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    CommonUtils.dp2px(mContext, 30),
                    CommonUtils.dp2px(mContext, 30));
            view.setLayoutParams(lp);
            // The params object was already attached to the view one line earlier; changing its
            // fields still applies because it is the same object that addView uses.
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = CommonUtils.dp2px(mContext, 8);

            ImageLoader.getInstance().displayImage(list.get(i).profileUrl,
                    iv,
                    ImageLoaderDisPlay.getUserPraiseFaceDisPlay());

            // Same badge rules as showVmark, applied to each praiser's signType.
            if (!TextUtils.isEmpty(list.get(i).signType)) {
                vMark.setVisibility(View.VISIBLE);
                if (SignType.USER.toString().equals(
                        list.get(i).signType)) {
                    vMark.setImageResource(R.drawable.icon_small_v);
                } else if (SignType.EDITOR.toString().equals(
                        list.get(i).signType)) {
                    vMark.setImageResource(R.drawable.icon_small_editv);
                } else if (SignType.OFFICIAL.toString().equals(
                        list.get(i).signType)) {
                    vMark.setImageResource(R.drawable.icon_small_officialv);
                } else {
                    vMark.setVisibility(View.GONE);
                }
            } else {
                vMark.setVisibility(View.GONE);
            }
            // The tag stores the praiser's user id; the click listener reads the id from the list
            // by index instead.
            view.setTag(list.get(i).userId);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent;
                    // index is copied into a final local so each listener opens the profile of its
                    // own praiser.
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
            // Avatars are added to the container in list order, from left to right.
            container.addView(view);
        }
    }
}
