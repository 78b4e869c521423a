/*
 * Runs the comic reader: it shows one chapter's pages either as a swipeable gallery in portrait or
 * as a scrolling list in landscape, and it moves between chapters, sets screen brightness, manages
 * the bookshelf entry and saves reading history. initViews reads bid, cid and pid from the intent,
 * wires the listeners and then calls initComicData. initComicData builds mImagePathList from the
 * pages stored in the database. Local file URIs are used when the chapter is fully downloaded, and
 * remote URLs otherwise. When no pages are stored, getChapterInfo fetches them, saves them and
 * posts handler messages that call initComicData again. The static bid, cid, pid and tupage hold
 * the reading position shared by the handler, the callbacks and saveReadHis.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.adapter.BrowserChapterAdapter;
import com.fenvitec.shantu.adapter.ImageViewAdapter;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.callback.PageChangeCallback;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.data.ChapterDetail;
import com.fenvitec.shantu.data.Page;
import com.fenvitec.shantu.database.HistoryTable;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.ImageCache;
import com.fenvitec.shantu.utils.LogUtils;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.fenvitec.shantu.view.BrowserListView;
import com.fenvitec.shantu.view.BrowserListView.LastChapterListener;
import com.fenvitec.shantu.view.BrowserListView.NextChapterListener;
import com.fenvitec.shantu.view.BrowserListView.OnScrollListener;
import com.fenvitec.shantu.view.ToastView;
import com.fenvitec.shantu.view.imageview.GalleryViewPager;
import com.fenvitec.shantu.view.imageview.PageCallBack;
import com.fenvitec.shantu.view.imageview.UrlPagerAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComicBrowser2 extends BaseActivity implements OnClickListener {
    private final String TAG = "ComicBrowser2";
    /**
     * Filled from ConstantValue in initViews, then refreshed from the real display by
     * initScreenParams after every orientation request.
     */
    public static int screenHeight, screenWidth;
    private static String chapterPath; // 当前章节的本地目录
    /**
     * Registered in initViews only when bid and cid are present; onDestroy unregisters it only if
     * it exists.
     */
    private DownLoadSuccessReceiver successReceiver;

    private FrameLayout listviewLayout, galleryLayout;

    private BrowserListView listview;
    private ImageViewAdapter listviewAdapter;
    private GalleryViewPager gallery; // 漫画展示div
    private FrameLayout loading_view; // 加载失败div
    private TextView loading_text;
    /**
     * Window attributes captured once in initViews. The brightness listener changes
     * screenBrightness on this object and applies it again.
     */
    private WindowManager.LayoutParams lp = null; // 调节亮度用
    /**
     * Chooses which view shows the pages: gallery when true, list when false. The handler, the
     * seek listener and initComicData all branch on it.
     */
    private boolean isPortrait = true;// 是否是竖屏
    /**
     * Rebuilt in place by initComicData. The gallery adapter is built around this same list, and
     * the list adapter receives it through setData.
     */
    private final ArrayList<String> mImagePathList = new ArrayList<String>();
    /**
     * Last brightness bar position as a fraction from 0.0 to 1.0. It is saved under "light" before
     * the 0.2 floor is applied.
     */
    private float change_light_float = 0.0f; // 调节亮度的百分比
    private TextView browser_booktag; // 显示当前第几页
    private ImageView cancel; // 退出

    private GestureDetector mGestureDetector;

    private UrlPagerAdapter galleryAdapter;
    private RelativeLayout panel;

    private SeekBar show_progress_seekbar; // 进度条
    private SeekBar.OnSeekBarChangeListener change_light_seek_listener = null; // 调节亮度
    private RelativeLayout change_light_ll;
    private ImageView show_collect;
    private TextView chapter_tag;
    private RelativeLayout chapter_rl;
    private SeekBar change_light_seekbar;

    private BrowserChapterAdapter chapterAdapter; // 章节信息适配器
    private ShanTooDatabase db; // 数据库信息

    /**
     * Page list from the last server reply, or the database copy when the server reports failure.
     * DownLoadSuccessReceiver counts finished downloads against this list.
     */
    private List<Page> pages = new ArrayList<Page>(); // 保存每个章节的页面信息
    /**
     * Set true when a confirmed tap opens the panel. OnScroll hides the panels only while it is
     * true, and pageChange clears it.
     */
    private static boolean isShowPanel = false; // 是否显示上下菜单
    /**
     * Counts failure messages in the handler. Only the first two lead to another fetch.
     */
    private int reTry = 0;
    private SeekBar.OnSeekBarChangeListener change_page_seek_listener = null; // 下面进度条的监听

    /**
     * Set when a list scroll hides the panel. The next confirmed tap reads it and clears it.
     */
    private boolean flag = false;

    private ListView chapterListView; // 显示漫画目录的列表
    /**
     * Chapter list passed in the intent extra "maps". It is handed to chapterAdapter through
     * initChaptersInfos every time a chapter is shown.
     */
    private ArrayList<Chapter> maps; // 传递进来的章节信息
    /**
     * pid is a 1-based page number kept as a string. "-1" asks for the chapter's last page.
     */
    private static String bid = "", cid = "", pid = ""; // 漫画id， 章节id，当前页面id
    /**
     * Zero-based index of the page on screen, updated by gallery page selection and by the list's
     * pageChange callback.
     */
    private static int tupage = 1; // 当前漫画index
    /**
     * Reset to 0 when a chapter is shown. Each download broadcast whose page id matches an entry
     * in pages adds one.
     */
    private int downPageNum = 0; // 已下载完成的页数

    /**
     * Runs on the main thread. Network callbacks post message codes here instead of touching the
     * views directly; code 1 carries a selected gallery position in obj.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16776848: // 全部加载完毕
                    loading_view.setVisibility(View.GONE);
                    if (isPortrait) {
                        // Both branches are the same call, because initComicData itself picks
                        // gallery or list from isPortrait. "-1" opens the chapter at its last
                        // page.
                        initComicData("-1", cid);
                    } else {
                        initComicData("-1", cid);
                    }
                    break;
                case 16776850: // 加载失败
                    reTry++;
                    if (reTry <= 2) {
                        // A retry always asks for page "1", whatever page was first requested, and
                        // uses the static bid and cid.
                        getChapterInfo(bid, cid, "1");
                    }
                    break;
                case 16776851: // 刷新第一页
                    loading_view.setVisibility(View.GONE);
                    if (isPortrait) {
                        // Reached after getChapterInfo has stored the pages, so initComicData now
                        // finds them in the database and draws them.
                        initComicData("1", cid);
                    } else {
                        initComicData("1", cid);
                    }
                    break;
                case 1:
                    try {
                        int pageIndex = (Integer) msg.obj;
                        // The adapter's current chapter index is zero-based; one is added so the
                        // label shows the chapter number.
                        int currentChapterId = chapterAdapter.getCurrentChapterId()+1;
                        int total = Integer.valueOf(gallery.getAdapter().getCount());
                        if (isPortrait) {
                            // Portrait counts pages from the front. With 10 pages and index 3, the
                            // label reads 4/10, pid becomes "4" and the bar is set to
                            // (int)(0.4*100)=40.
                            browser_booktag.setText((pageIndex + 1) + "/" + total + "  第" + currentChapterId + "话");
                            chapter_tag.setText((pageIndex + 1) + "/" + total);
                            pid = String.valueOf((pageIndex + 1));
                            double progress = ((pageIndex + 1) * 1.0) / total;
                            show_progress_seekbar.setProgress((int) (progress * 100));
                        } else {
                            // Landscape counts from the other end: index 3 of 10 gives 10-3=7, so
                            // the label reads 7/10 and the bar is set to 70.
                            browser_booktag.setText((total - pageIndex) + "/" + total + "  第" + currentChapterId + "话");
                            chapter_tag.setText((total - pageIndex) + "/" + total);
                            pid = String.valueOf((total - pageIndex));
                            double progress = ((total - pageIndex) * 1.0) / total;
                            show_progress_seekbar.setProgress((int) (progress * 100));
                        }
                        // The end and first flags mark the gallery's edges, where it hands control
                        // to the chapter-change callbacks.
                        if (mImagePathList != null) {
                            if (pageIndex == (mImagePathList.size() - 1)) {
                                gallery.setEnd(true);
                            } else {
                                gallery.setEnd(false);
                            }
                        }

                        if (pageIndex == 0) {
                            gallery.setFirst(true);
                        } else {
                            gallery.setFirst(false);
                        }

                        // A one-page chapter is both first and last, so both flags are set after
                        // the checks above have each set only one.
                        if (mImagePathList != null && mImagePathList.size() == 1) {
                            gallery.setEnd(true); // 最后一页
                            gallery.setFirst(true); // 第一页
                        }
                    } catch (Exception evt) {
                    }
                    break;
            }
        }
    };

    private PageChangeCallback callback;

    /**
     * 初始化各种监听
     */
    private void initListener() {
        browser_booktag.setOnClickListener(this);
        // 调节亮度
        change_light_seek_listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's range is 0..100, so progress 35 gives 0.35.
                change_light_float = ((float) progress) / 100;

                // The window never gets less than 0.2. Progress 10 applies 0.2 but stores 0.1, and
                // the brightness bar is later restored from the stored 0.1.
                if (change_light_float < 0.2f) {
                    lp.screenBrightness = 0.2f;
                } else {
                    lp.screenBrightness = change_light_float;
                }
                getWindow().setAttributes(lp);
                SharePrefUtil.saveFloat(mContext, "light", change_light_float);
            }
        };

        // listview 横屏时使用
        callback = new PageChangeCallback() {// 返回每页的阅读值 image_index 当前页数 tupage
            // 总页数
            @Override
            public void pageChange(int image_index, int tupage) {
                // The parameter tupage shadows the static field and holds the total page count, so
                // the class name is needed to set the field. With index 4 of 20 pages the label
                // reads 5/20 and the bar is set to 25.
                ComicBrowser2.tupage = image_index;
                int currentChapterId = chapterAdapter.getCurrentChapterId()+1;
                browser_booktag.setText((image_index + 1) + "/" + tupage + "  第" + currentChapterId + "话");
                chapter_tag.setText((image_index + 1) + "/" + tupage);
                pid = String.valueOf((image_index + 1));
                double progress = ((image_index + 1) * 1.0) / tupage;
                show_progress_seekbar.setProgress((int) (progress * 100));
                isShowPanel = false;
            }
        };
        /** 滑屏事件监听 */
        mGestureDetector = new GestureDetector(this, new MySimpleGesture());
        // Passes each touch to the gesture detector only to catch taps. Returning false lets the
        // list keep scrolling.
        rootListener = new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        };
        // 下一章和上一章的手势事件
        lastChapterListener = new LastChapterListener() {
            public void dealLastChapterData() {
                showLastChapter();
            }
        };

        nextChapterListener = new NextChapterListener() {
            public void dealNextChapterData() {
                showNextChapter();
            }
        };

        // 拖动进度条后直接跳到对应页
        change_page_seek_listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied only when the drag ends, so dragging itself does not move pages.
                int progress = seekBar.getProgress();
                if (isPortrait) {
                    int pos = 0;
                    if (progress == 0) {
                        pos = 0;
                    } else {
                        // Position is progress/100 times the page count, minus one, cut to int.
                        // With 50 and 10 pages: 5.0-1=4. With 5 and 10 pages: 0.5-1=-0.5, which
                        // the cast turns into 0.
                        pos = (int) ((progress * 1.0 / 100) * gallery.getAdapter().getCount() - 1);
                    }
                    double pro = ((pos + 1) * 1.0) / gallery.getAdapter().getCount();
                    // Snaps the bar to the chosen page: position 4 of 10 sets it back to
                    // (5/10)*100=50.
                    seekBar.setProgress((int) (pro * 100));
                    gallery.setCurrentItem(pos);
                } else {
                    int pos = 0;
                    if (progress == 0) {
                        pos = 0;
                    } else {
                        // Same mapping, but over the list adapter's item count.
                        pos = (int) ((progress * 1.0 / 100) * listviewAdapter.getCount() - 1);
                    }
                    listview.setSelection(pos);
                    progress = (int) (((pos + 1) * 1.0 / listviewAdapter.getCount()) * 100);
                    seekBar.setProgress(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // 用户通过拖动控制条改变进度时的回调方法，此处progress为当前值，fromUser表示是用户触发的改变
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        };

        // Attached here rather than in initViews, so gallery must already be looked up before
        // initListener runs.
        gallery.setOnChangeListener(new PageCallBack() {

            public void onPageSelected(int position) {
                // Stores the position at once, so showNext and showLast see it before the handler
                // message that updates the labels is processed.
                tupage = position;
                try {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = position;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {

            }

            // Called at the gallery's first edge; it goes back to the previous chapter, opened at
            // its last page.
            public void onFirstPageSelected() {
                showLastChapter();
            }

            public void onEndPageSelected() {
                showNextChapter();
            }

            public void onFling() {
                // 把面板都关了
                if (panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.GONE);
                }
                if (chapter_rl.getVisibility() == View.VISIBLE) {
                    chapter_rl.setVisibility(View.GONE);
                }
                if (change_light_ll.getVisibility() == View.VISIBLE) {
                    change_light_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void showNext() {
                // While the panel is open, a next-page tap only closes the panels. Otherwise it
                // advances one page, or opens the next chapter from the last index.
                if (panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.GONE);
                    chapter_rl.setVisibility(View.GONE);
                    change_light_ll.setVisibility(View.GONE);
                    chapterListView.setVisibility(View.GONE);
                } else {
                    if (tupage < gallery.getAdapter().getCount() - 1) {
                        gallery.setCurrentItem(tupage + 1);
                    } else if (tupage == gallery.getAdapter().getCount() - 1) {
                        showNextChapter();
                    }
                }
            }

            // 上一页
            @Override
            public void showLast() {
                if (panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.GONE);
                    chapter_rl.setVisibility(View.GONE);
                    change_light_ll.setVisibility(View.GONE);
                    chapterListView.setVisibility(View.GONE);
                } else {
                    // At index 0 a previous-page tap opens the previous chapter instead of paging.
                    if (tupage == 0) {
                        showLastChapter();
                    } else if (tupage != 0) {
                        gallery.setCurrentItem(tupage - 1);
                    }
                }
            }

            // 点击中间切换上下菜单的显示
            @Override
            public void showCenter() {
                if (panel.getVisibility() == View.GONE) {
                    panel.setVisibility(View.VISIBLE);
                    chapter_rl.setVisibility(View.VISIBLE);
                } else {
                    panel.setVisibility(View.GONE);
                    chapter_rl.setVisibility(View.GONE);
                    change_light_ll.setVisibility(View.GONE);
                    chapterListView.setVisibility(View.GONE);
                }
            }
        });

        // 横屏时使用listview
        onScrollListener = new OnScrollListener() {

            public void OnScroll() {
                try {
                    // The panels are hidden only after a tap has opened them (isShowPanel). The
                    // flag records that the scroll hid the panel.
                    if (isShowPanel) {
                        if (panel.getVisibility() == View.VISIBLE) {
                            panel.setVisibility(View.GONE);
                            chapter_rl.setVisibility(View.GONE);
                            flag = true;
                        }
                        if (change_light_ll.getVisibility() == View.VISIBLE) {
                            change_light_ll.setVisibility(View.GONE);
                        }
                        if (chapterListView.getVisibility() == View.VISIBLE) {
                            chapterListView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        // 吞掉落在这两个面板上的点击
        change_light_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        chapter_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }


    /**
     * Clears both image caches before switching so the old chapter's bitmaps are released.
     */
    protected void showNextChapter() {
        try {

            ImageCache.getInstance(this).clearCache();
            ImageLoader.getInstance().clearMemoryCache();
            int currentCid = chapterAdapter.getCurrentChapterId();
            int pos = currentCid;
            // The current index is zero-based, so the last chapter is count-1. There the method
            // shows a toast and stops.
            if (currentCid >= chapterAdapter.getCount() - 1) {
                ToastView.showToast(mContext, "后面没有了啦！ (๑> 灬 <)۶з ", 1000);
            } else {
                Chapter queryChapter = ShanTooDatabase.queryChapter(chapterAdapter.getItem(pos + 1).cid);
                // Both branches make the same call. A fully downloaded chapter opens even offline,
                // while any other chapter needs a network connection.
                if (queryChapter != null && "1".equals(queryChapter.downLoad)) {// 说明该章节已经下载了所有的图片了
                    initComicData("1", String.valueOf(chapterAdapter.getItem(pos + 1).cid));
                } else {
                    if (CommonUtils.checkNetState(mContext)) {// 有网络则在线加载
                        initComicData("1", String.valueOf(chapterAdapter.getItem(pos + 1).cid));
                    } else {// 这个章节没下载，或者没下载完，网络也是没有的，于是就返回了；
                        ToastView.showToast(mContext, "冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)", 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showNextChapter, but opens the previous chapter with "-1" so reading continues from
     * its last page.
     */
    protected void showLastChapter() {
        try {
            /**
             * 清内存级下缓存
             */
            ImageCache.getInstance(this).clearCache();
            ImageLoader.getInstance().clearMemoryCache();
            int currentCid = chapterAdapter.getCurrentChapterId();
            int pos = currentCid - 1;
            // The first chapter has index 0, so there is nothing before it and the method shows a
            // toast instead.
            if (currentCid == 0) {
                ToastView.showToast(mContext, "\u524d\u9762\u4ec0\u4e48\u90fd\u6ca1\u6709\u5566\uff01(\ufe41\u201d\ufe41)", 1000);
            } else {
                Chapter queryChapter = ShanTooDatabase.queryChapter(chapterAdapter.getItem(pos).cid);
                if (queryChapter != null && "1".equals(queryChapter.downLoad)) {// 说明该章节已经下载了所有的图片了
                    initComicData("-1", String.valueOf(chapterAdapter.getItem(pos).cid));
                } else {
                    if (CommonUtils.checkNetState(mContext)) {// 有网络则在线加载
                        initComicData("-1", String.valueOf(chapterAdapter.getItem(pos).cid));
                    } else {// 这个章节没下载，或者没下载完，网络也是没有的，于是就返回了；
                        ToastView.showToast(mContext, "冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)", 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds where cid sits in map by a linear scan; if it appears twice, the later index wins. If
     * it is absent, -1 is passed on as the current chapter.
     */
    private void initChaptersInfos(ArrayList<Chapter> map, String cid) {
        // 得到当前章节id
        int currentId = -1;
        for (int i = 0; i < map.size(); i++) {
            if (cid.equals(map.get(i).cid)) {
                currentId = i;
            }
        }
        chapterAdapter.setData(map, currentId);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_browser2;
    }

    @Override
    protected void initViews() {
        // Starts from the stored screen size; showMode replaces it with the display's own size
        // after setting the orientation.
        screenWidth = ConstantValue.sScreenWidth;
        screenHeight = ConstantValue.sScreenHeight;
        // 得到cid bid
        bid = getIntent().getStringExtra(ConstantValue.BookInfo.BID);
        cid = getIntent().getStringExtra(ConstantValue.BookInfo.CID);
        pid = getIntent().getStringExtra(ConstantValue.BookInfo.PID);
        // Without a book or chapter id the activity finishes at once and none of the views, the
        // receiver or the adapters are set up.
        if (TextUtils.isEmpty(bid) || TextUtils.isEmpty(cid)) {
            Toast.makeText(mContext, "漫画捕捉失败了(｀□′)╯┴┴", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            maps = (ArrayList<Chapter>) getIntent().getSerializableExtra("maps");
            db = ShanTooDatabase.getInstance(mContext);
            // RGB_565 halves the bytes per pixel compared with 32-bit formats, which matters for
            // large page images.
            getWindow().setFormat(PixelFormat.RGB_565);
            lp = getWindow().getAttributes();
            // When nothing is stored under "light", the window gets 5.0f and the bar below gets
            // 500, which the bar limits to its max of 100.
            lp.screenBrightness = SharePrefUtil.getFloat(mContext, "light", 5.0f);
            getWindow().setAttributes(lp);
            galleryLayout = (FrameLayout) findViewById(R.id.gallery_layout);
            gallery = (GalleryViewPager) findViewById(R.id.pic_gallery);
            listviewLayout = (FrameLayout) findViewById(R.id.listview_layout);
            listview = (BrowserListView) findViewById(R.id.listview);
            browser_booktag = (TextView) findViewById(R.id.browser_booktag);
            chapter_rl = (RelativeLayout) findViewById(R.id.chapter_rl);
            change_light_ll = (RelativeLayout) findViewById(R.id.change_light_ll);
            loading_text = (TextView) findViewById(R.id.loading_text);
            // Must come after the views it uses directly (gallery, browser_booktag, chapter_rl,
            // change_light_ll) have been found, and before the listeners it creates are attached
            // below.
            initListener();
            chapterListView = (ListView) findViewById(R.id.browser_chapterlist);
            chapterAdapter = new BrowserChapterAdapter(mContext);
            chapterListView.setAdapter(chapterAdapter);
            show_collect = (ImageView) findViewById(R.id.show_collect);
            chapter_tag = (TextView) findViewById(R.id.chapter_tag);// 页码文字
            show_progress_seekbar = (SeekBar) findViewById(R.id.show_progress_seekbar);
            show_progress_seekbar.setMax(100);
            show_progress_seekbar.setProgress(0);
            show_progress_seekbar.setOnSeekBarChangeListener(change_page_seek_listener);
            cancel = (ImageView) findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
            loading_view = (FrameLayout) findViewById(R.id.loading);
            // Marks the current chapter in the adapter before any page labels read
            // getCurrentChapterId.
            initChaptersInfos(maps, cid);
            panel = (RelativeLayout) findViewById(R.id.panel); // 菜单面板
            change_light_seekbar = (SeekBar) findViewById(R.id.change_light_seekbar);
            change_light_seekbar.setMax(100);
            change_light_seekbar.setProgress((int) (SharePrefUtil.getFloat(mContext, "light", 5) * 100));
            // 对应的亮度seekBar
            change_light_seekbar.setOnSeekBarChangeListener(change_light_seek_listener);
            listviewAdapter = new ImageViewAdapter(this, callback);
            listview.setAdapter(listviewAdapter);
            listview.setOnTouchListener(rootListener);// 注册点击事件
            listview.setLastChapterListener(lastChapterListener);
            listview.setNextChapterListener(nextChapterListener);
            listview.setOnScrollListener(onScrollListener);
            successReceiver = new DownLoadSuccessReceiver();
            // The permission argument means only broadcasts from holders of
            // ConstantValue.RECEIVER_PERMISSION are delivered here.
            registerReceiver(successReceiver, new IntentFilter("DOWNLOAD_SUCCESS_CHAPTER_PAGES"), ConstantValue.RECEIVER_PERMISSION, null);
            // screenset is stored as true for landscape, so it is negated: showMode takes true to
            // mean portrait.
            showMode(!ConstantValue.screenset); // 得到存在本地的漫画显示模式
            // Must come after showMode, because initComicData draws into whichever view isPortrait
            // selects.
            initComicData(pid, cid);
            initCollection();
            super.initViews();
        }
    }


    @Override
    protected void initEvents() {
        try {
            chapterListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // 跳转章节
                    LogUtils.i("ComicBrowser2", "-----()" + (chapterAdapter.getItem(pos).index) + "-------" + (chapterAdapter.getCurrentChapterId()));
                    if (!(Integer.valueOf(chapterAdapter.getItem(pos).index) == chapterAdapter.getCurrentChapterId())) {
                        String _cid = String.valueOf(chapterAdapter.getItem(pos).cid);
                        if (CommonUtils.checkNetState(mContext)) {
                            getChapterInfo(bid, _cid, "1");
                        }
                    }
                    if (gallery != null) {
                        // Marks the gallery as being on its first page, so a backward swipe there
                        // leads to the previous chapter.
                        gallery.setFirst(true);
                    }
                    chapterListView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.initEvents();
    }


    private List<Page> queryPages = new ArrayList<Page>();

    /**
     * Opens chapter cid at page pid. A "-1" pid opens the last page and larger numbers are capped
     * at the page count. If no pages are stored for the chapter, the work is handed to
     * getChapterInfo.
     */
    private void initComicData(String pid, String cid) {
        downPageNum = 0;
        mImagePathList.clear();
        // Updates the static position fields so that handler retries and saveReadHis use this
        // chapter.
        if (!ComicBrowser2.cid.equals(cid)) {
            ComicBrowser2.cid = cid;
        }
        if (!ComicBrowser2.pid.equals(pid)) {
            ComicBrowser2.pid = pid;
        }
        // 加载漫画图片
        chapterPath = ConstantValue.downloadDir + File.separator + bid + File.separator + cid;
        File chapterDir = new File(chapterPath);
        // The chapter folder is created in advance so later page downloads have somewhere to go.
        if (!chapterDir.exists()) {
            chapterDir.mkdirs();
        }
        // 先去数据库查这个章节的列表，如果有就展示，如果没有就去请求
        queryPages = ShanTooDatabase.getPages(cid);
        if (queryPages != null && queryPages.size() != 0) {
            // Offline, the error text stays on screen unless the chapter turns out to be fully
            // downloaded a few lines below.
            if (CommonUtils.checkNetState(mContext)) {// 当前网络状态
                loading_view.setVisibility(View.GONE);
            } else {
                loading_text.setText("冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)");
                loading_view.setVisibility(View.VISIBLE);
            }
            // Database order is not relied on; pages are sorted by numeric pageIndex before paths
            // are built.
            Collections.sort(queryPages, new SortByIndex());
            try {
                Chapter queryChapter = ShanTooDatabase.queryChapter(cid);
                // Updates the stored page count to match the database. If the chapter row is
                // missing, the exception is caught and page display still goes ahead.
                queryChapter.pages = String.valueOf(queryPages.size());
                ShanTooDatabase.replaceChapter(queryChapter);
                if (queryChapter != null && "1".equals(queryChapter.downLoad)) {
                    loading_view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 设置图片地址列表
            Log.e(TAG, "正着加载页面");
            if (queryPages != null) {
                Chapter queryChapter = ShanTooDatabase.queryChapter(cid);
                for (int i = 0; i < queryPages.size(); i++) {
                    String fileName = queryPages.get(i).pageId;
                    String pagepath = chapterPath + File.separator + fileName;
                    try {
                        String url = ConstantValue.IMAGEURL + queryPages.get(i).pageKey;
                        // Once the chapter is marked downloaded ("1"), every page is read from
                        // chapterPath under its pageId. Otherwise each page is loaded from
                        // IMAGEURL plus its pageKey.
                        if (queryChapter != null && !TextUtils.isEmpty(queryChapter.downLoad) && queryChapter.downLoad.equals("1")) {
                            mImagePathList.add("file:///" + pagepath);
                        } else {
                            mImagePathList.add(url);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Caps the requested page at the page count: asking for "12" in an 8-page chapter
            // opens page "8". "-1" is never larger than the size, so it passes through unchanged.
            if (mImagePathList.size() < Integer.parseInt(pid)) {
                pid = String.valueOf(mImagePathList.size());
            }
            if (isPortrait) {
                try {
                    // A new adapter is built on each call so the pager shows the rebuilt path
                    // list. The offscreen limit keeps two pages on each side ready.
                    galleryAdapter = null;
                    galleryLayout.setVisibility(View.VISIBLE);
                    listviewLayout.setVisibility(View.GONE);
                    gallery.setOffscreenPageLimit(2);
                    gallery.removeAllViews();
                    galleryAdapter = new UrlPagerAdapter(mContext, mImagePathList);
                    if (mImagePathList.size() > 0) {
                        gallery.setAdapter(galleryAdapter);
                        gallery.getAdapter().notifyDataSetChanged();
                    }
                    if (pid.equals("-1")) {
                        // "-1" maps to the last zero-based index; any other pid is turned from
                        // 1-based to 0-based.
                        gallery.setCurrentItem(queryPages.size() - 1);
                        tupage = queryPages.size() - 1;
                    } else {
                        gallery.setCurrentItem(Integer.valueOf(pid) - 1);
                        tupage = Integer.valueOf(pid) - 1;
                    }
                    initChaptersInfos(maps, cid);
                    if (pid.equals("-1")) {
                        int currentChapterId = chapterAdapter.getCurrentChapterId()+1;
                        browser_booktag.setText("1/" + queryPages.size() + "  " + "第" + currentChapterId + "话");
                        chapter_tag.setText("1/" + queryPages.size());
                        // For "-1" the ratio is size/size, so the bar is set to 100.
                        double progress = ((queryPages.size()) * 1.0) / (queryPages.size());
                        show_progress_seekbar.setProgress((int) (progress * 100));

                    } else {
                        int currentChapterId = chapterAdapter.getCurrentChapterId()+1;
                        browser_booktag.setText(pid + "/" + queryPages.size() + "  " + "第" + currentChapterId
                                + "话");
                        chapter_tag.setText(pid + "/" + queryPages.size());
                        double progress = ((Integer.valueOf(pid)) * 1.0) / (queryPages.size());
                        show_progress_seekbar.setProgress((int) (progress * 100));

                    }
                    if (tupage == 0) {
                        gallery.setFirst(true);
                    } else if (tupage == queryPages.size() - 1) {
                        gallery.setEnd(true);
                    } else {
                        gallery.setFirst(false);
                        gallery.setEnd(false);
                    }
                    if (gallery != null && mImagePathList != null && mImagePathList.size() == 1) {
                        gallery.setFirst(true); // 第一页
                        gallery.setEnd(true); // 最后一页
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure, falls back to the first page when the adapter has any pages.
                    if (gallery != null && galleryAdapter.getCount() >= 1) {
                        gallery.setCurrentItem(0);
                    }
                }
            } else {
                listviewLayout.setVisibility(View.VISIBLE);
                galleryLayout.setVisibility(View.GONE);
                listviewAdapter.setData(mImagePathList);
                try {
                    if (pid.equals("-1")) {
                        // For "-1" the list is asked to scroll to index size, one past its last
                        // page index.
                        listview.setSelection(Integer.valueOf(queryPages.size()));
                    } else {
                        listview.setSelection(Integer.parseInt(pid) - 1);
                    }
                } catch (Exception e) {
                    listview.setSelection(0);
                }
                initChaptersInfos(maps, cid);
            }
        }
        // 这个章节还没有图片内容的时候
        else {
            // The network fetch passes pid on. The handler reacts to "1" or "-1", and other
            // page numbers are opened directly after a successful fetch.
            getChapterInfo(bid, cid, pid);
        }
    }

    /**
     * 从服务器获取章节的页面信息
     *
     * @param bid
     * @param cid
     * @param pid
     */
    private void getChapterInfo(final String bid, final String cid, final String pid) {
        getApi().getChapters(bid, cid, ConstantValue.appId, new Response.Listener<ChapterDetail>() {
            @Override
            public void onResponse(final ChapterDetail response) {
                // Sets the static cid to the fetched chapter, so handler messages, which reopen
                // the static cid, show this chapter.
                ComicBrowser2.cid = cid;
                List<Page> pages2 = ShanTooDatabase.getPages(cid);
                if (SUCCESS_CODE.equals(response.code)) {
                    pages = response.pages;
                    if (pages != null && pages.size() > 0) {

                        // Server pages are saved only when the database has none, so pages already
                        // stored for this chapter are kept unchanged.
                        if (pages2 == null || pages2.size() == 0) { // 说明数据库中还没有这个章节的信息
                            for (int i = 0; i < pages.size(); i++) {
                                ShanTooDatabase.replacePages(pages.get(i));
                            }
                        }
                        if ("1".equals(pid)) {
                            handler.sendEmptyMessage(16776851);// 刷新第一页
                        } else if ("-1".equals(pid)) {
                            handler.sendEmptyMessage(16776848);
                        } else {
                            initComicData(pid, cid);
                        }
                    } else {
                        handler.sendEmptyMessage(16776850); // 加载失败
                    }
                } else {
                    // When the server reports failure but pages are already stored, those pages
                    // are shown from page "1" and pages is set to them, so download counting still
                    // works.
                    if (pages2 != null && pages2.size() > 0) {
                        // 使用数据库中的页面信息
                        pages = pages2;
                        initComicData("1", cid);
                    } else {
                        handler.sendEmptyMessage(16776850);
                        loading_text.setText("冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)");
                        Toast.makeText(mContext, "漫画捕捉失败了(｀□′)╯┴┴", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading_text.setText("冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)");
                handler.sendEmptyMessage(16776850);
            }
        });
    }

    // 切换阅读方式，竖屏与横屏切换时的事件监听
    public void show_change_page_direction_listener(View view) {
        try {
            // 清理图片内存缓存
            ImageCache imageCache = ImageCache.getInstance(this);
            // Both caches are cleared first, because the view that takes over reloads the same
            // pages in a different layout.
            imageCache.clearCache();
            ImageLoader.getInstance().clearMemoryCache();
            LogUtils.i("ComicBrowser2", (isPortrait) + "---------isPortrait" + "");
            if (isPortrait) {// 切换到横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                initScreenParams();
                ((TextView) findViewById(R.id.pingmu)).setText("竖屏");
                galleryLayout.setVisibility(View.GONE);
                listviewLayout.setVisibility(View.VISIBLE);
                listviewAdapter.setData(mImagePathList);
                ConstantValue.screenset = true;
                SharePrefUtil.saveBoolean(mContext, "SCREENSETTING_STYLE", ConstantValue.screenset);
                try {
                    // Scrolls the list to tupage+1; if that throws, the list falls back to its
                    // first row.
                    listview.setSelection(ComicBrowser2.this.tupage + 1);
                } catch (Exception e) {
                    listview.setSelection(0);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                initScreenParams();
                ((TextView) findViewById(R.id.pingmu)).setText("横屏");
                galleryLayout.setVisibility(View.VISIBLE);
                listviewLayout.setVisibility(View.GONE);
                // The gallery gets a new adapter over the current paths and is returned to tupage.
                galleryAdapter = new UrlPagerAdapter(mContext, mImagePathList);
                gallery.setAdapter(galleryAdapter);
                ConstantValue.screenset = false;
                SharePrefUtil.saveBoolean(mContext, "SCREENSETTING_STYLE", ConstantValue.screenset);
                try {
                    gallery.setCurrentItem(ComicBrowser2.this.tupage);
                    galleryAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    gallery.setCurrentItem(0);
                    galleryAdapter.notifyDataSetChanged();
                }
            }
            isPortrait = !isPortrait;
            change_light_ll.setVisibility(View.GONE);
            chapterListView.setVisibility(View.GONE);
            panel.setVisibility(View.GONE);
            chapter_rl.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initScreenParams() {
        // Reads the display size right after an orientation request, so the values may still be
        // those of the previous orientation.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
    }

    public void show_select_chapter(View view) {
        if (chapterListView.getVisibility() == View.VISIBLE) {
            chapterListView.setVisibility(View.GONE);
        } else {
            chapterListView.setVisibility(View.VISIBLE);
        }
    }

    private void showchapter(View view) {

    }

    /**
     * The brightness panel and the chapter bar take turns: opening one hides the other, and the
     * chapter list is always closed.
     */
    public void show_change_light_btn_listener(View view) {
        if (change_light_ll.getVisibility() == View.VISIBLE) {
            change_light_ll.setVisibility(View.GONE);
            chapter_rl.setVisibility(View.VISIBLE);
        } else {
            change_light_ll.setVisibility(View.VISIBLE);
            chapter_rl.setVisibility(View.GONE);
        }
        if (chapterListView.getVisibility() == View.VISIBLE) {
            chapterListView.setVisibility(View.GONE);
        }

    }

    private void showchangelight(View view) {

    }

    /**
     * Filled from the logged-in user info each time collect_book_listener runs.
     */
    String userId = "";

    /**
     * Checks the local collection table under the user id, or under "local" when nobody is logged
     * in. The button's selected state then serves as the collected flag read by
     * collect_book_listener.
     */
    private void initCollection() {
        Book queryByBookId;
        if (ConstantValue.UserInfos.isLogined()) {
            queryByBookId = ShanTooDatabase.queryCollectByBookId(bid, ConstantValue.UserInfos.getUserId());
        } else {
            queryByBookId = ShanTooDatabase.queryCollectByBookId(bid, "local");
        }
        if (queryByBookId != null) {
            show_collect.setSelected(true);
        } else {
            show_collect.setSelected(false);
        }
    }

    // 收藏书籍
    public void collect_book_listener(View view) {
        // A selected button means the book is already on the shelf, so a tap removes it; otherwise
        // a tap adds it.
        userId = ConstantValue.UserInfos.getUserId();
        if (show_collect.isSelected()) {
            try {
                StApplication.getStApi().deleteBookshelfBook(ConstantValue.appId, userId, "", bid,
                        new Response.Listener<BaseEntity>() {
                            @Override
                            public void onResponse(BaseEntity response) {
                                // The local row is deleted only after the server answers "1000",
                                // under the same owner key initCollection uses. The broadcast lets
                                // other screens refresh the bookshelf.
                                if (("1000").equals(response.code)) {
                                    String delId = "local";
                                    if (ConstantValue.UserInfos.isLogined()) {
                                        delId = ConstantValue.UserInfos.getUserId();
                                    }
                                    ShanTooDatabase.deleteCollectBookId(bid, delId);
                                    show_collect.setSelected(false);
                                    Intent intent = new Intent("COLLECT_EDIT");
                                    intent.putExtra("add_collect_to_bookshelf", "add_collect_to_bookshelf");
                                    sendBroadcast(intent);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {// 未收藏状态
            // Reading position sent as chapter|page, both 1-based. Chapter index 2 on gallery
            // position 4 gives "3|5". If galleryAdapter is unavailable, for example in list mode,
            // it stays "1|1".
            String readIndex = "1|1";
            try {
                readIndex = (chapterAdapter.getCurrentChapterId()+1) + "|" + (galleryAdapter.getCurrentPosition() + 1);
            } catch (Exception e) {
            }
            if (CommonUtils.checkNetState(mContext)) {
                getApi().addBookshelfBook(ConstantValue.appId, userId, bid,
                        String.valueOf(mImagePathList.size()), readIndex, new Response.Listener<BaseEntity>() {
                            @Override
                            public void onResponse(BaseEntity response) {
                                if (SUCCESS_CODE.equals(response.code)) {
                                    // Copies the book's stored row into the collection table under
                                    // the owner key. A "2503" reply is also treated as already on
                                    // the shelf, so the button is just marked selected.
                                    Book queryBook = db.queryBookByBookId(bid);
                                    if (ConstantValue.UserInfos.isLogined()) {
                                        queryBook.userId = ConstantValue.UserInfos.getUserId();
                                    } else {
                                        queryBook.userId = "local";
                                    }
                                    ShanTooDatabase.replaceCollection(queryBook);
                                    Toast.makeText(mContext, "\u5df2\u6295\u98df\u4e66\u67b6\u0505(\u00af\ufe43\u00af\u0505) ", Toast.LENGTH_SHORT).show();
                                    show_collect.setSelected(true);
                                } else if ("2503".equals(response.code)) {
                                    Toast.makeText(mContext, "\u5df2\u6295\u98df\u4e66\u67b6\u0505(\u00af\ufe43\u00af\u0505) ", Toast.LENGTH_SHORT).show();
                                    show_collect.setSelected(true);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(mContext, "\u6295\u5165\u4e66\u67b6\u5931\u8d25da!\u5931\u8d25da!\u00a0( \u2022\u0300\u0434\u2022\u0301)", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                Toast.makeText(mContext, "冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the page at tupage to the collection folder. If the target file already exists, the
     * user is only told it is saved; otherwise it is downloaded first.
     */
    public void show_cut_pic_listener(View view) {
        // 保存到相册
        if (queryPages != null && queryPages.size() > 0) {

            String path = ConstantValue.collection + File.separator + queryPages.get(tupage) + ".jpg";
            HttpUtils utils = new HttpUtils();
            if (new File(path).exists()) {
                Toast.makeText(mContext, "已保存到手机相册", Toast.LENGTH_SHORT).show();
            } else {
                downLoadPic(path, ConstantValue.IMAGEURL + queryPages.get(tupage).pageKey, queryPages.get(tupage).pageId, utils);
            }
        }
    }

    /**
     * Downloads over POST to path only when a network is available. The file is added to the
     * gallery only after a successful download.
     */
    private void downLoadPic(final String path, String url, final String name, HttpUtils utils) {
        if (CommonUtils.checkNetState(mContext)) {// 当前网络状态
            utils.download(HttpRequest.HttpMethod.POST, url, path, null, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    saveImageToGallery(mContext, path, name);
                    Toast.makeText(mContext, "已保存到手机相册", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        } else {
            Toast.makeText(mContext, "冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)", Toast.LENGTH_SHORT).show();
        }
    }

    public static void saveImageToGallery(Context context, String path, String fileName) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
    }

    // 进入设置
    public void setting_listener(View view) {
        Intent intent = new Intent(mContext, SettingActivity.class);
        startActivity(intent);
    }

    // 关闭面板
    public void close_panel_listener(View view) {
        saveReadHis();
        finish();
    }

    /**
     * Stores bookid, chapterid, the zero-based chapter index and the chapter count, plus the
     * current page's id and index from queryPages. Any exception, such as an empty page list,
     * skips the save and the broadcast.
     */
    private void saveReadHis() {
        try {

            HistoryTable his = new HistoryTable();
            his.bookid = bid;
            his.chapterid = cid;
            his.chapterindex = String.valueOf(chapterAdapter.getCurrentChapterId());
            his.chapternum = chapterAdapter.getCount() + "";
            if (isPortrait) {// 竖屏状态
                // The current page comes from the gallery position in portrait and from the list
                // adapter's mCurrentid in landscape; both index the sorted queryPages.
                his.pageid = queryPages.get(galleryAdapter.getCurrentPosition()).pageId;
                his.pageindex = queryPages.get(galleryAdapter.getCurrentPosition()).pageIndex;
            } else {
                his.pageid = queryPages.get(listviewAdapter.mCurrentid).pageId;
                his.pageindex = queryPages.get(listviewAdapter.mCurrentid).pageIndex;
            }
            ShanTooDatabase.replaceHistory(his);
            sendBroadcast(new Intent("bookcommentnum"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // History is saved before the default back handling closes the activity.
            saveReadHis();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Null when initViews finished early for a missing id, since the receiver was never
        // registered then.
        if (successReceiver != null) {
            unregisterReceiver(successReceiver);
        }

        ImageLoader.getInstance().clearMemoryCache();
        gallery = null;

        galleryAdapter = null;
        // Also runs the activity's low-memory handling so cached images are released on exit.
        onLowMemory();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browser_booktag:
                // Tapping the page label saves history and closes; the cancel button closes
                // without saving.
                saveReadHis();
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * Orders pages by pageIndex parsed as integers, so "10" comes after "9" rather than between
     * "1" and "2". A non-numeric index throws NumberFormatException out of the sort.
     */
    private class SortByIndex implements Comparator<Page> {

        @Override
        public int compare(Page p1, Page p2) {
            int index1 = Integer.valueOf(p1.pageIndex);
            int index2 = Integer.valueOf(p2.pageIndex);

            if (index1 > index2) {
                return 1;
            } else if (index1 < index2) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    /**
     * 手势监听
     */
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            int x = (int) e.getX();
            int leftMax = ConstantValue.sScreenWidth / 3;
            int rightMin = 2 * leftMax;
            if (isPortrait && 0 < x && x < leftMax || isPortrait && rightMin < x && x < ConstantValue.sScreenWidth) {
                return true;
            } else {
                // Shows the panel again after a scroll hid it, before the visibility check below
                // runs.
                if (flag) {
                    panel.setVisibility(View.VISIBLE);
                    flag = false;
                }

                if (panel.getVisibility() == View.GONE) {
                    panel.setVisibility(View.VISIBLE);
                    chapter_rl.setVisibility(View.VISIBLE);
                    ComicBrowser2.isShowPanel = true;
                } else if (panel.getVisibility() == View.VISIBLE) {
                    ComicBrowser2.isShowPanel = false;
                    panel.setVisibility(View.GONE);
                    chapter_rl.setVisibility(View.GONE);
                    change_light_ll.setVisibility(View.GONE);
                    chapterListView.setVisibility(View.GONE);
                }
            }

            return true;
        }
    }

    /**
     * 页面下载完成的广播
     */
    private class DownLoadSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String pageId = intent.getExtras().getString(ConstantValue.BookInfo.PID);
                // An unknown page id leaves the index at 0 and adds nothing to the count, but can
                // still refresh the view if page 0 is showing.
                int pageIndex = 0;
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i).pageId.equals(pageId)) {
                        pageIndex = i;
                        downPageNum++;
                    }
                }
                // 本章节所有页面都下载完了
                if (downPageNum > 0 && downPageNum == pages.size()) {
                    Chapter item = chapterAdapter.getItem(chapterAdapter.getCurrentChapterId());
                    item.downLoad = "1";
                    item.pages = String.valueOf(queryPages.size());
                    ShanTooDatabase.replaceChapter(item);
                    sendBroadcast(new Intent("DOWNLOAD_SUCCESS_CHAPTER"));
                }
                Log.v("tag", "--------" + pageId + "has download--------");
                // 只有下载完的是当前显示的页面时才刷新
                if (pageIndex != galleryAdapter.getCurrentPosition()
                        && pageIndex != listviewAdapter.getCurrentPid()) {
                    return;
                }
                if (isPortrait) {
                    galleryAdapter.notifyDataSetChanged();
                    return;
                }
                listviewAdapter.refreshData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // Clears the image memory cache, then starts the page's analytics session in
        // MobclickAgent; onPause ends the same session.
        ImageLoader.getInstance().clearMemoryCache();
        // 友盟的持续数据统计
        MobclickAgent.onPageStart("ComicBrowser2"); // 统计页面
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // 友盟的持续数据统计
        MobclickAgent.onPageEnd("ComicBrowser2");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private LastChapterListener lastChapterListener;
    private NextChapterListener nextChapterListener;
    private OnTouchListener rootListener;
    private OnScrollListener onScrollListener;

    /**
     * b true means portrait. Requests the orientation, picks the matching loading background and
     * layout, and sets isPortrait to b.
     */
    private void showMode(boolean b) {
        if (!b) {// 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            initScreenParams();
            loading_view.setBackgroundResource(R.drawable.read_loading_h);
            ((TextView) findViewById(R.id.pingmu)).setText("竖屏");
            galleryLayout.setVisibility(View.GONE);
            listviewLayout.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            initScreenParams();
            loading_view.setBackgroundResource(R.drawable.read_loading);
            ((TextView) findViewById(R.id.pingmu)).setText("横屏");
            galleryLayout.setVisibility(View.VISIBLE);
            listviewLayout.setVisibility(View.GONE);
        }
        isPortrait = b;
    }

}
