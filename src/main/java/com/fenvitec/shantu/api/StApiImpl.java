/*
 * Implements the StApi calls as Volley requests against one backend. Each method joins
 * ConstantValue.BaseURL with fixed path segments, builds a request object bound to the caller's
 * success and error listeners, fills its named parameters and hands it to the RequestQueue that
 * StApplication supplied when this instance was built. Apart from that queue and the static values
 * in ConstantValue, the methods share no state, and only addFeed and getNotices read the stored
 * current user from ConstantValue.UserInfos. Nothing runs synchronously: RequestQueue.add
 * schedules the network work and returns the same request, which callers may keep in order to
 * cancel it, and results arrive later through the listeners. Most methods tag the request with an
 * appId header taken from ConstantValue.appId, while getImageHost and getClientRegister add no
 * header.
 */
package com.fenvitec.shantu.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fenvitec.shantu.api.model.ActivityDetailRequest;
import com.fenvitec.shantu.api.model.AddBookToShelf;
import com.fenvitec.shantu.api.model.AddCommentRequest;
import com.fenvitec.shantu.api.model.AddDynamicImgRequest;
import com.fenvitec.shantu.api.model.AddFavoriteRequest;
import com.fenvitec.shantu.api.model.AddFocusRequest;
import com.fenvitec.shantu.api.model.AddShitRequest;
import com.fenvitec.shantu.api.model.AttentionTopicRequest;
import com.fenvitec.shantu.api.model.AttentionUserTopicRequest;
import com.fenvitec.shantu.api.model.BaseRequest;
import com.fenvitec.shantu.api.model.BookCategoryRequest;
import com.fenvitec.shantu.api.model.BookCommentsRequest;
import com.fenvitec.shantu.api.model.BookDetailRequest;
import com.fenvitec.shantu.api.model.BookFinishedRequest;
import com.fenvitec.shantu.api.model.BookListRequest;
import com.fenvitec.shantu.api.model.BookRecentUpdateRequest;
import com.fenvitec.shantu.api.model.BookSearchRequest;
import com.fenvitec.shantu.api.model.BookShitListRequest;
import com.fenvitec.shantu.api.model.BookshelfRequest;
import com.fenvitec.shantu.api.model.CancelFavoriteRequest;
import com.fenvitec.shantu.api.model.CancelFocusRequest;
import com.fenvitec.shantu.api.model.CancelNewFromBookshelfRequest;
import com.fenvitec.shantu.api.model.CancleAttentionTopicRequest;
import com.fenvitec.shantu.api.model.CategoryBooksRequest;
import com.fenvitec.shantu.api.model.ChapterRequest;
import com.fenvitec.shantu.api.model.ClearNewFansHintRequest;
import com.fenvitec.shantu.api.model.CommentBookRequest;
import com.fenvitec.shantu.api.model.DeleteBookShitRequest;
import com.fenvitec.shantu.api.model.DeleteFromBookshelfRequest;
import com.fenvitec.shantu.api.model.DeletePicRequest;
import com.fenvitec.shantu.api.model.DynamicDeleteRequest;
import com.fenvitec.shantu.api.model.DynamicListRequest;
import com.fenvitec.shantu.api.model.DynamicRecommendRequest;
import com.fenvitec.shantu.api.model.DynamicReportRequest;
import com.fenvitec.shantu.api.model.EditDetailRequest;
import com.fenvitec.shantu.api.model.FeedBackRequest;
import com.fenvitec.shantu.api.model.FeedDetailRequest;
import com.fenvitec.shantu.api.model.FeedFocusListRequest;
import com.fenvitec.shantu.api.model.FeedTopicHotRequest;
import com.fenvitec.shantu.api.model.GetBigStarRequest;
import com.fenvitec.shantu.api.model.GetNewFansHintRequest;
import com.fenvitec.shantu.api.model.GetSignStatusRequest;
import com.fenvitec.shantu.api.model.GetTopicFeedListRequest;
import com.fenvitec.shantu.api.model.GetUserFocusListRequest;
import com.fenvitec.shantu.api.model.GetUserFocusStatusRequest;
import com.fenvitec.shantu.api.model.HintNumberRequest;
import com.fenvitec.shantu.api.model.HostRequest;
import com.fenvitec.shantu.api.model.HotBannerRequest;
import com.fenvitec.shantu.api.model.LoginRequest;
import com.fenvitec.shantu.api.model.ModifyBackgroundRequest;
import com.fenvitec.shantu.api.model.MyAlbumsRequest;
import com.fenvitec.shantu.api.model.MyFavoritesRequest;
import com.fenvitec.shantu.api.model.MyFeedRequest;
import com.fenvitec.shantu.api.model.ObtainUserOfTopicRequest;
import com.fenvitec.shantu.api.model.OpsHotRequest;
import com.fenvitec.shantu.api.model.OpsUserlikesRequest;
import com.fenvitec.shantu.api.model.PraiseListRequest;
import com.fenvitec.shantu.api.model.QueryCommentRequest;
import com.fenvitec.shantu.api.model.QueryFeedRequest;
import com.fenvitec.shantu.api.model.QueryNoticeRequest;
import com.fenvitec.shantu.api.model.RegisterRequest;
import com.fenvitec.shantu.api.model.SavePicRequest;
import com.fenvitec.shantu.api.model.SelectDetailRequest;
import com.fenvitec.shantu.api.model.SignatureRequest;
import com.fenvitec.shantu.api.model.TopicOfMsgRequest;
import com.fenvitec.shantu.api.model.TopicUserListRequest;
import com.fenvitec.shantu.api.model.UpdateBookReadIndexRequest;
import com.fenvitec.shantu.api.model.UserFeedsRequest;
import com.fenvitec.shantu.api.model.UserHomeRequest;
import com.fenvitec.shantu.api.model.UserMessagesRequest;
import com.fenvitec.shantu.api.model.UserSignRequest;
import com.fenvitec.shantu.api.model.VersionUpgrapeRequest;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.ActivityBean;
import com.fenvitec.shantu.data.AlbumsData;
import com.fenvitec.shantu.data.BannerData;
import com.fenvitec.shantu.data.BaseEntity;
import com.fenvitec.shantu.data.BookCategoryList;
import com.fenvitec.shantu.data.BookComments;
import com.fenvitec.shantu.data.BookDetail;
import com.fenvitec.shantu.data.Books;
import com.fenvitec.shantu.data.ChapterDetail;
import com.fenvitec.shantu.data.CommentInfo;
import com.fenvitec.shantu.data.Datas;
import com.fenvitec.shantu.data.DynamicListInfo;
import com.fenvitec.shantu.data.DynamicRecommendInfo;
import com.fenvitec.shantu.data.FeedBackInfo;
import com.fenvitec.shantu.data.FeedDetailBean;
import com.fenvitec.shantu.data.FeedTopic;
import com.fenvitec.shantu.data.Hand;
import com.fenvitec.shantu.data.HintNumber;
import com.fenvitec.shantu.data.Host;
import com.fenvitec.shantu.data.LabelFeedListBean;
import com.fenvitec.shantu.data.OpsHotBean;
import com.fenvitec.shantu.data.PraiseList;
import com.fenvitec.shantu.data.ReUserInfo;
import com.fenvitec.shantu.data.RegisterInfo;
import com.fenvitec.shantu.data.SearchBooks;
import com.fenvitec.shantu.data.Shit;
import com.fenvitec.shantu.data.Shits;
import com.fenvitec.shantu.data.TopicOfMsgInfo;
import com.fenvitec.shantu.data.UserAttentionTopic;
import com.fenvitec.shantu.data.UserDetail;
import com.fenvitec.shantu.data.UserFeedsBean;
import com.fenvitec.shantu.data.UserListBean;
import com.fenvitec.shantu.data.UserMessages;
import com.fenvitec.shantu.data.UserOfTopicInfo;
import com.fenvitec.shantu.data.VersionInfo;
import com.fenvitec.shantu.data.template.UserLikeBean;
import com.fenvitec.shantu.utils.CommonUtils;
import com.fenvitec.shantu.utils.ConstantValue;

