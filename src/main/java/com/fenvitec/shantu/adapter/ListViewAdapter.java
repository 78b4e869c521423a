/*
 * Feeds a list view of zoomable images loaded by URL, one URL per row. setData copies the URLs
 * into the adapter's own list and redraws. Each time a row is bound, getView records its 1-based
 * number in mCurrentid and tells the PageChangeCallback which position was bound out of how many.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fenvitec.shantu.R;
import com.fenvitec.shantu.callback.PageChangeCallback;
import com.fenvitec.shantu.utils.ImageCache;
import com.fenvitec.shantu.view.imageview.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

    public static final String TAG = "ImageViewAdapter";
    private ArrayList<String> mItems = new ArrayList<String>();
    public int mCurrentid = 0;
    private Context mContext;

    private ImageCache imageCache;

    private PageChangeCallback callback;

    public ListViewAdapter(Context cnt, PageChangeCallback callback) {
        mContext = cnt;
        imageCache = ImageCache.getInstance(mContext);
        this.callback = callback;
    }

    public void setIsShowShit(boolean isShow) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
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
	this.mCurrentid = pid;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
	ViewHolder holder;
        if (convertView == null) {
	    holder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.listview_browser,null);
            holder.view = (TouchImageView) convertView.findViewById(R.id.imageview);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(854, 860);
            holder.view.setTag(lp);
	    convertView.setTag(holder);
        } else{
	    holder = (ViewHolder)convertView.getTag();
	}

        // This tracks the row most recently bound, which need not be the one on screen; binding
        // position 2 of 5 sets mCurrentid to 3 and reports pageChange(2, 5).
        setCurrentPid(pos + 1);
        callback.pageChange(pos,getCount());
        // Any error from the image loader is printed and the row is returned without its image.
        try{
            ImageLoader.getInstance().displayImage(mItems.get(pos),holder.view);
        }catch(Exception e){
	    e.printStackTrace();
        }
	
        return convertView;
    }

 
    /**
     * data must be non-null; its strings are copied, so later changes to the caller's list do not
     * affect the rows until setData is called again.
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

    class ViewHolder{
	TouchImageView view;
    }
    

}
