/*
 * Adapter base for a paged list: it holds the caller's item list and, while more pages may remain,
 * adds one footer row after the items. Binding that footer row starts a request for the next page
 * through the overridable nextPage, which reports back through an ILoadNextPageData callback.
 * handleNextPage appends the page, or on a null result stops paging, then refreshes the list. Data
 * rows are inflated here and bound by the subclass's four-argument getView. Pages hold 20 items,
 * and a shorter page ends paging.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class StBaseAdapter<T> extends BaseAdapter {

    protected final Context     mContext;
    private final LayoutInflater mInflater;
    /**
     * Layout for data rows; when it is 0 no data row is inflated, and the subclass receives
     * whatever convertView it was given.
     */
    private final int            mRes;
    /**
     * Layout inflated for the footer row.
     */
    private final int            mLoadingRes;

    public static final int VIEWTYPE_ID_DATA = 0;
    public static final int VIEWTYPE_ID_LOAD = 1;
    public static final int VIEWTYPE_ID_MORE = 2;
    /**
     * Three view types, reported by getViewTypeCount.
     */
    public static final int VIEWTYPE_ID_COUNT = 3;

    /**
     * True while another page may exist; it decides whether getCount adds the footer row.
     */
    private       boolean   mHasLeft          = true;
    private       boolean   mIsFailLoad;
    private final int       mPageSize         = 20;
    private       List<T>   mResult           = null;
    /**
     * Number of the last page loaded; the initial data counts as page 1.
     */
    private       int       mPageNum          = 1;

    public interface ILoadNextPageData<T>
    {
        /**
         * 分页加载数据
         *
         * @param t
         */
        public void loadNextPageData(List<T> t);
    }

    /**
     * iniData must not be null, because setInitData reads its size at once.
     */
    public StBaseAdapter(Context context, List<T> iniData, int res, int loadingRes)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRes = res;
        mLoadingRes = loadingRes;
        setInitData(iniData);
    }
    public StBaseAdapter(Context context, List<T> iniData, int res, int loadingRes,EditText editText,String bookId)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRes = res;
        mLoadingRes = loadingRes;
        setInitData(iniData);
    }
    public StBaseAdapter(Context context, List<T> iniData, int res, int loadingRes,ImageView iv_comic_image_one)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRes = res;
        mLoadingRes = loadingRes;
        setInitData(iniData);
    }

    public  List<T> getResult()
    {
        return mResult;
    }

    /**
     * 重置数据
     * @param iniData
     */
    public void resetFirst(List<T> iniData)
    {
        // Copies the new data before clearing the old list, so a list that shares the old one keeps
        // its items.
        List<T> data = new ArrayList<T>(iniData);
        mResult.clear();
        mResult = data;
        this.getCount();
        // Resets paging to page 1 and recomputes the footer from the new size, for example 25
        // items keep the footer and 12 drop it.
        setInitData(mResult);
        this.notifyDataSetChanged();
    }

    public void setInitData(List<T> iniData)
    {
        // Keeps the caller's list itself, so later pages are appended into that same list.
        mResult = iniData;
        mPageNum = 1;
        mIsFailLoad = false;
        if (mResult.size() < mPageSize)
        {
            mHasLeft = false;
        }
        else
        {
            mHasLeft = true;
        }
    }

    @Override
    public int getCount()
    {
        // With 20 items and more pages possible this returns 21, and position 20 is the footer.
        return mResult == null ? 0 : (mHasLeft ? (mResult.size() + 1) : mResult.size()); // 添加一个View作为底部，加载更多
    }

    protected int getDataCount()
    {
        return mResult == null ? 0 : mResult.size();
    }

    @Override
    public int getViewTypeCount()
    {
        return VIEWTYPE_ID_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any position at or past the item count is the footer.
        return position >= getDataCount() ? (mIsFailLoad ? VIEWTYPE_ID_MORE : VIEWTYPE_ID_LOAD) : VIEWTYPE_ID_DATA;
    }

    @Override
    public Object getItem(int position)
    {
        // The footer position has no item and gives null.
        return position < mResult.size() ? mResult.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // Inflates only when there is no view to recycle; the footer row always uses the loading
        // layout.
        if (convertView == null)
        {
            if (position == getDataCount())
            {
                if (mIsFailLoad)
                {
                    convertView = mInflater.inflate(mLoadingRes, parent, false);
                }
                else
                {
                    convertView = mInflater.inflate(mLoadingRes, parent, false);
                }
            }
            else if (convertView == null && mRes != 0)
            {
                convertView = mInflater.inflate(mRes, parent, false);
            }
        }
        if (position == getDataCount())
        {
        }
        // Binding the footer starts at most one request; isLoadingData blocks repeats while the
        // footer is redrawn, and after a failure no request starts until setInitData runs again.
        if (position == getDataCount())
        {
            if (!mIsFailLoad && !isLoadingData)
            {
                isLoadingData = true;
                loadNextPage();
            }
        } else {
            // Data rows are bound by the subclass with the item at this position.
            convertView = getView(position, convertView, parent, mResult.get(position));
        }
        return convertView ;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // The footer row cannot be clicked.
        return position == getDataCount() ? false : super.isEnabled(position);
    }

    protected boolean hasNextPage()
    {
        return mHasLeft;
    }

    /**
     * 下一页数据
     * @param start
     * @param size
     */
    public void  nextPage(int start,int size,final ILoadNextPageData<T> iLoadNextPageData){

    }

    /**
     * True from the start of a page request until handleNextPage runs.
     */
    private boolean isLoadingData = false;

    private void loadNextPage() // 该函数在loadingview显示到屏幕上时调用
    {
        // Pre-increments the page, so the first request after the initial data asks for page 2
        // with size 20.
        nextPage(++mPageNum,mPageSize,new ILoadNextPageData<T>() {
            @Override
            public void loadNextPageData(List<T> t) {
                handleNextPage(t);
            }
        });
    }

    /**
     * 分页查询处理
     * @param pageData
     */
    private void handleNextPage(List<T> pageData)
    {
        // Null means the load failed: the footer goes away and the page number steps back to the
        // last page that loaded.
        if (pageData == null) // 数据加载失败
        {
            mHasLeft = false;
            mIsFailLoad = true;
            mPageNum--;
        }
        else
        {
            // A short page is the last one; for example 7 items are appended and the footer is
            // removed, while a full page of 20 keeps it and the next bind asks for the following
            // page.
            if (mPageSize > pageData.size())
            {
                mIsFailLoad = false;
                mHasLeft = false;
                mResult.addAll(pageData);
            }
            else
            {
                mHasLeft = true;
                mResult.addAll(pageData);
            }
        }
        // Cleared before the refresh so the redrawn footer can start the next request.
        isLoadingData = false;
        notifyDataSetChanged();
    }

    /**
     * convertView is the recycled view or one inflated from the data layout, and value is the item
     * at position.
     */
    public abstract View getView( int position, View convertView, ViewGroup parent, T value);
}
