/*
 * Shows finished books as a pull-to-refresh list that can be pulled both ways. Pulling down
 * reloads page 1 and pulling up requests the next page. Each load first checks the network, then
 * asks the API for `rows` books of one page. The answer is passed to onDataArrived and the list
 * adapter, and the refresh animation is ended on each path. onResume and onPause report page start
 * and page end to the analytics agent under TAG.
 */
package com.fenvitec.shantu.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.CartoonFinishListViewAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Books;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 完结 页面
 */
public class FinishActivity extends BaseActivity {

    private PullToRefreshListView finishListView;
    private CartoonFinishListViewAdapter adapter;
    private List<Book> finishedBooks;

    /**
     * Starts at 1, is reset to 1 on pull-down and is incremented on pull-up; it is not rolled back
     * when a request fails or a page comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request, so page 3 asks for books 33 to 48 in server order.
     */
    private final int rows = 16;
    private String TAG="FinishActivity";

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_finish;
    }

    @Override
    protected int getTopBarLeftImageViewRes() {
        return R.drawable.back_btn;
    }

    @Override
    protected View.OnClickListener getLeftViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    protected int getTopBarTitleRes() {
        return R.string.finish;
    }

    @Override
    protected void initViews() {
        finishListView = (PullToRefreshListView) findViewById(R.id.category_finish_list);
        // BOTH turns on both callbacks of the OnRefreshListener2 set in initEvents.
        finishListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Loads page 1 directly, without touching the pageIndex field, which already holds 1.
        initUIData(1);
        super.initViews();
    }

    @Override
    protected void initEvents() {
        finishListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting here means the next pull-up asks for page 2 rather than continuing
                // from the old count.
                pageIndex = 1;
                initUIData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageIndex++;
                initUIData(pageIndex);
            }
        });
        super.initEvents();
    }

    /**
     * Page 1 replaces the adapter with a new one; later pages go to the existing adapter, or build
     * it when page 1 did not.
     */
    private void initUIData(final int pageIndex) {
        try {
            // When offline no request is sent, and the network error message replaces the list
            // content.
            if (CommonUtils.checkNetState(mContext)) {
                // Numbers go to the API as strings; the callbacks capture the final pageIndex
                // parameter, which shadows the field, so they see the page that was requested.
                StApplication.getStApi().getFinishedBooks(ConstantValue.appId, String.valueOf(pageIndex), String.valueOf(rows), new Response.Listener<Books>() {
                    @Override
                    public void onResponse(Books response) {
                        // Only code "1000" counts as success; any other code shows the loading
                        // error text.
                        if (response.code.equals("1000")) {
                            finishedBooks = response.books;
                            // An empty first page, or any page while no list exists yet, shows the
                            // "no finished works" message instead of the list; an empty later page
                            // leaves the list unchanged.
                            if (pageIndex == 1 || adapter == null) {
                                if (finishedBooks != null && finishedBooks.size() > 0) {
                                    onDataArrived(true, "");
                                    adapter = new CartoonFinishListViewAdapter(mContext, finishedBooks);
                                    finishListView.getRefreshableView().setAdapter(adapter);
                                } else {
                                    onDataArrived(false, "暂未有完结作品！");
                                }
                            } else if ((finishedBooks != null) && finishedBooks.size() > 0) {
                                adapter.setItemt(finishedBooks);
                            }
                        } else {
                            onDataArrived(false, R.string.loading_error_text);
                        }
                        // The success, network and error paths each end the refresh animation.
                        finishListView.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onDataArrived(false, R.string.loading_error_text);
                        finishListView.onRefreshComplete();
                    }
                });
            } else {
                onDataArrived(false, R.string.network_error);
                finishListView.onRefreshComplete();
            }
        } catch (Exception e) {
            // Only exceptions raised while starting the request land here; the Volley callbacks
            // run later, outside this try.
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume() {
        // Paired with onPageEnd in onPause so the time on this page is measured under TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
