/*
 * Shows a topic's feeds as image cells and loads further pages on request. nextPage asks
 * StApplication's API for the topic's feeds from the given start offset and hands the result, or
 * null on failure, to the ILoadNextPageData callback. getView sizes each cell to a third of the
 * screen width minus a margin and loads the feed cover from ConstantValue.IMAGEURL plus coverKey.
 * A tap on a cell opens FeedDetailActivity for that feed.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.Feed;
import com.fenvitec.shantu.data.LabelFeedListBean;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LabelDetailFeedAdapter extends StBaseAdapter<Feed> {

    /**
     * The topic whose further pages are requested, as the fragment got it.
     */
    private String topicId = "";

    public LabelDetailFeedAdapter(Context context, List<Feed> iniData, int res, int loadingRes, String topicId) {
        super(context, iniData, res, loadingRes);
        this.topicId = topicId;
    }

    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<Feed> iLoadNextPageData) {
        super.nextPage(start, size, iLoadNextPageData);
        // The base implementation runs first; only start is sent to the server, as a string, and
        // size is not passed on.
        StApplication.getStApi().getTopicFeedList(topicId, String.valueOf(start),
                new Response.Listener<LabelFeedListBean>() {
                    @Override
                    public void onResponse(LabelFeedListBean response) {
                        // Only a non-null response with code "1000" counts as success; any other
                        // response, and the network error below, reports null, so the callback is
                        // called once per request in every outcome.
                        if (response != null && "1000".equals(response.code)) {
                            iLoadNextPageData.loadNextPageData(response.data.feeds);
                        } else {
                            iLoadNextPageData.loadNextPageData(null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        iLoadNextPageData.loadNextPageData(null);
                    }
                });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, final Feed value) {
        // Works on the convertView it is given; the holder is created on first use and kept in the
        // view's tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.ivFeedImage = (ImageView) convertView.findViewById(R.id.feed_image);
            convertView.setTag(holder);
        }
        // The cell height is reapplied on every bind.
        holder.setImageViewWithHeight();
        // A feed without a coverKey loads nothing, so a reused cell keeps the image it showed
        // last.
        if (value != null && value.coverKey != null) {
            ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + value.coverKey,
                    holder.ivFeedImage);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedDetailActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ConstantValue.Feed.FEEDID, value.feedId);
                intent.putExtra(ConstantValue.Feed.JUMPTYPE, "OTHER");
                intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.OTHER.toString());
                intent.putExtra(ConstantValue.Feed.POSITION, "-1");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView ivFeedImage;

        public void setImageViewWithHeight() {
            // Example: a screen width of 1080 with dp2px(30) = 90 gives (1080 - 90) / 3 = 330
            // pixels; the height is CommonUtils.getWidth given that width with 1 and 1.
            int width = (ConstantValue.sScreenWidth - CommonUtils.dp2px(mContext, 30.0F)) / 3;
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) CommonUtils.getWidth(width, 1, 1));
            ivFeedImage.setLayoutParams(llLayoutParams);
        }
    }

}
