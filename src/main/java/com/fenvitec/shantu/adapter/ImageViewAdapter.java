/*
 * Supplies page images for a list. Each row is a MyImageView loaded by Universal Image Loader from
 * a URL in mItems; once the bitmap arrives, the row is resized to ComicBrowser2.screenWidth with
 * its height kept in the image's proportions. setData replaces the URLs and refreshes the list.
 * Every getView also records pos + 1 as the current page and reports pos and the item count to the
 * PageChangeCallback.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.fenvitec.shantu.activity.ComicBrowser2;
import com.fenvitec.shantu.callback.PageChangeCallback;
import com.fenvitec.shantu.utils.ImageCache;
import com.fenvitec.shantu.utils.ImageLoaderDisPlay;
import com.fenvitec.shantu.view.MyImageView;
import com.fenvitec.shantu.view.imageview.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter extends BaseAdapter {

    public static final String TAG = "ImageViewAdapter";
    /**
     * Never null, because setData clears and refills this same list rather than replacing it.
     */
    private final ArrayList<String> mItems = new ArrayList<>();
    private final Context mContext;
    private final ImageCache imageCache;
    private final PageChangeCallback callback;
    public int mCurrentid = 0;

    public ImageViewAdapter(Context cnt, PageChangeCallback callback) {
        this.mContext = cnt;
        this.imageCache = ImageCache.getInstance(mContext);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        if (mItems != null) {
            return mItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        return mItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public int getCurrentPid() {
        return mCurrentid;
    }

    public void setCurrentPid(int pid) {
        mCurrentid = pid;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        MyImageView view;
        if (convertView == null) {
            view = new MyImageView(mContext, false);
            // A fixed starting size used until the image finishes loading; the same LayoutParams
            // object is stored as the tag so onLoadingComplete can resize it later.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(854, 860);
            view.setLayoutParams(lp);
            Color color = new Color();
            view.setBackgroundColor(color.rgb(239, 239, 239));
            view.setTag(lp);

        } else {
            view = (MyImageView) convertView;
        }
        // Runs on every bind, including for reused rows, so the recorded page is the last position
        // the list built.
        setCurrentPid(pos + 1);
        callback.pageChange(pos, getCount());

        // Reads back the LayoutParams stored when the view was created; for a recycled view this
        // is the same object, reused.
        final AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getTag();
        try {
            ImageLoader.getInstance().displayImage(mItems.get(pos), view, ImageLoaderDisPlay.getPagesImageDisPlay(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    lp.width = ComicBrowser2.screenWidth;
                    // Example: a screen width of 1080 and a 720 x 1200 bitmap give a scale of 1.5
                    // and a height of 1800.
                    float scale = (float) ComicBrowser2.screenWidth / (float) loadedImage.getWidth();
                    lp.height = (int) (loadedImage.getHeight() * scale);
                    view.setLayoutParams(lp);
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        } catch (Exception e) {
            // A failure to start loading is only printed, and the view is still returned with its
            // previous size.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * data must not be null, since it is iterated; notifyDataSetChanged makes the list rebind with
     * the new URLs.
     */
    public void setData(List<String> data) {
        mItems.clear();
        for (String string : data) {
            mItems.add(string);
        }
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    class ViewHolder {
        TouchImageView imageView;
        ProgressBar pro;
    }
}