public class StApiImpl implements StApi {

    /**
     * Assigned once in the constructor and final, so every request built by any method of this
     * instance goes into the same queue returned by StApplication.getRequestQueue().
     */
    private final RequestQueue mRequestQueue;

    public StApiImpl() {
        // The return value is unused, so this call matters only for its effects. It stays ahead of
        // the next line so that it runs before the queue is read.
        StApplication.get();
        // If this returned null, every later mRequestQueue.add call would throw
        // NullPointerException, so the application's queue has to exist before any StApiImpl is
        // constructed.
        mRequestQueue = StApplication.getRequestQueue();
    }

    /**
     * 查看书籍详情
     * @see StApi#getBookDetail(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getBookDetail(String bookId, String appId, String userId, Listener<BookDetail> listener,
            ErrorListener errorListener) {
        // The URL is built by plain string concatenation, giving BaseURL/book/bookDetail. No
        // separator is inserted after BaseURL, so a BaseURL that ends with a slash would produce a
        // double slash here and in every other method.
        String url = ConstantValue.BaseURL + "/book" + "/bookDetail";
        BookDetailRequest request = new BookDetailRequest(url, listener, errorListener);
        request.addParams("bookId", bookId);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        // The header value comes from ConstantValue.appId, not from any argument, so every request
        // that sets it carries the configured id no matter what the caller passes.
        request.setHeader("appId", ConstantValue.appId);
        // Volley's add only enqueues the request and returns that same object. The BookDetail
        // reaches the listener later, so nothing about the result is known when this method
        // returns.
        return mRequestQueue.add(request);
    }

    /**
     * 书籍搜索
     * @see StApi#getSearchBooks(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getSearchBooks(String appId, String key, Listener<SearchBooks> listener,
            ErrorListener errorListener) {
        // Both values come from arguments. The key is not checked or trimmed here, so an empty or
        // null search term reaches addParams unchanged.
        String url = ConstantValue.BaseURL + "/book" + "/search";
        BookSearchRequest request = new BookSearchRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("key", key);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取主页Banner
     * @see StApi#getHomeBanner(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getHomeBanner(String appId, String channelType, Listener<BannerData> listener,
            ErrorListener errorListener) {
        // The /v2.3 segment is part of the endpoint path, so the full URL is
        // BaseURL/ads/posters/v2.3, and editing that segment addresses a different server route.
        String url = ConstantValue.BaseURL + "/ads" + "/posters" + "/v2.3";
        HotBannerRequest request = new HotBannerRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        // channelType is forwarded exactly as the caller gives it. Nothing here maps or validates
        // it.
        request.addParams("channelType", channelType);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取全部热榜
     * @see StApi#getHomeHotList(String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getHomeHotList(String appId, Listener<Books> listener, ErrorListener errorListener) {
        // Uses BookListRequest, the same class as getAllBooks, so both hand their listener a
        // Books. Apart from the header value, only the path /recommend/hotBooks sets the two calls
        // apart.
        String url = ConstantValue.BaseURL + "/recommend" + "/hotBooks";
        BookListRequest request = new BookListRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取主机图片host地址
     * @see StApi#getImageHost(com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getImageHost(Listener<Host> listener, ErrorListener errorListener) {
        // The only method that builds a request with neither parameters nor an appId header. It
        // carries just the URL BaseURL/host and the two listeners.
        String url = ConstantValue.BaseURL + "/host";
        HostRequest request = new HostRequest(url, listener, errorListener);
        return mRequestQueue.add(request);
    }

    /**
     * 获取书本下载地址
     * @see StApi#getChapters(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getChapters(String bookId, String chapterId, String appId, Listener<ChapterDetail> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/book/chapter/download. The book and chapter ids are sent together,
        // and the listener receives a ChapterDetail.
        String url = ConstantValue.BaseURL + "/book" + "/chapter" + "/download";
        ChapterRequest request = new ChapterRequest(url, listener, errorListener);
        request.addParams("bookId", bookId);
        request.addParams("chapterId", chapterId);
        // Here the appId parameter comes from the argument while the header below uses
        // ConstantValue.appId, so a caller passing another id sends two different values.
        request.addParams("appId", appId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 书城列表
     * @see StApi#getBookCategory(String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getBookCategory(String appId, Listener<BookCategoryList> listener, ErrorListener errorListener) {
        // The literal "/category/list" holds two segments with its own slash, giving
        // BaseURL/book/category/list. The listener receives a BookCategoryList.
        String url = ConstantValue.BaseURL + "/book" + "/category/list";
        BookCategoryRequest request = new BookCategoryRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 书城全部小说（最新更新）
     * @see StApi#getRecentUpdatedBooks(String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getRecentUpdatedBooks(String appId, Listener<Books> listener, ErrorListener errorListener) {
        // Only the app id is sent, with no paging arguments, unlike getFinishedBooks below. The
        // listener receives a Books.
        String url = ConstantValue.BaseURL + "/book" + "/recentUpdated";
        BookRecentUpdateRequest request = new BookRecentUpdateRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 书城完结列表
     * @see StApi#getFinishedBooks(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getFinishedBooks(String appId, String pageNum, String rows, Listener<Books> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/book/bookFinished. pageNum and rows arrive as strings and are
        // forwarded unchanged, so the caller formats the numbers, for example page "2" with rows
        // "10". No range check is made here.
        String url = ConstantValue.BaseURL + "/book" + "/bookFinished";
        BookFinishedRequest request = new BookFinishedRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("pageNum", pageNum);
        request.addParams("rows", rows);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 分类书籍列表
     * @see StApi#getCategoryBooks(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getCategoryBooks(String appId, String categoryId, Listener<Books> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/book/category/books. The request is keyed by categoryId, and the
        // listener gets the same Books type as the other book lists in this class.
        String url = ConstantValue.BaseURL + "/book" + "/category/books";
        CategoryBooksRequest request = new CategoryBooksRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("categoryId", categoryId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取书架列表
     * @see StApi#getBookshelf(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getBookshelf(String appId, String useId, Listener<Books> listener, ErrorListener errorListener) {
        // The Java parameter is spelled useId, but it is sent under the key userId, which is the
        // name the server receives. The path is BaseURL/bookmark/shelf/list.
        String url = ConstantValue.BaseURL + "/bookmark" + "/shelf" + "/list";
        BookshelfRequest request = new BookshelfRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("userId", useId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 发起客户端注册请求
     * @see StApi#getClientRegister(String, String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getClientRegister(String osVersion, String mac, String source, String mobileVersion,
            String mobile, Listener<RegisterInfo> listener, ErrorListener errorListener) {
        // Device registration sets no appId header, unlike most calls here. It mixes device facts
        // supplied by the caller with values read locally in the lines below.
        String url = ConstantValue.BaseURL + "/device/register";
        RegisterRequest request = new RegisterRequest(url, listener, errorListener);
        request.addParams("osVersion", osVersion);
        request.addParams("mac", mac);
        request.addParams("source", source);
        request.addParams("mobileVersion", mobileVersion);
        request.addParams("mobile", mobile);
        // The value from CommonUtils.getTotalMemory() goes through Integer.valueOf and is divided
        // by 1024 as an int, which drops the remainder: 2,000,000 becomes 1953. If that value is a
        // String that is not a decimal integer, Integer.valueOf throws NumberFormatException and
        // no request is queued.
        request.addParams("memory", Integer.valueOf(CommonUtils.getTotalMemory()) / 1024);
        // Width and height are joined by a pipe, width first, so a 1080 by 1920 screen is sent as
        // "1080|1920". Whatever the two static fields hold at call time is used, so they need to
        // be set before registering.
        request.addParams("resolution", ConstantValue.sScreenWidth + "|" + ConstantValue.sScreenHeight);
        // The core count from CommonUtils.getNumCores() is added as returned, with no conversion.
        request.addParams("cpu", CommonUtils.getNumCores());
        return mRequestQueue.add(request);
    }

    /**
     * 用户登陆
     * @see StApi#getUserLogin(String, String, String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getUserLogin(String appId, String account, String nickName, String profileUrl,
            String channel, String clientId, Listener<ReUserInfo> listener, ErrorListener errorListener) {
        // The account is sent together with the profile fields nickName and profileUrl, plus
        // channel and clientId, in one request. The listener receives a ReUserInfo.
        String url = ConstantValue.BaseURL + "/user/login";
        LoginRequest request = new LoginRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        // The appId parameter comes from the argument, while the header set just above always
        // carries ConstantValue.appId.
        request.addParams("appId", appId);
        request.addParams("account", account);
        request.addParams("nickName", nickName);
        request.addParams("profileUrl", profileUrl);
        request.addParams("channel", channel);
        request.addParams("clientId", clientId);
        return mRequestQueue.add(request);
    }

    /**
     * 用户反馈
     * @see StApi#getFeedBack(String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getFeedBack(String appId, String userId, String content,
            Listener<FeedBackInfo> listener, ErrorListener errorListener) {
        // The URL is BaseURL/user/feedback. The feedback text goes under the key content together
        // with userId and appId, and the listener receives a FeedBackInfo.
        String url = ConstantValue.BaseURL + "/user/feedback";
        FeedBackRequest request = new FeedBackRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("userId", userId);
        // content is not checked for length or emptiness here. An empty string is forwarded as it
        // is.
        request.addParams("content", content);
        return mRequestQueue.add(request);
    }

    /**
     * 删除收藏
     * @see StApi#deleteBookshelfBook(String, String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> deleteBookshelfBook(String appId, String useId, String markIds, String bookId,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The URL is BaseURL/bookmark/shelf/delete. markIds and bookId are both sent as single
        // strings, with no local check that they belong together.
        String url = ConstantValue.BaseURL + "/bookmark" + "/shelf" + "/delete";
        DeleteFromBookshelfRequest request = new DeleteFromBookshelfRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("userId", useId);
        request.addParams("markIds", markIds);
        request.addParams("bookId", bookId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 添加书签
     * @see StApi#addBookshelfBook(String, String, String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> addBookshelfBook(String appId, String userId, String bookId, String chapterNum,
            String readIndex,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // Creates a shelf entry at the given chapterNum and readIndex. A later updateBookReadIndex
        // call moves the read position, but it addresses the entry by markId instead of by user
        // and book.
        String url = ConstantValue.BaseURL + "/bookmark" + "/shelf" + "/add";
        AddBookToShelf request = new AddBookToShelf(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("userId", userId);
        request.addParams("bookId", bookId);
        request.addParams("chapterNum", chapterNum);
        request.addParams("readIndex", readIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 更新阅读位置
     * @see StApi#updateBookReadIndex(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> updateBookReadIndex(String appId, String markId, String readIndex,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The entry is addressed by markId alone, without user or book, so the caller must already
        // hold the markId of that shelf entry.
        String url = ConstantValue.BaseURL + "/bookmark" + "/shelf" + "/updateReadIndex";
        UpdateBookReadIndexRequest request = new UpdateBookReadIndexRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("markId", markId);
        request.addParams("readIndex", readIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 增加用户笔记
     * @see StApi#addBookShit(String, String, String, String, String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> addBookShit(String appId, String authorId, String bookId, String chapterId,
            String pageId, String shitContent, String xLine, String yLine, Listener<Shit> listener,
            ErrorListener errorListener) {
        // Stores a note at a position: bookId, chapterId and pageId locate the page, and xLine
        // with yLine give the spot on it, all as strings. The listener receives the stored Shit.
        String url = ConstantValue.BaseURL + "/book" + "/shit" + "/add";
        AddShitRequest request = new AddShitRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("authorId", authorId);
        request.addParams("bookId", bookId);
        request.addParams("chapterId", chapterId);
        request.addParams("pageId", pageId);
        request.addParams("shitContent", shitContent);
        request.addParams("xLine", xLine);
        request.addParams("yLine", yLine);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 读取本书笔记
     * @see StApi#getBookShits(String, String, String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getBookShits(String appId, String bookId, String chapterId, String pageId,
            String pageIndex, String rows, Listener<Shits> listener, ErrorListener errorListener) {
        // The URL is BaseURL/book/shit/list. Notes are filtered by book, chapter and page, and
        // pageIndex selects which slice of the results is returned.
        String url = ConstantValue.BaseURL + "/book" + "/shit" + "/list";
        BookShitListRequest request = new BookShitListRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("bookId", bookId);
        request.addParams("chapterId", chapterId);
        request.addParams("pageId", pageId);
        request.addParams("pageIndex", pageIndex);
        request.addParams("rows", "20");
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 书籍评论
     * @see StApi#commentBook(String, String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> commentBook(String appId, String userId, String bookId, String replyFloorNumber,
            String content, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The URL is BaseURL/book/comment/generate. The comment text is sent with replyFloorNumber
        // exactly as given, and the listener gets only a BaseEntity, so no comment object comes
        // back.
        String url = ConstantValue.BaseURL + "/book" + "/comment" + "/generate";
        CommentBookRequest request = new CommentBookRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("userId", userId);
        request.addParams("bookId", bookId);
        request.addParams("replyFloorNumber", replyFloorNumber);
        request.addParams("content", content);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 删除笔记
     * @see StApi#deleteShit(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> deleteShit(String appId, String shitId, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // Deletion is keyed by shitId alone. No user id is sent with this request.
        String url = ConstantValue.BaseURL + "/book" + "/shit" + "/delete";
        DeleteBookShitRequest request = new DeleteBookShitRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("shitId", shitId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 动态信息上传
     * @see StApi#addFeed(String, String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> addFeed(String userId, String content, String topicNames, String pic, String imageInfos,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The /v2.1 segment selects that version of the feed-creation endpoint. A plain
        // BaseRequest is used, so its listener receives a BaseEntity.
        String url = ConstantValue.BaseURL + "/feed" + "/generate" + "/v2.1";
        BaseRequest request = new BaseRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        // nickName and profileUrl are read from the stored current user rather than from
        // arguments. If ConstantValue.UserInfos.getUser() returns null, this line throws
        // NullPointerException before anything is queued.
        request.addParams("nickName", ConstantValue.UserInfos.getUser().nickName);
        request.addParams("profileUrl", ConstantValue.UserInfos.getUser().profileUrl);
        request.addParams("content", content);
        request.addParams("topicNames", topicNames);
        // The pic argument goes under the key picture. imageInfos goes under its own key, and each
        // is a single string value.
        request.addParams("picture", pic);
        request.addParams("imageInfos", imageInfos);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 版本升级
     * @see StApi#getVersionUpgrade(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getVersionUpgrade(String appId, String system, Listener<VersionInfo> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/version/upgrade. system is forwarded as the caller gives it, and the
        // listener receives a VersionInfo.
        String url = ConstantValue.BaseURL + "/version/upgrade";
        VersionUpgrapeRequest request = new VersionUpgrapeRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("system", system);
        return mRequestQueue.add(request);
    }

    /**
     * 获得服务器所有书列表
     * @see StApi#getAllBooks(String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getAllBooks(String appId, Listener<Books> listener, ErrorListener errorListener) {
        // Shares BookListRequest with getHomeHotList. This call targets BaseURL/book/list, and its
        // header takes the appId argument instead of ConstantValue.appId.
        String url = ConstantValue.BaseURL + "/book" + "/list";
        BookListRequest request = new BookListRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.setHeader("appId", appId);
        return mRequestQueue.add(request);
    }

    /**
     * 推荐热门狗血动态
     * @see StApi#recommendHotFeeds(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> recommendHotFeeds(String appId, String userId, Listener<DynamicRecommendInfo> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/recommend/hotFeeds. userId is sent with appId, and the listener
        // receives a DynamicRecommendInfo.
        String url = ConstantValue.BaseURL + "/recommend" + "/hotFeeds";
        DynamicRecommendRequest request = new DynamicRecommendRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("userId", userId);
        return mRequestQueue.add(request);
    }

    /**
     * 删除动态
     * @see StApi#deleteDynamic(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> deleteDynamic(String appId, String userId, String feedId,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The URL is BaseURL/feed/delete. Both userId and feedId are sent, neither is checked
        // here, and the listener gets a plain BaseEntity.
        String url = ConstantValue.BaseURL + "/feed" + "/delete";
        DynamicDeleteRequest request = new DynamicDeleteRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("userId", userId);
        request.addParams("feedId", feedId);
        return mRequestQueue.add(request);
    }

    /**
     * 狗血动态举报
     * @see StApi#reportDynamicNews(String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> reportDynamicNews(String appId, String feedId, String content, String userId,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The URL is BaseURL/feed/report. The report text goes under content, alongside the feedId
        // being reported and the reporting userId.
        String url = ConstantValue.BaseURL + "/feed" + "/report";
        DynamicReportRequest request = new DynamicReportRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("feedId", feedId);
        request.addParams("content", content);
        request.addParams("userId", userId);
        return mRequestQueue.add(request);
    }

    /**
     * 增加动态图片
     * @see StApi#addDynamicMsgImg(String, String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> addDynamicMsgImg(String appId, String feedId, String userId, String imgIndex,
            String pictures, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The single literal "/feed/generate/imgs" holds three segments. The target feed is named
        // by feedId, and imgIndex and pictures are each sent as one string value.
        String url = ConstantValue.BaseURL + "/feed/generate/imgs";
        AddDynamicImgRequest request = new AddDynamicImgRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("feedId", feedId);
        request.addParams("userId", userId);
        request.addParams("imgIndex", imgIndex);
        request.addParams("pictures", pictures);
        return mRequestQueue.add(request);
    }

    /**
     * 找某个话题下的动态
     * @see StApi#findTopicOfMsg(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> findTopicOfMsg(String appId, String topicId, String pageNum, Listener<TopicOfMsgInfo> listener,
            ErrorListener errorListener) {
        // The literal "/feed/topic/list" holds all three segments in one string. Paging here uses
        // the key pageNum, whereas getTopicFeedList further down pages a topic's feeds with
        // pageIndex.
        String url = ConstantValue.BaseURL + "/feed/topic/list";
        TopicOfMsgRequest request = new TopicOfMsgRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("topicId", topicId);
        request.addParams("pageNum", pageNum);
        return mRequestQueue.add(request);
    }

    /**
     * 关注话题
     * @see StApi#attentionTopic(String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> attentionTopic(String appId, String topicId, String userId,
            String topicName, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The URL is BaseURL/feed/follow. Both topicId and topicName are sent, while
        // cancleAttentionTopic below sends only topicId.
        String url = ConstantValue.BaseURL + "/feed" + "/follow";
        AttentionTopicRequest request = new AttentionTopicRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("topicId", topicId);
        request.addParams("userId", userId);
        request.addParams("topicName", topicName);
        return mRequestQueue.add(request);
    }

    /**
     * 取消关注话题
     * @see StApi#cancleAttentionTopic(String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> cancleAttentionTopic(String appId, String topicId, String userId,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The same keys as attentionTopic, minus topicName, at the path segment cancelFollow.
        String url = ConstantValue.BaseURL + "/feed" + "/cancelFollow";
        CancleAttentionTopicRequest request = new CancleAttentionTopicRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("topicId", topicId);
        request.addParams("userId", userId);
        return mRequestQueue.add(request);
    }

    /**
     * 查找用户的话题
     * @see StApi#obtainUserOfTopic(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> obtainUserOfTopic(String appId, String userId,
            Listener<UserOfTopicInfo> listener, ErrorListener errorListener) {
        // The URL is BaseURL/feed/user/topics. Topics are looked up by userId, and the listener
        // receives a UserOfTopicInfo.
        String url = ConstantValue.BaseURL + "/feed" + "/user/topics";
        ObtainUserOfTopicRequest request = new ObtainUserOfTopicRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("userId", userId);
        return mRequestQueue.add(request);
    }

    /**
     * 查找所有动态信息
     * @see StApi#queryDynamic(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> queryDynamic(String appId, String userId, String pageNum,
            Listener<DynamicListInfo> listener, ErrorListener errorListener) {
        // The URL is BaseURL/feed/list, paged by pageNum. queryFeed further down targets
        // /feed/list/v2.3 and sends both pageIndex and pageNum.
        String url = ConstantValue.BaseURL + "/feed" + "/list";
        DynamicListRequest request = new DynamicListRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("userId", userId);
        request.addParams("pageNum", pageNum);
        return mRequestQueue.add(request);
    }

    /**
     * 评论动态
     * @see StApi#addComment(String, String, String, String, String, String,
     * com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> addComment(String appId, String feedId, String userId,
            String replyNumber, String content, String feedUserId, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // userId and feedUserId are separate plain-string keys. Nothing here tells them apart, so
        // a caller that swaps them sends the ids under the wrong names.
        String url = ConstantValue.BaseURL + "/feed" + "/comment" + "/add";
        AddCommentRequest request = new AddCommentRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("feedId", feedId);
        request.addParams("userId", userId);
        request.addParams("content", content);
        request.addParams("replyNumber", replyNumber);
        request.addParams("feedUserId", feedUserId);
        return mRequestQueue.add(request);
    }

    /**
     * 读取本动态的评论
     * @see StApi#queryComment(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> queryComment(String appId, String feedId, String pageNum, Listener<CommentInfo> listener,
            ErrorListener errorListener) {
        // The /v2.2 suffix is part of the path, giving BaseURL/feed/comment/list/v2.2. Paging uses
        // pageNum.
        String url = ConstantValue.BaseURL + "/feed" + "/comment" + "/list/v2.2";
        QueryCommentRequest request = new QueryCommentRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("feedId", feedId);
        request.addParams("pageNum", pageNum);
        return mRequestQueue.add(request);
    }

    /**
     * 书籍评论
     * @param bookId     书籍ID
     * @param pageIndex  分页起始位置
     * @param rows       每页评论条数
     */
    @Override
    public Request<?> getBookComments(String appId, String bookId, String pageIndex, String rows,
            Listener<BookComments> listener, ErrorListener errorListener) {
        // The path is BaseURL/book/comment/list/v2.2. pageIndex and rows are both forwarded as
        // given, so the caller sets both the start of the page and its size.
        String url = ConstantValue.BaseURL + "/book" + "/comment" + "/list" + "/v2.2";
        BookCommentsRequest request = new BookCommentsRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        request.addParams("bookId", bookId);
        request.addParams("pageIndex", pageIndex);
        request.addParams("rows", rows);
        return mRequestQueue.add(request);
    }

