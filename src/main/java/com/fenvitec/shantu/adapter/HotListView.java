/*
 * A ListView that fills itself when it is built. Each of its three constructors calls initUI,
 * which adds one Book with a fixed id and cover key to mRankListViewBooks three times. It then
 * sets a HotListViewAdapter over that list, with this view, as its adapter.
 */
package com.fenvitec.shantu.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvitec.shantu.data.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 热门推荐ListView
 */
public class HotListView extends ListView {

    private Context mContext = null;
    private View mRankListView_header;
    private ArrayList<Book> mRankListViewBooks = new ArrayList<Book>();
    private List<ImageView> imageViewList;
    ViewPager mBannerViewPager;

    public HotListView(Context context) {
        super(context);
        mContext = context;
        initUI(context);
    }

    public HotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI(context);
    }

    public HotListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initUI(context);
    }

    /**
     * @Description 初始化UI
     */
    public void initUI(final Context pContext) {

        // Runs from every constructor, so a view built through any of them starts with these rows;
        // calling initUI again adds three more to the same list and sets a new adapter.
        Book bookData = new Book();
        bookData.bookId = "1";
        bookData.coverKey = "11";

        // The same Book instance is added three times, so all three rows share one object and a
        // change to it shows in each row.
        mRankListViewBooks.add(bookData);
        mRankListViewBooks.add(bookData);
        mRankListViewBooks.add(bookData);

        HotListViewAdapter mRankListViewAdapter = new HotListViewAdapter(mContext, this, mRankListViewBooks);
        this.setAdapter(mRankListViewAdapter);

    }

    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }
    };

}
