/*
 * Shows three collection pages (bookshelf, history, download) in a ViewPager, with a tab header
 * above it and an edit bar that changes with the page. Taps on the tab layouts only move the
 * pager, and onPageSelected restyles the tab labels, underline images and visible edit bar, so the
 * pager's index decides which tab looks selected. Edit and cancel taps flip their own buttons and
 * send broadcasts. Broadcasts with action "collect_edit_return" come back through
 * BookshelfCollectReceiver, which turns them into clickable toggles or a simulated cancel tap. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives with the fragment,
 * not with its view.
 */
package com.fenvitec.shantu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitec.shantu.adapter.CollectAdapter;
import com.fenvitec.shantu.fragement.BaseFragement;
import com.fenvitec.shantu.fragement.CollectBookshelf;
import com.fenvitec.shantu.fragement.CollectDownload;
import com.fenvitec.shantu.fragement.CollectHistory;
import com.fenvitec.shantu.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CollectFragment extends BaseFragement {

    /**
     * Page name handed to MobclickAgent in onResume and onPause; the start and end calls must use
     * the same name to pair up.
     */
    private String TAG = "CollectFragment";


    /**
     * Shared by every branch of TvOnClickListener.onClick; each branch replaces it with a fresh
     * intent before sending.
     */
    private Intent intent;
    private ViewPager mViewPager;
    /**
     * Cached so the views, listeners and pager are built once and then survive later onCreateView
     * calls.
     */
    private View rootView;
    /**
     * Exactly one of these three bars is visible at a time, matching the selected page.
     */
    private RelativeLayout bookshelfEditLayout, historyEditLayout, downloadEditLayout;
    private ArrayList<Fragment> fragmentList;
    private TextView tvBookshelfEdit, tvBookshelfCancelEdit, tvHistoryClean, tvDownloadEdit, tvDownloadCancelEdit;


    private RelativeLayout bookshelfTablLayout, historyTabLayout, downloadTabLayout;

    private TextView tvBookshelf, tvHistory, tvDownload;

    private ImageView ivBookshelfTabLine, ivHistoryTabLine, ivDownloadTabLine;
    private BookshelfCollectReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new BookshelfCollectReceiver();
        // Only broadcasts from senders holding ConstantValue.RECEIVER_PERMISSION are delivered.
        // This runs before any view exists, and a broadcast that arrives before onCreateView hits
        // null fields; the try/catch in onReceive drops it.
        mContext.registerReceiver(receiver, new IntentFilter("collect_edit_return"), ConstantValue.RECEIVER_PERMISSION, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Build the view only on the first call; later calls return the same view with its edit
        // state and pager intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect, null);

            // The edit and tab views must be found and styled before initViewPage: the pager's
            // initial page does not reach onPageSelected, so these two methods alone give page 0
            // its look.
            initEditView();

            initTabTextView();

            initViewPage();
        }

        // A cached rootView can still be attached to the container from an earlier call; detaching
        // it avoids the IllegalStateException that is thrown when a view that already has a parent
        // is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    private void initViewPage() {
        if (mViewPager == null) {
            mViewPager = (ViewPager) rootView.findViewById(R.id.collect_viewpager);
        }
        // A non-empty list means the pager was already set up, so nothing is rebuilt.
        if (fragmentList != null && fragmentList.size() > 0) {

        } else {
            fragmentList = new ArrayList<>();

            Fragment bookshelf = CollectBookshelf.newInstance("bookshelf");
            Fragment history = CollectHistory.newInstance("history");
            Fragment download = CollectDownload.newInstance("download");

            if(bookshelf == null){
                bookshelf = CollectBookshelf.newInstance("bookshelf");
            }
            if(history == null){
                history = CollectHistory.newInstance("history");
            }
            if(download == null){
                download = CollectDownload.newInstance("download");
            }


            // The order of adds fixes the page indices: 0 bookshelf, 1 history, 2 download.
            // onPageSelected and the tab click cases rely on these numbers.
            fragmentList.add(bookshelf);
            fragmentList.add(history);
            fragmentList.add(download);

            mViewPager.setAdapter(new CollectAdapter(getFragmentManager(), fragmentList));

            // The page is set before the listener is attached, so no onPageSelected call fires for
            // page 0.
            mViewPager.setCurrentItem(0);
            mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        }
    }

    /**
     * Keeps the header in step with the pager, whether the page changed by a swipe or by a tab
     * tap.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int pIndex) {

            if (pIndex == 0) {
                tvBookshelf.setSelected(true);
                tvHistory.setSelected(false);
                tvDownload.setSelected(false);

                tvBookshelf.setTextSize(17);
                tvHistory.setTextSize(13);
                tvDownload.setTextSize(13);

                ivBookshelfTabLine.setVisibility(View.VISIBLE);
                ivHistoryTabLine.setVisibility(View.GONE);
                ivDownloadTabLine.setVisibility(View.GONE);

                bookshelfEditLayout.setVisibility(View.VISIBLE);
                historyEditLayout.setVisibility(View.GONE);
                downloadEditLayout.setVisibility(View.GONE);

            } else if (pIndex == 1) {
                tvBookshelf.setSelected(false);
                tvHistory.setSelected(true);
                tvDownload.setSelected(false);

                tvBookshelf.setTextSize(13);
                tvHistory.setTextSize(17);
                tvDownload.setTextSize(13);

                ivBookshelfTabLine.setVisibility(View.GONE);
                ivHistoryTabLine.setVisibility(View.VISIBLE);
                ivDownloadTabLine.setVisibility(View.GONE);

                historyEditLayout.setVisibility(View.VISIBLE);
                bookshelfEditLayout.setVisibility(View.GONE);
                downloadEditLayout.setVisibility(View.GONE);
            } else if (pIndex == 2) {
                tvBookshelf.setSelected(false);
                tvHistory.setSelected(false);
                tvDownload.setSelected(true);

                tvBookshelf.setTextSize(13);
                tvHistory.setTextSize(13);
                tvDownload.setTextSize(17);

                ivBookshelfTabLine.setVisibility(View.GONE);
                ivHistoryTabLine.setVisibility(View.GONE);
                ivDownloadTabLine.setVisibility(View.VISIBLE);

                downloadEditLayout.setVisibility(View.VISIBLE);
                bookshelfEditLayout.setVisibility(View.GONE);
                historyEditLayout.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Each clickable gets its own TvOnClickListener. The listener holds no state and dispatches on
     * the view id, so any instance behaves the same. The starting state matches page 0: the
     * bookshelf bar is shown, with Edit visible and Cancel hidden. The download buttons keep the
     * visibility set by the layout.
     */
    private void initEditView() {
        tvBookshelfEdit = (TextView) rootView.findViewById(R.id.bookshelf_edit);
        tvBookshelfEdit.setOnClickListener(new TvOnClickListener());
        tvBookshelfCancelEdit = (TextView) rootView.findViewById(R.id.bookshelf_cancel);
        tvBookshelfCancelEdit.setOnClickListener(new TvOnClickListener());
        bookshelfEditLayout = (RelativeLayout) rootView.findViewById(R.id.bookshelf_edit_layout);

        tvHistoryClean = (TextView) rootView.findViewById(R.id.history_clean);
        tvHistoryClean.setOnClickListener(new TvOnClickListener());
        historyEditLayout = (RelativeLayout) rootView.findViewById(R.id.history_edit_layout);

        downloadEditLayout = (RelativeLayout) rootView.findViewById(R.id.download_edit_layout);
        tvDownloadEdit = (TextView) rootView.findViewById(R.id.download_edit);
        tvDownloadEdit.setOnClickListener(new TvOnClickListener());
        tvDownloadCancelEdit = (TextView) rootView.findViewById(R.id.download_cancel);
        tvDownloadCancelEdit.setOnClickListener(new TvOnClickListener());

        bookshelfEditLayout.setVisibility(View.VISIBLE);
        historyEditLayout.setVisibility(View.GONE);
        downloadEditLayout.setVisibility(View.GONE);

        tvBookshelfEdit.setVisibility(View.VISIBLE);
        tvBookshelfCancelEdit.setVisibility(View.GONE);

    }

    /**
     * Finds the tab header views and gives them the same look that onPageSelected gives index 0.
     * The tab layouts, not the text views, receive the clicks.
     */
    private void initTabTextView() {

        bookshelfTablLayout = (RelativeLayout) rootView.findViewById(R.id.bookshelf_tab_rl);
        historyTabLayout = (RelativeLayout) rootView.findViewById(R.id.history_tab_rl);
        downloadTabLayout = (RelativeLayout) rootView.findViewById(R.id.download_tab_rl);
        tvBookshelf = (TextView) rootView.findViewById(R.id.collect_bookshelf_tab_name);
        tvHistory = (TextView) rootView.findViewById(R.id.collect_history_tab_name);
        tvDownload = (TextView) rootView.findViewById(R.id.collect_download_tab_name);
        ivBookshelfTabLine = (ImageView) rootView.findViewById(R.id.collect_bookshelf_tab_line);
        ivHistoryTabLine = (ImageView) rootView.findViewById(R.id.collect_history_tab_line);
        ivDownloadTabLine = (ImageView) rootView.findViewById(R.id.collect_download_tab_line);

        ivBookshelfTabLine.setVisibility(View.VISIBLE);
        ivHistoryTabLine.setVisibility(View.GONE);
        ivDownloadTabLine.setVisibility(View.GONE);

        tvBookshelf.setSelected(true);
        tvHistory.setSelected(false);
        tvDownload.setSelected(false);
        tvBookshelf.setTextSize(17);
        tvHistory.setTextSize(13);
        tvDownload.setTextSize(13);
        bookshelfTablLayout.setOnClickListener(new TvOnClickListener());
        historyTabLayout.setOnClickListener(new TvOnClickListener());
        downloadTabLayout.setOnClickListener(new TvOnClickListener());
    }

    /**
     * Reads up to eight string extras from each "collect_edit_return" broadcast. Each extra is
     * looked up by its own name and acts only when its value equals that name. The checks are
     * independent, so one intent can trigger several of them, in the order written.
     */
    private class BookshelfCollectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A false/true pair controls whether the bookshelf Edit button responds. For
                // example, the extra "collect_edit_return_editenable" with that same string as its
                // value makes the button unclickable, and "..._editenable_true" makes it clickable
                // again.
                if ("collect_edit_return_editenable".equals(intent.getStringExtra("collect_edit_return_editenable"))) {
                    tvBookshelfEdit.setClickable(false);
                }

                if ("collect_edit_return_editenable_true".equals(intent.getStringExtra("collect_edit_return_editenable_true"))) {
                    tvBookshelfEdit.setClickable(true);
                }
                if ("collect_edit_delete_return".equals(intent.getStringExtra("collect_edit_delete_return"))) {

                    // Reuses the cancel branch of the click handler: Edit is shown again, Cancel
                    // is hidden, and a "receiver_cancel" broadcast goes out, just as if the user
                    // had tapped Cancel.
                    new TvOnClickListener().onClick(tvBookshelfCancelEdit);
                }
                // The same false/true pair scheme, applied to the history Clean button.
                if ("collect_history_edit_return".equals(intent.getStringExtra("collect_history_edit_return"))) {
                    tvHistoryClean.setClickable(false);
                }

                if ("collect_history_edit_return_true".equals(intent.getStringExtra("collect_history_edit_return_true"))) {
                    tvHistoryClean.setClickable(true);
                }
                // The same scheme for the download Edit button.
                if ("download_edit_return_enable".equals(intent.getStringExtra("download_edit_return_enable"))) {
                    tvDownloadEdit.setClickable(false);
                }

                if ("download_edit_return_enable_true".equals(intent.getStringExtra("download_edit_return_enable_true"))) {
                    tvDownloadEdit.setClickable(true);
                }

                if ("collect_download_edit_delete_return".equals(intent.getStringExtra("collect_download_edit_delete_return"))) {
                    // Ends download edit mode the same way the bookshelf case above does, through
                    // the download_cancel branch.
                    new TvOnClickListener().onClick(tvDownloadCancelEdit);
                }

            } catch (Exception e) {
            }
        }

    }

    /**
     * Dispatches on the view id. Edit and cancel cases first swap which button is visible, then
     * broadcast: action "COLLECT_EDIT" for the bookshelf, "collect_history_edit" for history and
     * "collect_download_edit" for downloads. Each broadcast carries a single extra whose name and
     * value are the same string, and that string tells the receiver which operation was chosen.
     */
    public class TvOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.bookshelf_edit:
                        tvBookshelfEdit.setVisibility(View.GONE);
                        tvBookshelfCancelEdit.setVisibility(View.VISIBLE);
                        intent = new Intent("COLLECT_EDIT");
                        intent.putExtra("receiver_edit", "receiver_edit");
                        mContext.sendBroadcast(intent);
                        break;
                    case R.id.bookshelf_cancel:
                        tvBookshelfEdit.setVisibility(View.VISIBLE);
                        tvBookshelfCancelEdit.setVisibility(View.GONE);

                        intent = new Intent("COLLECT_EDIT");
                        intent.putExtra("receiver_cancel", "receiver_cancel");
                        mContext.sendBroadcast(intent);
                        break;
                    case R.id.history_clean:
                        intent = new Intent("collect_history_edit");
                        intent.putExtra("history_delete", "history_delete");
                        mContext.sendBroadcast(intent);
                        break;
                    case R.id.download_edit:
                        tvDownloadEdit.setVisibility(View.GONE);
                        tvDownloadCancelEdit.setVisibility(View.VISIBLE);
                        intent = new Intent("collect_download_edit");
                        intent.putExtra("download_edit", "download_edit");
                        mContext.sendBroadcast(intent);
                        break;
                    case R.id.download_cancel:
                        tvDownloadEdit.setVisibility(View.VISIBLE);
                        tvDownloadCancelEdit.setVisibility(View.GONE);
                        intent = new Intent("collect_download_edit");
                        intent.putExtra("download_cancel", "download_cancel");
                        mContext.sendBroadcast(intent);
                        break;
                    // The tab cases only move the pager; the restyling follows from
                    // MyOnPageChangeListener.onPageSelected.
                    case R.id.bookshelf_tab_rl:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.history_tab_rl:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.download_tab_rl:
                        mViewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Unregisters the receiver registered in onCreate, before the base class tears down.
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Marks this page as started for MobclickAgent analytics; onPause ends it under the same
        // TAG.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }
}