    /**
     * 获取上传令牌
     * @see StApi#getToken(String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getToken(String appId, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // Only the app id is sent, to BaseURL/uptoken/generate. The reply reaches the listener as
        // a plain BaseEntity because no dedicated type is used.
        String url = ConstantValue.BaseURL + "/uptoken" + "/generate";
        BaseRequest request = new BaseRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("appId", appId);
        return mRequestQueue.add(request);
    }

    /**
     * 点赞接口
     * @see StApi#getPraiseNum(String, String, String, String, String, String, Response.Listener,
     * Response.ErrorListener)
     */
    @Override
    public Request<?> getPraiseNum(String userId, String feedUserId, String userface, String refId,
            String refType, String signType, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // No appId parameter is added here, only the header. The userface argument travels under
        // the key profileUrl, and refId with refType, plus feedUserId and signType, are forwarded
        // unchanged.
        String url = ConstantValue.BaseURL + "/social" + "/praise";
        BaseRequest request = new BaseRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("refId", refId);
        request.addParams("refType", refType);
        request.addParams("profileUrl", userface);
        request.addParams("feedUserId", feedUserId);
        request.addParams("signType", signType);
        return mRequestQueue.add(request);
    }

    /**
     * 分享接口
     * @param refId   评论Id / 动态Id / 笔记Id
     * @param refType 引用类型
     */
    @Override
    public Request<?> getShareNum(String refId, String refType, String userId, String content,
            String platform, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // Like getPraiseNum, no appId parameter is sent. refId, refType, userId, content and
        // platform go out as given to BaseURL/social/share.
        String url = ConstantValue.BaseURL + "/social" + "/share";
        BaseRequest request = new BaseRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("refId", refId);
        request.addParams("refType", refType);
        request.addParams("content", content);
        request.addParams("platform", platform);
        return mRequestQueue.add(request);
    }

