/*
 * Shows one user's feed pictures as square thumbnails in a paged list. Further pages come from the
 * app API's home page feeds call for the stored user id, and the result goes back through the base
 * class's callback. Tapping a thumbnail opens the feed detail screen with the feed id and row
 * position.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.UserFeeds;
import com.fenvitec.shantu.data.UserFeedsBean;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserFeedsAdapter extends StBaseAdapter<UserFeeds> {
    /**
     * Used to size each thumbnail to a third of the usable width.
     */
    private int screenWidth;
    /**
     * Whose feeds are requested for each page.
     */
    private String userId = "";

    public UserFeedsAdapter(Context context, List<UserFeeds> iniData, int res, int loadingRes, int screenWidth, String userId) {
        super(context, iniData, res, loadingRes);
        this.screenWidth = screenWidth;
        this.userId = userId;
    }

    /**
     * Removes the item from the shared result list and redraws; an out-of-range position throws,
     * and the exception is printed with the list left unchanged.
     */
    public void deleteFeed(int position) {
        try {
            this.getResult().remove(position);
            LogUtils.i("position", "position" + position);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<UserFeeds> iLoadNextPageData) {
        // The base method has an empty body, so all the work is the request below.
        super.nextPage(start, size, iLoadNextPageData);
        // Only the page number is sent, as a string; the size argument is not passed on.
        StApplication.getStApi().getHomePageFeeds(userId, start + "", new Response.Listener<UserFeedsBean>() {
            @Override
            public void onResponse(UserFeedsBean response) {
                // Only code "1000" counts as success; any other response, and any network error,
                // reports null, which the base class treats as a failed load and stops paging.
                if (response != null && "1000".equals(response.code)) {
                    iLoadNextPageData.loadNextPageData(response.userFeeds);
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
    public View getView(final int position, View convertView, ViewGroup parent, final UserFeeds value) {
        // Relies on convertView having been inflated by the base class; the holder is cached on
        // its tag so lookups happen once per view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_coverkey);
            convertView.setTag(holder);
        }

        // Only items with a picture key are sized, loaded and made clickable.
        if (value != null && !TextUtils.isEmpty(value.picKey)) {
            // Side length is (screenWidth − 24dp) / 3; for example 1080 px wide with 24dp = 72 px
            // gives 336 px squares.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((screenWidth - CommonUtils.dp2px(mContext, 24)) / 3, (screenWidth - CommonUtils.dp2px(mContext, 24)) / 3);
            holder.ivCover.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.picKey, holder.ivCover, ImageLoaderDisPlay.getHomeDisplay());
            // The listener captures this row's position and feed, and both are passed to the
            // detail screen.
            holder.ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, FeedDetailActivity.class);
                    // Needed to start an activity from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ConstantValue.Feed.JUMPTYPE, ConstantValue.FeedType.OTHER.toString());
                    intent.putExtra(ConstantValue.Feed.FEEDID, value.feedId);
                    intent.putExtra(ConstantValue.Feed.POSITION, position);
                    intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.MYCENTER.toString());
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivCover;
    }
}
