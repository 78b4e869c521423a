/*
 * Feeds a list of banners to a recycling pager. Each page shows one banner image, loaded by
 * Universal Image Loader from ConstantValue.IMAGEURL plus the banner's coverKey, and a tap opens
 * the screen that matches the banner's refType. In infinite-loop mode getCount reports
 * Integer.MAX_VALUE and getPosition folds every pager position back into the list with a modulo,
 * so the pager can keep scrolling forward. The list and its length are captured in the
 * constructor, and setInfiniteLoop switches the mode and returns the adapter for chaining.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.HdZtActivity;
import com.fenvitec.shantu.activity.WebViewActivity;
import com.fenvitec.shantu.data.BannerData;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.view.autoscrollviewpager.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeBannerAdapter extends RecyclingPagerAdapter {

    private Context mContext;
    private List<BannerData.Banner> banner;
    /**
     * Read once in the constructor, and getPosition wraps by this length, so entries added to the
     * list later are not reached in loop mode.
     */
    private int size;
    private boolean isInfiniteLoop;

    public HomeBannerAdapter(Context context, List<BannerData.Banner> bannerFlip) {
        this.mContext = context;
        this.banner = bannerFlip;
        this.size = banner.size();
        isInfiniteLoop = false;
    }

    /**
     * Returns 0 for a null or empty list, so getView and the modulo in getPosition never run with
     * a size of 0; otherwise it is Integer.MAX_VALUE in loop mode, or else the list length.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return banner == null ? 0 : banner.isEmpty() ? 0 : isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: with 3 banners in loop mode, pager position 7 maps to 7 % 3 = 1, the second
        // banner.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        // Inflates anto_banner only when no recycled view is given, and keeps the ImageView in a
        // ViewHolder tag so later calls skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.anto_banner, null);
            holder.iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The width fills the parent; the height comes from CommonUtils.getWidth given the screen
        // width with 720 and 360.
        holder.iv_banner.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) CommonUtils.getWidth(
                ConstantValue.sScreenWidth, 720, 360)));
        ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + banner.get(getPosition(position)).coverKey,
                holder.iv_banner, ImageLoaderDisPlay.getHomeDisplay());
        // The listener is set on every bind because a recycled view would otherwise keep the
        // listener, and the position, of the banner it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Looks the banner up again at click time through getPosition, so loop-mode
                // positions resolve to a list index.
                BannerData.Banner ban = banner.get(getPosition(position));
                String refType = ban.refType;
                if ("CARTOON".equals(refType)) {
                    Intent intent = new Intent(mContext, ComicDetailActivity.class);
                    intent.putExtra(ConstantValue.BookInfo.BID, ban.refId);
                    mContext.startActivity(intent);
                } else if ("URL".equals(refType)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", ban.url);
                    intent.putExtra(ConstantValue.BookInfo.TITLE, ban.posterTitle);
                    mContext.startActivity(intent);
                } else if (ConstantValue.JumpType.FEED.toString().equals(refType)) {
                    Intent intent = new Intent(mContext, FeedDetailActivity.class);
                    intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.OTHER.toString());
                    intent.putExtra(ConstantValue.Feed.JUMPTYPE, ConstantValue.FeedType.OTHER.toString());
                    intent.putExtra(ConstantValue.Feed.POSITION, -1);
                    intent.putExtra(ConstantValue.Feed.FEEDID, ban.refId);
                    mContext.startActivity(intent);
                } else if (ConstantValue.JumpType.ACTIVITY.toString().equals(refType)) {
                    Intent intent = new Intent(mContext, HdZtActivity.class);
                    intent.putExtra(ConstantValue.Feed.ACTIVITYID, ban.refId);
                    intent.putExtra(ConstantValue.Feed.JUMPTYPE, refType);
                    mContext.startActivity(intent);
                } else if (ConstantValue.JumpType.SPECIAL.toString().equals(refType)) {
                    Intent intent = new Intent(mContext, HdZtActivity.class);
                    intent.putExtra(ConstantValue.Feed.ACTIVITYID, ban.refId);
                    intent.putExtra(ConstantValue.Feed.JUMPTYPE, refType);
                    mContext.startActivity(intent);
                } else if (ConstantValue.JumpType.NOTICE.toString().equals(refType)) {
                    // Same extras as the FEED branch but with feed type NOTICE; a refType that
                    // matches none of these branches makes the tap do nothing.
                    Intent intent = new Intent(mContext, FeedDetailActivity.class);
                    intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.NOTICE.toString());
                    intent.putExtra(ConstantValue.Feed.JUMPTYPE, ConstantValue.FeedType.NOTICE.toString());
                    intent.putExtra(ConstantValue.Feed.POSITION, -1);
                    intent.putExtra(ConstantValue.Feed.FEEDID, ban.refId);
                    mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    private static class ViewHolder {
        ImageView iv_banner;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public HomeBannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so it can be chained after the constructor, and from then on it changes
        // what getCount reports.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