    /**
     * 获取用户关注的话题
     * @see StApi#attentionUserTopic(String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> attentionUserTopic(String userId, Listener<UserAttentionTopic> listener,
            ErrorListener errorListener) {
        // Only userId is sent, with no appId parameter. The listener receives a
        // UserAttentionTopic.
        String url = ConstantValue.BaseURL + "/feed" + "/user/focusTopics";
        AttentionUserTopicRequest request = new AttentionUserTopicRequest(url,
                listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取所有话题
     * @see StApi#findAllTopic(com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> findAllTopic(Listener<FeedTopic> listener, ErrorListener errorListener) {
        // No parameters at all, only the header. The request class is shared with getFeedTopicHot,
        // so both hand their listener a FeedTopic, and only the paths /feed/topics and
        // /feed/topic/hot differ.
        String url = ConstantValue.BaseURL + "/feed" + "/topics";
        FeedTopicHotRequest request = new FeedTopicHotRequest(url,
                listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 搜索联想
     * @see StApi#getSearchHint(String, String,
     * com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getSearchHint(String appId, String key,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The same two keys as getSearchBooks, but at /book/search/hint and through a plain
        // BaseRequest, so the listener receives a BaseEntity instead of a SearchBooks.
        String url = ConstantValue.BaseURL + "/book" + "/search" + "/hint";
        BaseRequest request = new BaseRequest(url, listener, errorListener);
        request.addParams("appId", appId);
        request.addParams("key", key);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 修改用户签名
     * @see StApi#editSignature(String, String,
     * com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> editSignature(String userId, String signature, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // There is no appId argument, so the parameter is filled from ConstantValue.appId. userId
        // and the new signature text are forwarded unchanged.
        String url = ConstantValue.BaseURL + "/user" + "/signature" + "/edit";
        SignatureRequest request = new SignatureRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("signature", signature);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询用户动态列表
     * @see StApi#obtainMyFeedList(String, String, String,
     * com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> obtainMyFeedList(String userId, String myUserId, String pageIndex,
            Listener<Hand> listener, ErrorListener errorListener) {
        // Two ids are sent, userId and myUserId. Swapping them changes which id the server sees
        // under each key, since both are plain strings.
        String url = ConstantValue.BaseURL + "/user" + "/feed" + "/list";
        MyFeedRequest request = new MyFeedRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("myUserId", myUserId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询用户收藏列表
     * @see StApi#obtainMyFavorites(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> obtainMyFavorites(String userId, String myUserId, String pageIndex,
            Listener<Hand> listener, ErrorListener errorListener) {
        // Built the same way as obtainMyFeedList, with the same userId, myUserId and pageIndex
        // keys, but at /user/favorites/list. Both listeners receive a Hand.
        String url = ConstantValue.BaseURL + "/user" + "/favorites" + "/list";
        MyFavoritesRequest request = new MyFavoritesRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("myUserId", myUserId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取空间相册
     * @see StApi#obtainMyAlbums(String, String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> obtainMyAlbums(String toUserId, String refType, String pageIndex,
            Listener<AlbumsData> listener, ErrorListener errorListener) {
        // The album owner is sent as toUserId, and refType and pageIndex are forwarded unchanged.
        // The listener receives an AlbumsData.
        String url = ConstantValue.BaseURL + "/user" + "/pictures";
        MyAlbumsRequest request = new MyAlbumsRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("toUserId", toUserId);
        request.addParams("refType", refType);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 删除相册图片
     * @see StApi#deletePicture(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> deletePicture(String toUserId, String picKeys,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The URL is BaseURL/user/pictures/delete. picKeys is one string value, and nothing here
        // splits it or checks it for emptiness.
        String url = ConstantValue.BaseURL + "/user" + "/pictures" + "/delete";
        DeletePicRequest request = new DeletePicRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("toUserId", toUserId);
        request.addParams("picKeys", picKeys);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 存入照片
     * @see StApi#savePicture(String, String, String, String,
     * com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> savePicture(String picKey, String fromUserId, String toUserId,
            String feedId, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The saved picture is described by picKey, the two user ids under separate keys, and the
        // feedId. All are forwarded as given.
        String url = ConstantValue.BaseURL + "/user" + "/picture" + "/save";
        SavePicRequest request = new SavePicRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("picKey", picKey);
        request.addParams("fromUserId", fromUserId);
        request.addParams("toUserId", toUserId);
        request.addParams("feedId", feedId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 添加收藏动态
     * @see StApi#addFavorites(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> addFavorites(String userId, String feedId,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The URL is BaseURL/user/favorites/add. The feed is saved for userId, and the listener
        // gets a plain BaseEntity.
        String url = ConstantValue.BaseURL + "/user" + "/favorites" + "/add";
        AddFavoriteRequest request = new AddFavoriteRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("feedId", feedId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 取消收藏
     * @see StApi#cancelFavorite(String, String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> cancelFavorite(String userId, String feedId,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The same keys as addFavorites, and only the last path segment, cancel, differs.
        String url = ConstantValue.BaseURL + "/user" + "/favorites" + "/cancel";
        CancelFavoriteRequest request = new CancelFavoriteRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("feedId", feedId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询动态
     * @see com.fenvitec.shantu.api.StApi#queryFeed(java.lang.String, java.lang.String,
     * java.lang.String, Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> queryFeed(String userId, String pageIndex, String pageNumber,
            Listener<Hand> listener, ErrorListener errorListener) {
        // The pageNumber argument is sent under the key pageNum while pageIndex keeps its name, so
        // the server sees pageIndex and pageNum. getFeedFocusList maps its arguments the same way.
        String url = ConstantValue.BaseURL + "/feed" + "/list/v2.3";
        QueryFeedRequest request = new QueryFeedRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("pageIndex", pageIndex);
        request.addParams("pageNum", pageNumber);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询用户信息
     * @see com.fenvitec.shantu.api.StApi#queryUserHome(String, Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> queryUserHome(String userId, Listener<ReUserInfo> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/user/home. Only appId and userId are sent, and the listener receives
        // a ReUserInfo, the same type as in getUserLogin.
        String url = ConstantValue.BaseURL + "/user" + "/home";
        UserHomeRequest request = new UserHomeRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 清除更新标记
     * @see com.fenvitec.shantu.api.StApi#cancelNewFromBookshelf(String, String, String, Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> cancelNewFromBookshelf(String appId, String markId, String chapterNum, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The shelf entry is addressed by markId, as in updateBookReadIndex, and chapterNum is
        // sent with it. The parameter appId is taken from ConstantValue.appId.
        String url = ConstantValue.BaseURL + "/bookmark" + "/shelf" + "/cancelNew";
        CancelNewFromBookshelfRequest request = new CancelNewFromBookshelfRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("markId", markId);
        request.addParams("chapterNum", chapterNum);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查看是否有新动态
     * @see com.fenvitec.shantu.api.StApi#newHintNum(String, Response.Listener, com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> newHintNum(String lastTime, Listener<HintNumber> listener, ErrorListener errorListener) {
        // lastTime is a caller-supplied string passed on unchanged. Nothing here formats or checks
        // it.
        String url = ConstantValue.BaseURL + "/feed" + "/getHintNumber";
        HintNumberRequest request = new HintNumberRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("lastTime", lastTime);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询是否收藏
     */
    @Override
    public Request<?> favoriteStatus(String userId, String feedId, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // Reuses CancelFavoriteRequest with the /status path and the same keys as cancelFavorite,
        // so a change to that request class affects both calls.
        String url = ConstantValue.BaseURL + "/user" + "/favorites" + "/status";
        CancelFavoriteRequest request = new CancelFavoriteRequest(url, listener, errorListener);
        request.addParams("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("feedId", feedId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }


    /**
     * 用户签到
     */
    @Override
    public Request<?> userSign(String userId, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // Only userId and the header are sent, with no appId parameter. The listener receives a
        // BaseEntity.
        String url = ConstantValue.BaseURL + "/user" + "/sign";
        UserSignRequest request = new UserSignRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询签到状态
     * @see StApi#getSignStatus(String, com.android.volley.Response.Listener,
     * com.android.volley.Response.ErrorListener)
     */
    @Override
    public Request<?> getSignStatus(String userId, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The same single key as userSign, with the extra /status segment on the path.
        String url = ConstantValue.BaseURL + "/user" + "/sign" + "/status";
        GetSignStatusRequest request = new GetSignStatusRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取用户关注列表
     * @param userId       用户Id
     * @param loginUserId  登陆用户Id
     * @param pageIndex    关注列表起始位置
     */
    @Override
    public Request<?> getUserFocusList(String userId, String loginUserId, String pageIndex,
            Listener<Datas> listener, ErrorListener errorListener) {
        // The URL is BaseURL/user/focus/list. Both the profile's userId and the loginUserId are
        // sent, with pageIndex giving the list start.
        String url = ConstantValue.BaseURL + "/user" + "/focus" + "/list";
        GetUserFocusListRequest request = new GetUserFocusListRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.addParams("loginUserId", loginUserId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取用户关注状态
     * @param focusUserId  被关注者ID
     * @param fansUserId   关注者ID
     */
    @Override
    public Request<?> getUserFocusStatus(String focusUserId, String fansUserId, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // The followed and following ids go under their own keys, so passing them swapped asks
        // about the reverse relation.
        String url = ConstantValue.BaseURL + "/user" + "/focus" + "/status";
        GetUserFocusStatusRequest request = new GetUserFocusStatusRequest(url, listener, errorListener);
        request.addParams("focusUserId", focusUserId);
        request.addParams("fansUserId", fansUserId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取用户粉丝列表
     * @param userId       用户Id
     * @param loginUserId  登陆用户Id
     * @param pageIndex    粉丝列表起始位置
     */
    @Override
    public Request<?> getUserFansList(String userId, String loginUserId, String pageIndex,
            Listener<Datas> listener, ErrorListener errorListener) {
        String url = ConstantValue.BaseURL + "/user" + "/fans" + "/list";
        // Reuses GetUserFocusListRequest with the same three keys as getUserFocusList, and only
        // the /user/fans/list path differs. Both listeners receive Datas.
        GetUserFocusListRequest request = new GetUserFocusListRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.addParams("loginUserId", loginUserId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 用户关注
     * @param focusUserId 被关注者ID
     * @param fansUserId  关注者ID
     */
    @Override
    public Request<?> addFocus(String focusUserId, String fansUserId, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/user/focus/add, with the same two keys as getUserFocusStatus.
        // addMulFocus further down reuses this request class.
        String url = ConstantValue.BaseURL + "/user" + "/focus" + "/add";
        AddFocusRequest request = new AddFocusRequest(url, listener, errorListener);
        request.addParams("focusUserId", focusUserId);
        request.addParams("fansUserId", fansUserId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 用户取消关注
     * @param focusUserId 被关注者ID
     * @param fansUserId  关注者ID
     */
    @Override
    public Request<?> cancelFocus(String focusUserId, String fansUserId, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // The same two keys as addFocus, at the cancel segment, and built with CancelFocusRequest.
        String url = ConstantValue.BaseURL + "/user" + "/focus" + "/cancel";
        CancelFocusRequest request = new CancelFocusRequest(url, listener, errorListener);
        request.addParams("focusUserId", focusUserId);
        request.addParams("fansUserId", fansUserId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 动态点赞列表查询
     * @param feedId   动态Id
     * @param pageIndex 起始列位置
     */
    @Override
    public Request<?> getPraiseList(String feedId, String pageIndex, Listener<PraiseList> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/feed/praise/list. The likes of one feed are paged by pageIndex, and
        // the listener receives a PraiseList.
        String url = ConstantValue.BaseURL + "/feed" + "/praise" + "/list";
        PraiseListRequest request = new PraiseListRequest(url, listener, errorListener);
        request.addParams("feedId", feedId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 修改背景图
     * @param imgKey 背景图ID
     * @param userId 用户ID
     */
    @Override
    public Request<?> modifyBackground(String imgKey, String userId,
            Listener<BaseEntity> listener, ErrorListener errorListener) {
        // The URL is BaseURL/user/detail/background. The new image is referred to by imgKey, and
        // userId names whose background changes.
        String url = ConstantValue.BaseURL + "/user" + "/detail" + "/background";
        ModifyBackgroundRequest request = new ModifyBackgroundRequest(url, listener, errorListener);
        request.addParams("imgKey", imgKey);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 编辑用户详情
     * @param profileKey 头像
     * @param nickName   昵称
     * @param signature  签名
     * @param sex        性别
     * @param birthday   生日
     * @param qq         qq
     * @param weixin     微信
     * @param userId     用户Id
     */
    @Override
    public Request<?> editUserDetail(String profileKey, String nickName, String signature,
            String sex, String birthday, String qq, String weixin,
            String userId, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // All eight fields are forwarded on each call with no local check. A null or empty
        // argument is added just as given.
        String url = ConstantValue.BaseURL + "/user" + "/detail" + "/edit";
        EditDetailRequest request = new EditDetailRequest(url, listener, errorListener);
        request.addParams("profileKey", profileKey);
        request.addParams("nickName", nickName);
        request.addParams("signature", signature);
        request.addParams("sex", sex);
        request.addParams("birthday", birthday);
        request.addParams("qq", qq);
        request.addParams("weixin", weixin);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 用户设置之编辑详情查询
     * @param userId 用户Id
     */
    @Override
    public Request<?> selectUserDetail(String userId, Listener<UserDetail> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/user/detail/select. Only userId is sent, and the listener receives a
        // UserDetail.
        String url = ConstantValue.BaseURL + "/user" + "/detail" + "/select";
        SelectDetailRequest request = new SelectDetailRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询有无新粉丝
     */
    @Override
    public Request<?> getNewFansHint(String userId, Listener<BaseEntity> listener, ErrorListener errorListener) {
        // Only userId is sent, to BaseURL/user/fans/hint. clearNewFansHint below sends the same
        // key to /user/fans/clear.
        String url = ConstantValue.BaseURL + "/user" + "/fans" + "/hint";
        GetNewFansHintRequest request = new GetNewFansHintRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 清除新粉丝更新标记
     */
    @Override
    public Request<?> clearNewFansHint(String userId, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // The counterpart of getNewFansHint, with the same userId key and a different path
        // segment.
        String url = ConstantValue.BaseURL + "/user" + "/fans" + "/clear";
        ClearNewFansHintRequest request = new ClearNewFansHintRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取狗血动态公告
     */
    @Override
    public Request<?> getNotices(Listener<Hand> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/feed/notices. The listener receives a Hand, the same type used by the
        // feed list calls.
        String url = ConstantValue.BaseURL + "/feed" + "/notices";
        QueryNoticeRequest request = new QueryNoticeRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        // userId comes from ConstantValue.UserInfos.getUserId() at call time, not from an
        // argument, so notices are fetched for whichever user is stored there.
        request.addParams("userId", ConstantValue.UserInfos.getUserId());
        return mRequestQueue.add(request);
    }

    /**
     * 获取用户信息
     */
    @Override
    public Request<?> getUserHomePage(String userId,
            Listener<ReUserInfo> listener, ErrorListener errorListener) {
        // Uses the same UserHomeRequest as queryUserHome but the /user/homePage/V23 path and no
        // appId parameter. Both give the listener a ReUserInfo.
        String url = ConstantValue.BaseURL + "/user" + "/homePage/V23";
        UserHomeRequest request = new UserHomeRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取VIP
     */
    @Override
    public Request<?> getBigStar(String userId,
            Listener<Datas> listener, ErrorListener errorListener) {
        // GetBigStarRequest is shared with recommedBigV, and this call adds /guide after the
        // /ops/bigStar path.
        String url = ConstantValue.BaseURL + "/ops" + "/bigStar" + "/guide";
        GetBigStarRequest request = new GetBigStarRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取推荐给用户的推荐大V
     */
    @Override
    public Request<?> recommedBigV(String userId, Listener<Datas> listener, ErrorListener errorListener) {
        // Built exactly like getBigStar except that the path stops at /ops/bigStar.
        String url = ConstantValue.BaseURL + "/ops" + "/bigStar";
        GetBigStarRequest request = new GetBigStarRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取用户首页动态
     *
     * @param pageIndex 起始位置
     */
    @Override
    public Request<?> getHomePageFeeds(String userId, String pageIndex, Listener<UserFeedsBean> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/user/homePage/feeds. Paging uses pageIndex, and the listener receives
        // a UserFeedsBean.
        String url = ConstantValue.BaseURL + "/user" + "/homePage/feeds";
        UserFeedsRequest request = new UserFeedsRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        request.addParams("pageIndex", pageIndex);
        return mRequestQueue.add(request);
    }

    /**
     * 动态关注列表查询
     * @param userId 用户Id
     * @param pageIndex 关注列表起始位置
     * @param pageNumber 要查询多少条记录
     */
    @Override
    public Request<?> getFeedFocusList(String userId, String pageIndex, String pageNumber,
            Listener<Hand> listener, ErrorListener errorListener) {
        // The /v2.3 suffix is part of the path. As in queryFeed, pageNumber is sent under the key
        // pageNum.
        String url = ConstantValue.BaseURL + "/feed" + "/focusList/v2.3";
        FeedFocusListRequest request = new FeedFocusListRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.addParams("pageIndex", pageIndex);
        request.addParams("pageNum", pageNumber);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 动态热门话题列表查询
     */
    @Override
    public Request<?> getFeedTopicHot(Listener<FeedTopic> listener, ErrorListener errorListener) {
        // No parameters are sent, only the header. See findAllTopic, which shares this request
        // class.
        String url = ConstantValue.BaseURL + "/feed" + "/topic/hot";
        FeedTopicHotRequest request = new FeedTopicHotRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 获取活动详情
     * @param activityId 活动标识
     */
    @Override
    public Request<?> getOpsActivityDetail(String activityId, Listener<ActivityBean> listener,
            ErrorListener errorListener) {
        // Only activityId is sent, to BaseURL/ops/activity/detail. The listener receives an
        // ActivityBean.
        String url = ConstantValue.BaseURL + "/ops" + "/activity" + "/detail";
        ActivityDetailRequest request = new ActivityDetailRequest(url, listener, errorListener);
        request.addParams("activityId", activityId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 热推言论
     */
    @Override
    public Request<?> getOpsHot(Listener<OpsHotBean> listener, ErrorListener errorListener) {
        // Shares OpsHotRequest with getOpsBanners. Neither call sends parameters, and they differ
        // only in the path /ops/hot versus /ops/banners.
        String url = ConstantValue.BaseURL + "/ops" + "/hot";
        OpsHotRequest request = new OpsHotRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 用户消息列表
     *
     * @param msgType   消息类型
     * @param pageIndex 起始位置
     */
    @Override
    public Request<?> getUserMessageList(String userId, String msgType, String pageIndex,
            Listener<UserMessages> listener, ErrorListener errorListener) {
        // The URL is BaseURL/user/message/list. msgType selects the kind of message, pageIndex
        // pages through it, and both are forwarded unchanged.
        String url = ConstantValue.BaseURL + "/user" + "/message" + "/list";
        UserMessagesRequest request = new UserMessagesRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.addParams("msgType", msgType);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 用户消息清除
     * @param msgType   消息类型
     */
    @Override
    public Request<?> clearMessage(String userId, String msgType, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // The same userId and msgType keys as getUserMessageList, but sent through a plain
        // BaseRequest whose listener gets a BaseEntity.
        String url = ConstantValue.BaseURL + "/user" + "/message" + "/clear";
        BaseRequest request = new BaseRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.addParams("msgType", msgType);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 活动下动态列表查询
     *
     * @param pageIndex  起始位置
     */
    @Override
    public Request<?> getActivityFeed(String activityId, String pageIndex, String userId, Listener<Hand> listener,
            ErrorListener errorListener) {
        // Reuses QueryFeedRequest from queryFeed, so both hand their listener a Hand. Here the
        // keys are activityId, pageIndex and userId.
        String url = ConstantValue.BaseURL + "/feed" + "/activity/list";
        QueryFeedRequest request = new QueryFeedRequest(url, listener, errorListener);
        request.addParams("activityId", activityId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        request.addParams("userId", userId);
        return mRequestQueue.add(request);
    }

    /**
     * 动态详情查询
     */
    @Override
    public Request<?> getFeedDetail(String feedId, String userId,
            Listener<FeedDetailBean> listener, ErrorListener errorListener) {
        // The URL is BaseURL/feed/detail. Both feedId and userId are sent, and the listener
        // receives a FeedDetailBean.
        String url = ConstantValue.BaseURL + "/feed" + "/detail";
        FeedDetailRequest request = new FeedDetailRequest(url, listener, errorListener);
        request.addParams("feedId", feedId);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 公告详情接口
     */
    @Override
    public Request<?> getFeedNoticeDetail(String noticeId, String userId, Listener<FeedDetailBean> listener,
            ErrorListener errorListener) {
        // The same FeedDetailRequest as getFeedDetail, keyed by noticeId instead of feedId.
        String url = ConstantValue.BaseURL + "/feed" + "/notice/detail";
        FeedDetailRequest request = new FeedDetailRequest(url, listener, errorListener);
        request.addParams("noticeId", noticeId);
        request.addParams("userId", userId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询动态banner列表
     */
    @Override
    public Request<?> getOpsBanners(Listener<OpsHotBean> listener,
            ErrorListener errorListener) {
        // See getOpsHot, which builds the same request at a different path.
        String url = ConstantValue.BaseURL + "/ops" + "/banners";
        OpsHotRequest request = new OpsHotRequest(url, listener, errorListener);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 查询官方推荐的用户
     * @param pageIndex 起始位置
     */
    @Override
    public Request<?> getOpsUserlikes(String userId, String pageIndex, Listener<UserLikeBean> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/ops/userlikes. Paging uses pageIndex, and the listener receives a
        // UserLikeBean.
        String url = ConstantValue.BaseURL + "/ops" + "/userlikes";
        OpsUserlikesRequest request = new OpsUserlikesRequest(url, listener, errorListener);
        request.addParams("userId", userId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 已关注话题用户查询
     * @param pageIndex 起始位置
     */
    @Override
    public Request<?> getFeedTopicUsers(String topicId, String userId, String pageIndex, Listener<UserListBean> listener,
            ErrorListener errorListener) {
        // The URL is BaseURL/feed/topic/users. topicId, userId and pageIndex are sent, and the
        // listener receives a UserListBean.
        String url = ConstantValue.BaseURL + "/feed" + "/topic/users";
        TopicUserListRequest request = new TopicUserListRequest(url, listener, errorListener);
        request.addParams("topicId", topicId);
        request.addParams("userId", userId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 根据话题查询动态
     * @param pageIndex 起始位置
     */
    @Override
    public Request<?> getTopicFeedList(String topicId, String pageIndex, Listener<LabelFeedListBean> listener,
            ErrorListener errorListener) {
        // Topic feeds are paged by pageIndex here, while findTopicOfMsg reads /feed/topic/list
        // with pageNum.
        String url = ConstantValue.BaseURL + "/feed" + "/topic/feeds";
        GetTopicFeedListRequest request = new GetTopicFeedListRequest(url, listener, errorListener);
        request.addParams("topicId", topicId);
        request.addParams("pageIndex", pageIndex);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

    /**
     * 用户批量关注
     */
    @Override
    public Request<?> addMulFocus(String focusUserIds, String fansUserId, Listener<BaseEntity> listener,
            ErrorListener errorListener) {
        // Reuses AddFocusRequest but sends the plural key focusUserIds as one string. The format
        // of the id list is up to the caller, since nothing here splits or joins it.
        String url = ConstantValue.BaseURL + "/user" + "/focus" + "/multiAdd";
        AddFocusRequest request = new AddFocusRequest(url, listener, errorListener);
        request.addParams("focusUserIds", focusUserIds);
        request.addParams("fansUserId", fansUserId);
        request.setHeader("appId", ConstantValue.appId);
        return mRequestQueue.add(request);
    }

}
