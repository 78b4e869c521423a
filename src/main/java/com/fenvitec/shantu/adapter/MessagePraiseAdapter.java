/*
 * Shows the praise messages addressed to the signed-in user as list rows and fetches further pages
 * of them. nextPage asks the API for the "PRAISE" message list of the current user id from a start
 * offset, then hands the page, or null, to the supplied callback. getView binds one UserMsg to a
 * recycled row through a tagged ViewHolder: the sender's face and nickname, a shortened time, and
 * the praised feed's text and picture. Tapping the face opens a user center, and tapping the row
 * opens the feed's detail screen.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.HisCenterActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.UserMessages;
import com.fenvitec.shantu.data.UserMsg;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: (消息 -- 夸夸TA)
 * 
 */
public class MessagePraiseAdapter extends StBaseAdapter<UserMsg> {

    public MessagePraiseAdapter(Context context, List<UserMsg> iniData, int res, int loadingRes) {
        super(context, iniData, res, loadingRes);
    }

    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<UserMsg> iLoadNextPageData) {
        super.nextPage(start, size, iLoadNextPageData);
        // The start offset is turned into text for the request, so a start of 20 is sent as "20".
        StApplication.getStApi().getUserMessageList(ConstantValue.UserInfos.getUserId(), "PRAISE",
                "".concat(String.valueOf(start)), new Response.Listener<UserMessages>() {
                    @Override
                    public void onResponse(UserMessages response) {
                        // Only a non-null response whose code equals "1000" passes its praises
                        // list on. Any other code, a null response, or the error listener below
                        // reports null to the same callback, so each request ends in one callback
                        // either way.
                        if (response != null && "1000".equals(response.code)) {
                            iLoadNextPageData.loadNextPageData(response.praises);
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
    public View getView(int position, View convertView, ViewGroup parent, final UserMsg value) {
        // Rows are recycled, and the tag keeps the views looked up on the first bind, so
        // findViewById runs once per row view rather than on every scroll.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.iv_userface = (ImageView) convertView.findViewById(R.id.iv_userFace);
            holder.tv_username = (TextView) convertView.findViewById(R.id.user_name);
            holder.tv_praise_time = (TextView) convertView.findViewById(R.id.praise_time);
            holder.iv_content_image = (ImageView) convertView.findViewById(R.id.feed_image);
            holder.tv_content = (TextView) convertView.findViewById(R.id.feed_content);
            convertView.setTag(holder);
        }
        if (value != null) {
            try {
                // Null user and time fields leave the recycled row's previous text and image in
                // place, because those are not cleared here.
                if (value.user != null) {
                    if (value.user.profileUrl != null) {
                        ImageLoader.getInstance().displayImage(value.user.profileUrl, holder.iv_userface,ImageLoaderDisPlay.getUserCenterFaceDisPlay());
                    }

                    if (value.user.nickName != null) {
                        holder.tv_username.setText(value.user.nickName);
                    }
                }

                if (value.createTime != null) {
                    // The server time is rewritten from the full "yyyy-MM-dd HH:mm:ss" pattern to
                    // "MM-dd HH:mm", which drops the year and the seconds.
                    holder.tv_praise_time.setText(CommonUtils.getDateString(value.createTime,
                            "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
                }
                // Unlike the user fields, the feed text and image are reset first. Cancelling the
                // pending load stops a picture requested for this view's earlier item from landing
                // after the new item is bound.
                holder.tv_content.setText("");
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_content_image);
                holder.iv_content_image.setImageDrawable(null);
                if (value.feed != null) {
                    if (value.feed.content != null) {
                        holder.tv_content.setText(value.feed.content);
                    }
                    if (value.feed.picKey != null) {
                        // The picture address is the fixed image prefix followed by the feed's
                        // picKey.
                        ImageLoader.getInstance().displayImage(
                                ConstantValue.IMAGEURL + value.feed.picKey, holder.iv_content_image);
                    }

                }

                // A new listener is set on every bind so that a tap acts on this row's current
                // value, not on the item the recycled view showed before.
                holder.iv_userface.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Opens the user's own center when the sender is the signed-in user, and
                        // someone else's center otherwise; a row without a user opens nothing.
                        if (value.user == null) {
                            return;
                        }
                        if (ConstantValue.UserInfos.getUserId().equals(value.user.userId)) {
                            intent = new Intent(mContext, MyCenterActivity.class);
                        } else {
                            intent = new Intent(mContext, HisCenterActivity.class);
                        }
                        // The NEW_TASK flag lets startActivity work even when mContext is not an
                        // Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("USERID", value.user.userId);
                        mContext.startActivity(intent);
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row without a feed ignores taps.
                        if (value.feed == null) {
                            return;
                        }
                        Intent intent = new Intent(mContext, FeedDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(ConstantValue.Feed.FEEDID, value.feed.feedId);
                        // Besides the feed id, the detail screen receives fixed values: jump type
                        // "OTHER", feed type OTHER and position "-1".
                        intent.putExtra(ConstantValue.Feed.JUMPTYPE, "OTHER");
                        intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.OTHER.toString());
                        intent.putExtra(ConstantValue.Feed.POSITION, "-1");
                        mContext.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Any exception while binding is printed, and the row is still returned, possibly
                // only partly filled.
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Caches the five child views of one row and is stored in the row view's tag.
     */
    class ViewHolder {
        private ImageView iv_userface;
        private ImageView iv_content_image;
        private TextView tv_username;
        private TextView tv_praise_time;
        private TextView tv_content;
    }

}
