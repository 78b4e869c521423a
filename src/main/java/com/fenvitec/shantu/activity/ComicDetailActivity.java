/*
 * Shows one comic's detail screen. initDatas shows the locally cached book at once if there is
 * one, and it also loads the book from getBookDetail, which overwrites the views and the database.
 * initBookInfo fills the text views and the cover, matches stored chapter rows to the book's
 * pipe-separated chapter ids, builds the chapter grid and reads the reading history for the resume
 * button. Opening a chapter, resuming or opening the download manager all use request code
 * `request`; returning from any of them sends refresh broadcasts. Two receivers, registered in
 * initViews and unregistered in onDestroy, rebuild the grid or reload the book info. Bookshelf,
 * praise and share taps call the API and update their views in the callbacks.
 */
package com.fenvitec.shantu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvitec.shantu.R;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.Book;
import com.fenvitec.shantu.data.BookDetail;
import com.fenvitec.shantu.data.Chapter;
import com.fenvitec.shantu.data.State;
import com.fenvitec.shantu.database.HistoryTable;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.PraiseAnimUtils;
import com.fenvitec.shantu.view.AutoMeasureGridView;
import com.fenvitec.shantu.view.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.xindaoapp.share.ShareSuccess;
import com.xindaoapp.share.UmShareWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComicDetailActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "ComicDetailActivity";

    /**
     * Request code shared by the chapter browser, the resume button and the download manager;
     * onActivityResult sends its refresh broadcasts only for this code.
     */
    private static int request = 1024;

    private ScrollView scollerview;

    private TextView tvType;
    private TextView tvAuthor;
    private TextView tvDraise;
    private TextView tvComment;
    private TextView tvShare;
    private TextView tvDescription;
    private TextView tvCollection;
    private TextView tvReread;
    private TextView tvDisclose;
    private ImageView ivCover;
    private ImageView ivArrow;
    private ImageView ivPraise;

    private AutoMeasureGridView gvChapter;
    private RelativeLayout zk;
    private RelativeLayout praiseLayout;

    private AutoAdapter mAdapter;
    private ShanTooDatabase db;

    private BookCommentNumReceiver resetReceiver;

    private String bookId;
    /**
     * Working chapter list for the grid. initChapterInfos and initBookInfo replace this reference
     * rather than only changing it, and AutoAdapter keeps whichever list it was built with.
     */
    private ArrayList<Chapter> chapters = new ArrayList<Chapter>();
    private String bookName;

    private Book book;
    private HistoryTable queryHistory;
    /**
     * Zero-based chapter index from the reading history, kept as a string and read with
     * Integer.valueOf; it stays "-1" until a history row is found.
     */
    private String reRead = "-1";
    /**
     * Chapter id to resume from. While it is empty, updatePid falls back to the first chapter in
     * the adapter.
     */
    private String reReadChapterId = "";
    /**
     * Base value for the praise count shown after a tap. It stays 0 when praiseCount is empty or
     * "0", so the first praise then shows "1".
     */
    private long praiseNum = 0;
    private List<Chapter> queryChapters;

    private DownLoadReceiver loadReceiver;
    /**
     * Lets only the first initBookInfo call scroll to the top. The posted runnable clears the
     * flag, so later reloads from receivers or the network refresh keep the user's scroll
     * position.
     */
    private boolean isToTop = true;
    private String userId = "";
    private UmShareWindow shareWindow;
    /**
     * Taken from book.praise when the network detail arrives, and set true on the first praise
     * tap, so later taps only show a toast instead of sending another request.
     */
    private boolean isPraise = false;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_comicdetail;
    }

    @Override
    protected String getTopBarTitleStrRes() {
        // Also stored in bookName. setTextView replaces bookName only when it is empty, so a name
        // passed in the intent wins over the one from the book data.
        bookName = getIntent().getStringExtra(ConstantValue.BookInfo.BOOKNAME);
        return bookName;
    }

    @Override
    protected int getTopBarRightTextViewRes() {
        return R.string.download;
    }

    @Override
    protected int getTopBarLeftImageViewRes() {
        return R.drawable.back_btn;
    }

    @Override
    protected View.OnClickListener getLeftViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComicDetailActivity.this.finish();
            }
        };
    }

    @Override
    protected void initViews() {
        // This instance is used for queryBookByBookId; the other database calls go through static
        // ShanTooDatabase methods.
        db = ShanTooDatabase.getInstance(mContext);
        tvAuthor = (TextView) findViewById(R.id.author);
        tvType = (TextView) findViewById(R.id.type);
        tvDisclose = (TextView) findViewById(R.id.disclose);
        tvDraise = (TextView) findViewById(R.id.praise);
        ivPraise = (ImageView) findViewById(R.id.praise_image);
        praiseLayout = (RelativeLayout) findViewById(R.id.praise_layout);
        tvComment = (TextView) findViewById(R.id.comment);
        tvShare = (TextView) findViewById(R.id.share);
        tvDescription = (TextView) findViewById(R.id.description);
        tvCollection = (TextView) findViewById(R.id.collection);
        tvReread = (TextView) findViewById(R.id.reread);
        ivArrow = (ImageView) findViewById(R.id.arrow_zk);
        ivCover = (ImageView) findViewById(R.id.cover);
        zk = (RelativeLayout) findViewById(R.id.zk);
        gvChapter = (AutoMeasureGridView) findViewById(R.id.chapter);
        // bookId must be read here, before onLoadDatas passes it to initDatas and before either
        // receiver can run, since both look up data by it.
        bookId = getIntent().getStringExtra(ConstantValue.BookInfo.BID);

        loadReceiver = new DownLoadReceiver();
        IntentFilter filter = new IntentFilter("DOWNLOAD_SUCCESS_CHAPTER");
        // Both receivers are registered with RECEIVER_PERMISSION, so only senders holding that
        // permission reach them; onDestroy unregisters both.
        registerReceiver(loadReceiver, filter, ConstantValue.RECEIVER_PERMISSION, null);

        scollerview = (ScrollView) findViewById(R.id.scollerview);

        resetReceiver = new BookCommentNumReceiver();
        IntentFilter intentFilter = new IntentFilter("bookcommentnum");
        registerReceiver(resetReceiver, intentFilter, ConstantValue.RECEIVER_PERMISSION, null);

        super.initViews();

    }

    @Override
    protected void onLoadDatas() {
        super.onLoadDatas();
        initDatas(bookId);
    }

    /**
     * Resume button handler. It opens ComicBrowser2 at the history chapter and its saved page, or
     * at the first chapter in the adapter with page "1". If the adapter is still null or has no
     * chapters, the exception is caught and nothing opens.
     */
    public void updatePid() {
        try {
            ArrayList<Chapter> datas = mAdapter.getDatas();

            Intent intent = new Intent(mContext, ComicBrowser2.class);
            intent.putExtra(ConstantValue.BookInfo.BID, bookId);
            if (TextUtils.isEmpty(reReadChapterId)) {
                // Used only when there is no history chapter id. The adapter list is sorted by
                // numeric index, so this is the chapter with index "0" when such a row exists.
                reReadChapterId = datas.get(0).cid;
            }
            intent.putExtra(ConstantValue.BookInfo.CID, reReadChapterId);
            if (queryHistory != null) {
                // The saved page is sent whenever a history row exists, alongside the chapter id
                // that initBookInfo copied from that same row.
                intent.putExtra(ConstantValue.BookInfo.PID, queryHistory.pageindex);
            } else {
                intent.putExtra(ConstantValue.BookInfo.PID, "1");
            }
            // The whole sorted chapter list goes under "maps"; ArrayList makes it fit the
            // Serializable putExtra overload.
            intent.putExtra("maps", datas);
            startActivityForResult(intent, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除书架
     */
    protected void cancelCollection() {
        // Removes the book from the server bookshelf. The local collection row is deleted again
        // only when the response code is "1000", keyed by user id or "local". A COLLECT_EDIT
        // broadcast then tells other screens to reload. Network errors are ignored; onClick has
        // already changed the button and deleted the local row before this call.
        try {
            // Refreshes the userId field, which onClick also uses when it deletes the local
            // collection row.
            userId = ConstantValue.UserInfos.getUserId();
            mApi.deleteBookshelfBook(ConstantValue.appId, userId, "", bookId, new Response.Listener<BaseEntity>() {
                @Override
                public void onResponse(BaseEntity response) {
                    if ("1000".equals(response.code)) {
                        if (ConstantValue.UserInfos.isLogined()) {
                            ShanTooDatabase.deleteCollectBookId(bookId, userId);
                        } else {
                            ShanTooDatabase.deleteCollectBookId(bookId, "local");
                        }
                        tvCollection.setText("放入书架");
                        tvCollection.setBackgroundResource(R.drawable.comic_collect_selector);
                        Intent intent = new Intent("COLLECT_EDIT");
                        intent.putExtra("add_collect_to_bookshelf", "add_collect_to_bookshelf");
                        sendBroadcast(intent);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加入书架
     */
    protected void addCollection(String bid, String cid, final int flag) {
        // Adds the book to the server bookshelf, sending the adapter's chapter count as a string
        // ("0" with no adapter). On success it stores `book` as a local collection row under the
        // user id or "local", marks the button added, shows a toast and broadcasts COLLECT_EDIT.
        // Code "2503" only marks the button added, without a local row. Other codes show a failure
        // toast and leave the button as onClick set it. A network error sets the button back to
        // "放入书架".
        try {
            userId = ConstantValue.UserInfos.getUserId();
            String chapternum = "0";
            if (mAdapter != null && mAdapter.getDatas() != null) {
                chapternum = String.valueOf(mAdapter.getDatas().size());
            }
            mApi.addBookshelfBook(ConstantValue.appId, userId, bid, chapternum, cid, new Response.Listener<BaseEntity>() {

                @Override
                public void onResponse(BaseEntity response) {
                    if (SUCCESS_CODE.equals(response.code)) {
                        if (ConstantValue.UserInfos.isLogined()) {
                            book.userId = ConstantValue.UserInfos.getUserId();
                        } else {
                            book.userId = "local";
                        }
                        // Uses the `book` field that initBookInfo set; onClick only reaches this
                        // path when book is non-null.
                        ShanTooDatabase.replaceCollection(book);

                        tvCollection.setText("已添加");
                        tvCollection.setBackgroundResource(R.drawable.comic_collect);

                        Intent intent = new Intent("COLLECT_EDIT");
                        intent.putExtra("add_collect_to_bookshelf", "add_collect_to_bookshelf");
                        Toast.makeText(mContext, "已投食书架ԅ(¯﹃¯ԅ) ", Toast.LENGTH_SHORT).show();
                        sendBroadcast(intent);
                    } else if ("2503".equals(response.code)) {
                        tvCollection.setText("已添加");
                        tvCollection.setBackgroundResource(R.drawable.comic_collect);
                    } else {
                        Toast.makeText(mContext, "投入书架失败da!失败da!\u00a0( •̀д•́)", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    tvCollection.setText("放入书架");
                    tvCollection.setBackgroundResource(R.drawable.comic_collect_selector);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.comment_layout).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        zk.setOnClickListener(this);
        tvDescription.setOnClickListener(this);
        tvReread.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
        // A grid tap opens that chapter. The history page is sent only when the tapped chapter is
        // the history chapter. For example, with history at chapter c5 page "12", tapping c5 sends
        // "12" and tapping c6 sends "1".
        gvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    ArrayList<Chapter> datas = mAdapter.getDatas();
                    if (mAdapter.getDatas() != null) {
                        Intent intent = new Intent(mContext, ComicBrowser2.class);
                        intent.putExtra(ConstantValue.BookInfo.BID, bookId);
                        intent.putExtra(ConstantValue.BookInfo.CID, datas.get(position).cid);
                        if (queryHistory != null) {
                            if (queryHistory.chapterid.equals(datas.get(position).cid)) {
                                intent.putExtra(ConstantValue.BookInfo.PID, queryHistory.pageindex);
                            } else {
                                intent.putExtra(ConstantValue.BookInfo.PID, "1");
                            }
                        } else {
                            intent.putExtra(ConstantValue.BookInfo.PID, "1");
                        }
                        intent.putExtra("maps", datas);
                        startActivityForResult(intent, request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        super.initEvents();
    }

    /**
     * Two load paths. With a cached book, the views are filled at once and loading is marked done;
     * then, if the network is up, a silent refresh overwrites the views and the database, and its
     * errors are ignored. Without a cached book, the network is required and any failure shows an
     * error text through onDataArrived.
     */
    private void initDatas(final String bookId) {
        final Book queryBook = db.queryBookByBookId(bookId);
        if (queryBook != null) {//有本地数据
            initBookInfo(queryBook);
            Handler handler = new Handler();
            // Posting defers onDataArrived to a later main-loop turn, after the current
            // onLoadDatas call has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDataArrived(true, "");
                }
            });
            // 本地存在时直接从网上加载信息步修改已经加载好的内容
            if (CommonUtils.checkNetState(mContext)) {
                getApi().getBookDetail(bookId, "", ConstantValue.UserInfos.getUserId(), new Response.Listener<BookDetail>() {
                    @Override
                    public void onResponse(BookDetail response) {
                        // The check is SUCCESS_CODE.endsWith(response.code), so a code equal to
                        // SUCCESS_CODE, or any trailing part of it, is accepted.
                        if (SUCCESS_CODE.endsWith(response.code)) {
                            book = response.book;
                            if (book != null) {
                                isPraise = book.praise;
                                try {
                                    initBookInfo(book);
                                    // The Runnable's run() is called directly, so replaceBook runs
                                    // at once on the callback thread rather than being posted.
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ShanTooDatabase.replaceBook(book);
                                        }
                                    }.run();
                                } catch (Exception e) {
                                    // If anything in the try throws, the fetched book is still
                                    // written to the database here.
                                    ShanTooDatabase.replaceBook(book);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }

        } else {
            if (CommonUtils.checkNetState(mContext)) {
                getApi().getBookDetail(bookId, "", ConstantValue.UserInfos.getUserId(), new Response.Listener<BookDetail>() {
                    @Override
                    public void onResponse(BookDetail response) {
                        // Loading is marked finished as soon as any response arrives. A
                        // non-success code then reports the error text in the else branch below.
                        onDataArrived(true, "");
                        if (SUCCESS_CODE.endsWith(response.code)) {
                            book = response.book;
                            if (book != null) {
                                isPraise = book.praise;
                                try {
                                    initBookInfo(book);
                                    ShanTooDatabase.replaceBook(book);
                                } catch (Exception e) {
                                    ShanTooDatabase.replaceBook(book);
                                    e.printStackTrace();
                                }
                            }
                        } else {//没有数据
                            onDataArrived(false, R.string.loading_error_text);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onDataArrived(false, getString(R.string.loading_error_text));
                    }
                });
            } else {//没有网络
                onDataArrived(false, getString(R.string.network_error));
            }
        }
    }

    /**
     * Central refresh, called from both load paths and from BookCommentNumReceiver. Order: texts,
     * chapter matching, bookshelf button, `book` field, praise icon, marking downloaded chapters,
     * reloading and sorting chapters from the database, a new adapter, a one-time scroll to the
     * top, then history. Everything runs in one try, so an exception midway skips the remaining
     * steps and is only printed.
     */
    protected void initBookInfo(Book book) {

        try {
            setTextView(book);
            initChapterInfos(book);
            Book queryCollect;
            // Collection rows are keyed by user id when logged in and by "local" otherwise,
            // matching the keys used by addCollection and cancelCollection.
            if (ConstantValue.UserInfos.isLogined()) {
                userId = ConstantValue.UserInfos.getUserId();
                queryCollect = ShanTooDatabase.queryCollectByBookId(bookId, userId);
            } else {
                queryCollect = ShanTooDatabase.queryCollectByBookId(bookId, "local");
            }

            if (queryCollect != null) {
                tvCollection.setText("已添加");
                tvCollection.setBackgroundResource(R.drawable.comic_collect);
            } else {
                tvCollection.setText("放入书架");
                tvCollection.setBackgroundResource(R.drawable.comic_collect_selector);
            }

            this.book = book;
            if (book.praise) {
                ivPraise.setBackgroundResource(R.drawable.icon_praised);
            } else {
                ivPraise.setBackgroundResource(R.drawable.icon_praise);
            }

            // 根据书对应的chapters的数量，判断哪些已经下载完了
            resertChapter(chapters);
            // 查询该书所有章节的下载
            chapters = (ArrayList<Chapter>) ShanTooDatabase.queryChapters(book.bookId);
            // 排序章节的index
            Collections.sort(chapters, new SortByIndex());

            // gridview设置adapter
            mAdapter = new AutoAdapter(chapters);

            // Each call installs a fresh adapter over the freshly loaded, index-sorted list, so
            // any earlier grid highlight is dropped until the history step below sets it again.
            gvChapter.setAdapter(mAdapter);

            if (isToTop) {
                // Posting runs fullScroll after the pending layout, once the newly filled grid has
                // its size.
                scollerview.post(new Runnable() {
                    @Override
                    public void run() {
                        scollerview.fullScroll(ScrollView.FOCUS_UP);
                        isToTop = false;
                    }
                });
            }

            // The history row drives the resume button. chapterindex is zero-based and shown plus
            // one, so "4" gives "继续 第5话", and the same number highlights that grid cell. A
            // non-numeric index makes Integer.valueOf throw, and the outer catch handles it.
            queryHistory = ShanTooDatabase.queryHistory(book.bookId);
            if (queryHistory != null) {
                reRead = queryHistory.chapterindex;
                reReadChapterId = queryHistory.chapterid;
                tvReread.setText("继续 第" + (Integer.valueOf(reRead) + 1) + "话");
                // WHITE and BLACK are static constants on Color, so the new instance only serves
                // as a way to reach them.
                tvReread.setTextColor(new Color().WHITE);
                tvReread.setBackgroundResource(R.drawable.comic_reread);
                mAdapter.setReRead(Integer.valueOf(reRead));
            } else {//没有历史，那么立即阅读状态
                tvReread.setText("立即阅读");
                tvReread.setTextColor(new Color().BLACK);
                tvReread.setBackgroundResource(R.drawable.comic_uncollect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches stored chapter rows to book.chapters, a pipe-separated id list such as "a|b|c". With
     * no stored rows, it builds one row per id with index equal to its position, state FAILURE and
     * downsize "0", then saves them. If book.chapters is also empty, the current list is saved
     * unchanged. With stored rows of the same count, those rows are used. With a different count,
     * rows are rebuilt, saved and read back.
     */
    private void initChapterInfos(Book book) {
        queryChapters = ShanTooDatabase.queryChapters(book.bookId);
        if (queryChapters == null || queryChapters.size() == 0) {
            if (!TextUtils.isEmpty(book.chapters)) {
                chapters.clear();
                // The pipe is escaped because split takes a regular expression, where an unescaped
                // | means alternation.
                String[] chapterIds = book.chapters.split("\\|");
                for (int i = 0; i < chapterIds.length; i++) {
                    Chapter chapter = new Chapter();
                    chapter.bookId = book.bookId;
                    chapter.currentId = -1;
                    chapter.downLoad = "2";
                    chapter.index = String.valueOf(i);
                    chapter.cid = chapterIds[i];
                    chapter.state = State.FAILURE;
                    chapter.downsize = "0";
                    chapter.isSelectDown = false;
                    chapters.add(chapter);
                }
            }
            ShanTooDatabase.replaceChapters(chapters);
        } else {
            if (!TextUtils.isEmpty(book.chapters)) {
                String[] chapterIds = book.chapters.split("\\|");
                // Example: 3 stored rows and 5 ids. Rows 0 to 2 copy state and downsize from the
                // sorted stored rows, and rows 3 to 4 start as FAILURE with downsize "0". The
                // field is then replaced by the saved rows read back from the database.
                if (queryChapters.size() != chapterIds.length) {
                    Collections.sort(queryChapters, new SortByIndex());
                    for (int i = 0; i < chapterIds.length; i++) {
                        Chapter chapter = new Chapter();
                        chapter.bookId = book.bookId;
                        chapter.currentId = -1;
                        chapter.downLoad = "2";
                        chapter.index = String.valueOf(i);
                        chapter.cid = chapterIds[i];
                        // State is carried over by position in index order, not by matching cid.
                        if (i < queryChapters.size()) {
                            chapter.state = queryChapters.get(i).state;
                            chapter.downsize = queryChapters.get(i).downsize;
                            chapter.isSelectDown = true;
                        } else {
                            chapter.state = State.FAILURE;
                            chapter.downsize = "0";
                            chapter.isSelectDown = false;
                        }
                        chapters.add(chapter);
                    }
                    ShanTooDatabase.replaceChapters(chapters);
                    chapters = (ArrayList<Chapter>) ShanTooDatabase.queryChapters(book.bookId);
                } else {
                    chapters = (ArrayList<Chapter>) queryChapters;
                }
            }
        }
    }

    /**
     * Sets the title only when no name came from the intent. Names over 8 characters use 14sp and
     * are cut to 15 characters when longer than that; shorter names use 18sp. For example, a
     * 20-character name shows its first 15 characters at 14sp, and a 6-character name shows at
     * 18sp.
     */
    private void setTextView(Book book) {
        try {
            if (!TextUtils.isEmpty(book.bookName) && TextUtils.isEmpty(bookName)) {
                bookName = book.bookName;
                TextView textView = (TextView) findViewById(R.id.top_bar_title);
                if (bookName.length() > 8) {
                    if (bookName.length() > 15)
                        bookName = bookName.substring(0, 15);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
                textView.setText(bookName);
            }
            if (!TextUtils.isEmpty(book.authorName)) {
                tvAuthor.setText(book.authorName);
            }
            if (!TextUtils.isEmpty(book.categories)) {
                tvType.setText(book.categories);
            }
            changeViewCount(book.commentCount, tvComment);
            changeViewCount(book.praiseCount, tvDraise);
            changeViewCount(book.shareCount, tvShare);
            // Long.parseLong throws on non-numeric text. The catch below then leaves the shit
            // count, description and cover unset.
            if (!TextUtils.isEmpty(book.praiseCount) && !"0".equals(book.praiseCount)) {
                praiseNum = Long.parseLong(book.praiseCount);
            }

            if (!TextUtils.isEmpty(book.shitCount)) {
                tvDisclose.setText("吐槽:" + book.shitCount);
            }

            if (!TextUtils.isEmpty(book.brief)) {
                tvDescription.setText(book.brief);
                setDescription();
            }

            if (!TextUtils.isEmpty(book.coverKey)) {
                // The cover URL is IMAGEURL, then coverKey, then a fixed query suffix, loaded
                // asynchronously by the image loader.
                ImageLoader.getInstance().displayImage(ConstantValue.IMAGEURL + book.coverKey + "?imageView2/1/q/30", ivCover);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a count: blank when the text is empty or not above 0, the number itself up to 9999,
     * and "9999+" above that. For example, "12345" gives "9999+" and "0" gives "". Non-numeric
     * text or values beyond int range throw, and setTextView's catch handles that.
     */
    private void changeViewCount(String coutUpStr, TextView tv) {
        if (!TextUtils.isEmpty(coutUpStr) && Integer.parseInt(coutUpStr) > 0) {
            if (Integer.parseInt(coutUpStr) <= 9999) {
                tv.setText(coutUpStr);
            } else {
                tv.setText("9999+");
            }
        } else {
            tv.setText("");
        }
    }


    /**
     * 章节适配器
     */
    private class AutoAdapter extends BaseAdapter {

        /**
         * Holds the list passed at construction; initBookInfo passes the activity's current
         * chapters list.
         */
        private ArrayList<Chapter> chaps;
        /**
         * -1 means no cell is highlighted, since grid positions start at 0.
         */
        private int readPosition = -1;

        public AutoAdapter(ArrayList<Chapter> chaps) {
            this.chaps = chaps;
        }

        @Override
        public int getCount() {
            return chaps.size();
        }

        @Override
        public Object getItem(int location) {
            // Items are not exposed here; the click handler reads getDatas() by position instead.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * clear() empties the list object currently held, which can be the same object as the
         * activity's chapters field. When chap is null, the adapter keeps that emptied list.
         */
        public void setDatas(ArrayList<Chapter> chap) {
            chaps.clear();
            if (chap != null)
                chaps = chap;
            notifyDataSetChanged();
        }

        public ArrayList<Chapter> getDatas() {
            if (chaps != null)
                return chaps;
            return null;
        }

        public void setReRead(int position) {
            readPosition = position;
        }

        /**
         * Reuses row views through ViewHolder tags. The background shows downloaded ("1") or
         * normal, and the resume position overrides it with the reread background and white text.
         * Text colour is set in both branches because recycled views keep their old colour. The
         * label is index plus one, so "0" shows "1".
         */
        @Override
        public View getView(int position, View v, ViewGroup arg2) {
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(mContext, R.layout.textview_chapter, null);
                holder.tv_chapter = (TextView) v.findViewById(R.id.tvchapter);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            if ("1".equals(chaps.get(position).downLoad)) {
                holder.tv_chapter.setBackgroundResource(R.drawable.comic_download);
            } else {
                holder.tv_chapter.setBackgroundResource(R.drawable.comic_chapter_selector);
            }

            if (readPosition == position) {
                holder.tv_chapter.setBackgroundResource(R.drawable.comic_reread);
                holder.tv_chapter.setTextColor(new Color().WHITE);
            } else {
                holder.tv_chapter.setTextColor(new Color().BLACK);
            }
            holder.tv_chapter.setText(Integer.valueOf(chaps.get(position).index) + 1 + "" + "");

            return v;
        }

    }

    /**
     * Caches the chapter TextView in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_chapter;
    }

    @Override
    protected View.OnClickListener getRightViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComicDetailActivity.this, DownloadManagerActivity.class);
                intent.putExtra(ConstantValue.BookInfo.BID, bookId);
                intent.putExtra(ConstantValue.BookInfo.BOOKNAME, bookName);
                startActivityForResult(intent, request);
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collection://收藏
                // The toggle follows the button's current text rather than a stored flag. The UI,
                // and for removal also the local row, change at once, before the server replies;
                // addCollection sets the button back only on a network error.
                if (book != null) {
                    if (tvCollection.getText().toString().equals("已添加")) {
                        tvCollection.setText("放入书架");
                        tvCollection.setBackgroundResource(R.drawable.comic_collect_selector);
                        cancelCollection();
                        if (ConstantValue.UserInfos.isLogined()) {
                            // userId holds whatever the last initBookInfo, addCollection or
                            // cancelCollection call stored.
                            ShanTooDatabase.deleteCollectBookId(bookId,userId);
                        }else {
                            ShanTooDatabase.deleteCollectBookId(bookId,"local");
                        }

                    } else if (tvCollection.getText().toString().equals("放入书架")){
                        tvCollection.setText("已添加");
                        tvCollection.setBackgroundResource(R.drawable.comic_collect);
                        addCollection(bookId, "1|1", 1);
                    }
                }
                break;
            case R.id.reread:
                updatePid();
                break;
            case R.id.praise_layout:
                try {
                    // 点赞
                    if (ConstantValue.UserInfos.isLogged(mContext)) {
                        // Praise works only when isLogged reports true. isPraise is set before the
                        // request and stays true even if it fails, so further taps only show a
                        // toast.
                        if (!isPraise) {
                            isPraise = true;
                            //加动效
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                // The animation runs only on API level 11 (HONEYCOMB) and above.
                                PraiseAnimUtils.getPraiseAnim(mContext, ivPraise);
                            }

                            StApplication.getStApi().getPraiseNum(ConstantValue.UserInfos.getUserId(), "", "", bookId, "CARTOON", "", new Response.Listener<BaseEntity>() {
                                @Override
                                public void onResponse(BaseEntity response) {
                                    if ("1000".equals(response.code)) {
                                        // praiseNum itself is not increased; the view shows it
                                        // plus one. With praiseCount "41" the view shows "42".
                                        // Code "5010" shows the same plus a toast, and any other
                                        // code puts the unpraised icon back.
                                        tvDraise.setText(String.valueOf(praiseNum + 1));
                                        ivPraise.setBackgroundResource(R.drawable.icon_praised);
                                    } else if ("5010".equals(response.code)) {
                                        tvDraise.setText(String.valueOf(praiseNum + 1));
                                        ivPraise.setBackgroundResource(R.drawable.icon_praised);
                                        ToastView.showToast(mContext, "已阅(´•ω•`)", 1500);
                                    } else {
                                        ivPraise.setBackgroundResource(R.drawable.icon_praise);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }
                            });
                        } else {
                            Toast.makeText(mContext, "已阅(´•ω•`)", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.comment_layout:
                if (book == null) break;
                //跳转到评论页面
                Intent intent = new Intent(mContext, BookCommentActivity.class);
                intent.putExtra(ConstantValue.BookInfo.BID, bookId);
                intent.putExtra(ConstantValue.BookInfo.BOOKNAME, bookName);
                // This reads book directly, which is safe because book details have loaded.
                intent.putExtra(ConstantValue.BookInfo.COMMENTCOUNT, book.commentCount);
                // Request code 1028 differs from `request`, so returning from comments does not
                // send the refresh broadcasts.
                startActivityForResult(intent, 1028);
                break;
            case R.id.share_layout:
                // 分享
                //友盟分享
                try {
                    // The share window is created lazily and reused. A tap while it is showing
                    // dismisses it instead of showing it again.
                    if (shareWindow == null) {
                        shareWindow = new UmShareWindow(mContext);
                    }
                    String shimage = "";
                    if (book != null && !TextUtils.isEmpty(book.coverKey)) {
                        shimage = book.coverKey;
                    }
                    if (shareWindow != null && shareWindow.isShowing()) {
                        shareWindow.dismiss();
                    } else {
                        // Reads book.bookId. While book is still null, the exception is caught
                        // below and no window appears.
                        String shareUrl = ConstantValue.SHARE_BOOK_KEY + book.bookId;
                        shareWindow.setInfos("我在看这部漫画：" + bookName + " ",
                                "我在看这部漫画：" + bookName + " ", shareUrl, mContext, R.drawable.start_icon, ConstantValue.IMAGEURL + shimage);
                        // 设置动画
                        shareWindow.setAnimationStyle(R.style.PopupAnimation);
                        // 显示窗口
                        shareWindow.showAtLocation(findViewById(R.id.cover), Gravity.BOTTOM, 0, 0);
                    }
                    // Registers the share-success callback each time this case runs, including
                    // when the tap only dismissed the window.
                    shareCallBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.zk:
            case R.id.description:
                //描述控制
                try {
                    // Estimated lines = text length / characters per line. For example, 150
                    // characters with 20 per line gives 7.5, which is over 3, so the text toggles:
                    // exactly 3 visible lines expands to 100 with the collapse arrow, otherwise it
                    // collapses back to 3. At 3 or fewer estimated lines it stays at 3.
                    if (((double) tvDescription.getText().length() / getTextCount(tvDescription)) > 3) {
                        if (3 == tvDescription.getLineCount()) {
                            tvDescription.setMaxLines(100);
                            ivArrow.setImageResource(R.drawable.arrow_zl);
                        } else {
                            tvDescription.setMaxLines(3);
                            ivArrow.setImageResource(R.drawable.arrow_zk);
                        }
                    } else {
                        tvDescription.setMaxLines(3);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }

    }

    /**
     * Approximates characters per line as measured width divided by text size in pixels, such as
     * 600 / 30 = 20. It returns 20 before measurement. If the int text size is 0, the division
     * throws and 20 is kept.
     */
    private int getTextCount(TextView textView) {
        int textCount = 20;
        try {
            if (textView.getMeasuredWidth() != 0)
                textCount = textView.getMeasuredWidth() / (int) textView.getPaint().getTextSize();
        } catch (Exception ex) {
        }
        return textCount;
    }

    /**
     * First passes the result to the share library's SSO handler when one matches the request
     * code. Then, for the shared request code, it broadcasts COLLECT_EDIT and collect_history_edit
     * so bookshelf and history screens reload; this screen's own views are not reloaded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = UmShareWindow.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == request) {
            try {
                Intent intent = new Intent("COLLECT_EDIT");
                intent.putExtra("add_collect_to_bookshelf", "add_collect_to_bookshelf");

                sendBroadcast(intent);

                Intent intent1 = new Intent("collect_history_edit");
                intent1.putExtra("history_refresh", "history_refresh");
                sendBroadcast(intent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks a chapter downloaded when the folder downloadDir/bookId/cid exists and holds exactly
     * `pages` files. For example, pages "24" with 24 files sets downLoad "1" and saves the row. It
     * only sets the mark and never clears it. A non-numeric pages value throws into initBookInfo's
     * catch.
     */
    public void resertChapter(List<Chapter> chapters) {
        String downloadDir = ConstantValue.downloadDir;
        if (chapters != null && chapters.size() > 0)
            for (int i = 0; i < chapters.size(); i++) {
                File file = new File(downloadDir + File.separator + bookId + File.separator + chapters.get(i).cid);

                // 本地缓存目录和远程页数目录一致的话，则为已下载
                if (!TextUtils.isEmpty(chapters.get(i).pages) && file.isDirectory()) {

                    if (Integer.valueOf(chapters.get(i).pages) == file.listFiles().length) {

                        chapters.get(i).downLoad = "1";
                        ShanTooDatabase.replaceChapter(chapters.get(i));
                    }

                }


            }

    }


    /**
     * Compares index values as numbers, so "10" sorts after "9"; plain string order would put it
     * before "2".
     */
    private class SortByIndex implements Comparator<Chapter> {
        @Override
        public int compare(Chapter o1, Chapter o2) {
            int comulgn1 = Integer.valueOf(o1.index);
            int comulgn2 = Integer.valueOf(o2.index);

            if (comulgn1 > comulgn2) {
                return 1;
            } else if (comulgn1 < comulgn2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * On a chapter-download broadcast, it reloads every chapter row for this book, sorts them and
     * swaps them into the existing adapter; the intent's contents are not read. readPosition is
     * untouched, so the resume highlight stays.
     */
    private class DownLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Chapter> cp = (ArrayList<Chapter>) ShanTooDatabase.queryChapters(bookId);
            if (cp != null && mAdapter != null) {
                Collections.sort(cp, new SortByIndex());
                mAdapter.setDatas(cp);
            }
        }
    }

    /**
     * Re-reads the cached book from the database and reruns initBookInfo. If no row exists, the
     * null book makes initChapterInfos throw, so initBookInfo's catch skips the remaining updates.
     */
    private class BookCommentNumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Book book = db.queryBookByBookId(bookId);
            initBookInfo(book);
        }
    }

    /**
     * Hides the arrow, then after 500 ms estimates lines the same way onClick does. Above 3 it
     * shows the expand arrow. Otherwise the arrow stays hidden, and non-empty text is capped at 3
     * lines.
     */
    private void setDescription() {
        ivArrow.setVisibility(View.GONE);
        Handler handle = new Handler();
        // 延迟执行，等描述文字测量完成后再计算行数
        handle.postDelayed(new Runnable() {

            @Override
            public void run() {
                double ln = (double) tvDescription.getText().length() / getTextCount(tvDescription);
                if (ln > 3) {
                    ivArrow.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.arrow_zk);
                } else {
                    if (ln == 0) {
                        ivArrow.setVisibility(View.GONE);
                    } else {
                        ivArrow.setVisibility(View.GONE);
                        tvDescription.setMaxLines(3);
                    }
                }


            }
        }, 500);

    }

    /**
     * After a successful share, reports the platform to the API. On "1000" with non-null data, it
     * shows the returned data as the share count directly, without changeViewCount's 9999+ cap.
     */
    private void shareCallBack() {
        shareWindow.setShareSuccess(new ShareSuccess() {
            @Override
            public void success(String platform) {
                StApplication.getStApi().getShareNum(bookId, "CARTOON", ConstantValue.UserInfos.getUserId(), "我正在看一部不错的漫画：" + bookName, platform + "", new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        if ("1000".equals(response.code)) {
                            if (response.data != null) {
                                tvShare.setText(response.data);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        });
    }

    /**
     * Back while the share window shows: the dim background fades out, the window is dismissed 100
     * ms later and set to null so the next share creates a new one, and the key is consumed.
     * Without a background view, back falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareWindow != null && shareWindow.isShowing()) {
                LinearLayout blackView = shareWindow.getBgView();
                if (blackView != null) {
                    blackView.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_fade_out);
                    blackView.startAnimation(animation);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shareWindow != null) {
                                shareWindow.dismiss();
                                shareWindow = null;
                            }
                        }
                    }, 100);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Analytics page start and end are paired in onResume and onPause under the same TAG.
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

    /**
     * Unregisters both receivers from initViews and dismisses any showing share window before the
     * base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (loadReceiver != null)
            unregisterReceiver(loadReceiver);
        if (resetReceiver != null) {
            unregisterReceiver(resetReceiver);
        }
        if (shareWindow != null) {
            if (shareWindow.isShowing()) {
                shareWindow.dismiss();
            }
            shareWindow = null;
        }
        super.onDestroy();
    }
}
