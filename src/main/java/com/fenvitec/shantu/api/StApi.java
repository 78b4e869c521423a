/*
 * Defines the contract that an implementing class fills in to reach the app's server through the
 * Volley library. String constants give the request parameter keys and the path fragments of each
 * endpoint, and each abstract method stands for one call. Every method takes its inputs as
 * Strings, then a Response.Listener typed to the result class the call expects and a
 * Response.ErrorListener, and returns a Volley Request<?>. Results reach the caller only through
 * those two callbacks. The returned handle is what a caller keeps to cancel or track the request.
 * No state is held here: every field is a compile-time String constant, so callers share the
 * values without any setup or call order.
 */
package com.fenvitec.shantu.api;

import com.android.volley.Request;
import com.android.volley.Response;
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

/**
 * APP数据请求接口
 */
public interface StApi {

    // 请求参数相关的常量
    public static final String PAPAM_USERID = "userId";
    /**
     * Holds the same text as PARAM_SIGNATURE further down, so the two constants are
     * interchangeable. Because interface String constants are inlined at compile time, changing a
     * value here takes effect in a class that uses it only after that class is recompiled.
     */
    public static final String PAPAM_SIGNATURE = "signature";
    /**
     * Key for a book id, matching the bookId argument of addBookshelfBook, deleteBookshelfBook,
     * getBookDetail, getChapters, cancelNewFromBookshelf, addComment, getBookComments,
     * commentBook, getBookShits and addBookShit.
     */
    public static final String PARAM_BOOKID = "bookId";
    /**
     * A chapter number and a chapter id are separate keys. addBookshelfBook,
     * cancelNewFromBookshelf and getBookComments take chapterNum, while addComment,
     * deleteBookshelfBook and getBookShits take chapterId (PAPAM_CHAPTERID), so one must not be
     * sent in place of the other.
     */
    public static final String PARAM_CHAPTERNUM = "chapterNum";
    /**
     * Same string as PAPAM_CHANNEL below. The channel argument is taken by getBookCategory, the
     * home and book-list methods, getCategoryBooks, getSearchBooks, getSearchHint, getBookDetail,
     * getChapters, getBookComments and getUserLogin.
     */
    public static final String PARAM_CHANNEL = "channel";
    /**
     * Distinct from "channel". It matches the channelType argument that only attentionTopic and
     * cancleAttentionTopic take.
     */
    public static final String PARAM_CHANNELTYPE = "channelType";
    public static final String PARAM_SIGNTYPE = "signType";
    /**
     * Matches the chapterId argument of addBookshelfBook, deleteBookshelfBook, addComment and
     * getBookShits.
     */
    public static final String PAPAM_CHAPTERID = "chapterId";
    public static final String PARAM_FROMUSERID = "fromUserId";
    public static final String PARAM_TOUSERID = "toUserId";
    /**
     * replyNumber and replyFloorNumber travel together: addComment and commentBook both take them
     * right after content and in this order.
     */
    public static final String PARAM_REPLYNUMBER = "replyNumber";
    public static final String PARAM_REPLYFLOORNUMBER = "replyFloorNumber";
    /**
     * Shares its text with PARAM_FB_CONTENT. The content argument appears in addComment,
     * commentBook, addFeed, getFeedBack, reportDynamicNews and addBookShit.
     */
    public static final String PARAM_CONTENT = "content";
    /**
     * Key for the page cursor of most list calls. Since every argument is a String, a page such as
     * 2 travels as the text "2", and the callers own any arithmetic on it.
     */
    public static final String PARAM_PAGEID = "pageId";
    /**
     * Matches activityId in getActivityFeed (which also pages by pageId) and in
     * getOpsActivityDetail.
     */
    public static final String PARAM_ACTIVITYID = "activityId";
    /**
     * Matches the categoryId argument of getCategoryBooks, which is sent together with a channel.
     */
    public static final String PAPAM_CATEGORYId = "categoryId";
    /**
     * The query text goes out under the wire name "key", not "searchKey". This key matches the key
     * argument of getSearchBooks and getSearchHint.
     */
    public static final String PAPAM_SEARCH_KEY = "key";

    /**
     * The device keys resolution, cpu, osVersion, memory and mac match getClientRegister. That
     * method takes them in the order mac, cpu, memory, resolution, osVersion, which differs from
     * the order here, so map values by name, not by position.
     */
    public static final String PAPAM_RESOLUTION = "resolution";
    /**
     * Device CPU description sent by getClientRegister.
     */
    public static final String PAPAM_CPU = "cpu";
    /**
     * Operating system version sent by getClientRegister.
     */
    public static final String PAPAM_OSVERSION = "osVersion";
    /**
     * Memory figure sent by getClientRegister, as a String like every other argument.
     */
    public static final String PAPAM_MEMORY = "memory";
    /**
     * Matches the mac argument, which comes first in getClientRegister's parameter list.
     */
    public static final String PAPAM_MAC = "mac";
    /**
     * Matches the account argument of getUserLogin, which also takes source, signature, mobile,
     * channel and password.
     */
    public static final String PAPAM_ACCOUNT = "account";
    /**
     * The source argument is taken by getUserLogin and by the bookshelf calls addBookshelfBook,
     * deleteBookshelfBook and getBookshelf.
     */
    public static final String PAPAM_SOURCE = "source";
    /**
     * Identical text to PARAM_CHANNEL above, so either constant yields the same key.
     */
    public static final String PAPAM_CHANNEL = "channel";
    /**
     * Sent by getVersionUpgrade together with platform (PARAM_PLATFORM) to ask about an upgrade.
     */
    public static final String PAPAM_MOBILEVERSION = "mobileVersion";
    /**
     * Matches the mobile argument of getUserLogin.
     */
    public static final String PAPAM_MOBILE = "mobile";
    /**
     * nickName, sex and birthday are the leading profile fields of editUserDetail, which then
     * takes profileKey, qq, weixin and age in that order.
     */
    public static final String PARAM_NICKNAME = "nickName";
    public static final String PARAM_SEX = "sex";
    public static final String PARAM_BIRTHDAY = "birthday";
    /**
     * Matches the profileKey argument of editUserDetail.
     */
    public static final String PARAM_PROFILEKEY = "profileKey";
    public static final String PARAM_PROFILEURL = "profileUrl";
    /**
     * Matches the system argument of getFeedBack, sent alongside userId and content.
     */
    public static final String PARAM_SYSTEM = "system";  // 手机操作系统
    public static final String PARAM_APPID = "appId";
    public static final String PARAM_CLIENTID = "clientId";
    public static final String PARAM_AUTHORID = "authorId";
    public static final String PARAM_FANSUSERID = "fansUserId";
    /**
     * The qq, weixin and age keys match the last three profile arguments of editUserDetail.
     */
    public static final String PARAM_QQ = "qq";
    public static final String PARAM_WEIXIN = "weixin";
    public static final String PARAM_AGE = "age";
    /**
     * Same text as PAPAM_SIGNATURE; editSignature and getUserLogin each take a signature argument.
     */
    public static final String PARAM_SIGNATURE = "signature";
    /**
     * Matches focusUserId in addFocus, cancelFocus and getUserFocusStatus. Each of these also
     * takes userId, so the request carries two different user ids.
     */
    public static final String PARAM_FOCUSUSERID = "focusUserId";
    /**
     * Same text as PAPAM_USERID. userId is the first argument of almost every method here, and
     * only a few calls, such as findAllTopic, getFeedTopicHot, getImageHost, getNotices and the
     * ops calls, go without it.
     */
    public static final String PARAM_USERID = "userId";
    public static final String PARAM_FANSID = "fansId";
    public static final String PARAM_FOCUSID = "focusId";
    /**
     * Sent by getPraiseNum, getShareNum and reportDynamicNews next to both userId and feedId, so
     * the feed's user id is a value apart from the caller's userId.
     */
    public static final String PARAM_FEEDUSERID = "feedUserId";
    /**
     * Matches feedId, taken by the favorite, detail, praise, share, comment, delete, report and
     * feed-image calls.
     */
    public static final String PARAM_FEEDID = "feedId";
    /**
     * Same text as PARAM_CONTENT, so both produce the key "content".
     */
    public static final String PARAM_FB_CONTENT = "content";
    /**
     * pictures, topicNames and refId are the optional-looking trailing inputs of addFeed, after
     * userId and content.
     */
    public static final String PARAM_PICTURES = "pictures";
    public static final String PARAM_TOPICNAMES = "topicNames";
    /**
     * refId also appears in deleteDynamic, getShareNum and addBookShit, always next to other ids,
     * never alone.
     */
    public static final String PARAM_REFID = "refId";
    /**
     * attentionTopic takes both topicId and topicName, while cancleAttentionTopic takes only
     * topicId.
     */
    public static final String PARAM_TOPICNAME = "topicName";
    /**
     * Matches topicId in attentionTopic, cancleAttentionTopic, findTopicOfMsg, getFeedTopicUsers
     * and getTopicFeedList.
     */
    public static final String PARAM_TOPICID = "topicId";
    /**
     * The key text is "markId", matching the markId argument of getPraiseNum.
     */
    public static final String PARAM_MAKID = "markId";
    /**
     * xLine and yLine form a coordinate pair sent by getPraiseNum and addBookShit. Like every
     * argument, they pass as Strings, so any number formatting happens before the call.
     */
    public static final String PARAM_XLINE = "xLine";
    public static final String PARAM_YLINE = "yLine";
    /**
     * Paired with pageId in getFeedFocusList, obtainMyFavorites, obtainMyFeedList, queryDynamic,
     * queryFeed and getBookShits, so those lists are paged by both a page and a time value.
     */
    public static final String PARAM_LASTTIME = "lastTime";
    /**
     * Matches the noticeId argument of getFeedNoticeDetail, which returns the same FeedDetailBean
     * type as getFeedDetail.
     */
    public static final String PARAM_NOTICEID = "noticeId";
    /**
     * Page size key. It goes with page in getHomeBanner and getFinishedBooks, with pageId in
     * getBookShits, obtainMyAlbums and queryComment, and with pageIndex in the fans and focus
     * lists.
     */
    public static final String PARAM_PAGENUM = "pageNum";
    /**
     * A second page cursor name used only by getUserFansList and getUserFocusList. Those two send
     * pageIndex where the other list calls send pageId.
     */
    public static final String PARAM_PAGEINDEX = "pageIndex";
    /**
     * Matches refType in getShareNum, which also sends refId.
     */
    public static final String PARAM_REFTYPE = "refType";
    public static final String PARAM_SHITCONTENT = "shitContent";
    /**
     * Matches shitId in deleteShit.
     */
    public static final String PARAM_SHITID = "shitId";
    /**
     * obtainUserOfTopic takes both userId and myUserId, two separate user ids in one request.
     */
    public static final String PARAM_MYUSERID = "myUserId";
    /**
     * Single picture key, matching picKey in addDynamicMsgImg, modifyBackground and savePicture.
     * deletePicture takes the plural picKeys instead.
     */
    public static final String PARAM_PICKEY = "picKey";
    /**
     * addBookShit sends its image under imgKey, a key distinct from picKey.
     */
    public static final String PARAM_IMGKEY = "imgKey";
    /**
     * Matches the platform argument of getVersionUpgrade.
     */
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_LOGINUSERID = "loginUserId";
    /**
     * updateBookReadIndex sends a single readIndex together with bookIds in the plural.
     */
    public static final String PARAM_READINDEX = "readIndex";
    public static final String PARAM_MARKIDS = "markIds";
    /**
     * Plural key matching the bookIds argument of updateBookReadIndex, carried in one String.
     */
    public static final String PARAM_BOOKIDS = "bookIds";
    /**
     * Plural key matching focusUserIds in addMulFocus, which carries several targets in one
     * String, unlike the single focusUserId of addFocus.
     */
    public static final String PARAM_FOCUSUSERIDS = "focusUserIds";
    /**
     * Matches msgType in clearMessage and getUserMessageList.
     */
    public static final String PARAM_MSGTYPE = "msgType";
    /**
     * Matches imgIndex in addDynamicMsgImg, savePicture and addBookShit.
     */
    public static final String PARAM_IMGINDEX = "imgIndex";
    /**
     * savePicture takes picture and picKey as two separate inputs.
     */
    public static final String PARAM_PICTURE = "picture";
    /**
     * Matches the picKeys argument of deletePicture, several keys in one String.
     */
    public static final String PARAM_PICKEYS = "picKeys";
    /**
     * Matches rows in addDynamicMsgImg, the last input before its callbacks.
     */
    public static final String PARAM_ROWS = "rows";

    // Actions
    String ACTION_V21 = "/v2.1";
    /**
     * Fields declared with no modifiers are still public static final, as every interface field
     * is. Like the other ACTION values, this one starts with a slash, so joining fragments end to
     * end gives a multi-segment path with no extra separator.
     */
    String ACTION_V22 = "/v2.2";
    /**
     * A version prefix written as "/v2.3". Several full paths further down carry their own version
     * at the end instead.
     */
    String ACTION_V23 = "/v2.3";
    // 图片域名
    String ACTION_IMGS = "/imgs";
    // hot图书
    String ACTION_HOTBOOKS = "/hotBooks";
    // 最近更新
    String ACTION_RECENTUPDATED = "/recentUpdated";
    // 完结列表
    String ACTION_BOOKFINISHED = "/bookFinished";
    // 添加书架图书
    String ACTION_BOOKMARK = "/bookmark";
     /**
      * Differs from ACTION_COMMENTS only by the trailing s, so the two are distinct paths and must
      * not be swapped.
      */
     String ACTION_COMMENT = "/comment";
     /**
      * One bare segment, meant to be joined to other fragments rather than used alone.
      */
     String ACTION_DOWNLOAD = "/download";
    // 删除书架图书
    String ACTION_DELETE = "/delete";
    // 指定获取书架图书
    String ACTION_BOOK = "/book";
    // 图书详情
    String ACTION_BOOKDETAIL = "/bookDetail";
    // 书架图书
    String ACTION_SHELF = "/shelf";
    // APP 升级
    String ACTION_VERSION_UPGRADE = "/version/upgrade";
    // 重置书架图书的最新章节标记
    String ACTION_CANCEL_NEW = "/cancelNew";
    // 图书章节列表
    String ACTION_CHAPTER = "/chapter";
    // 图书章节图片列表
    String ACTION_PAGE = "/page";
    // 添加图书对应的章节评论
    String ACTION_COMMENTS = "/comments";
    // 图书所有icon
    String ACTION_CATEGORYS = "/categorys";
    // 指定ICON的图书列表
    String ACTION_CATEGORY_BOOKS = "/category/books";
    // 更新书架图书的阅读指针
     String ACTION_UPDATEREADINDEX = "/updateReadIndex";
    // 新加iCON分类
    String ACTION_CATEGORY_LIST = "/category/list";
    // 搜索
    String ACTION_SEARCH = "/search";
    // 大神推荐
    String ACTION_BIGSTAR = "/bigStar";
    /**
     * A bare "/list" segment. Full paths such as ACTION_PRAISE_LIST spell out their own "/list"
     * ending.
     */
    String ACTION_LIST = "/list";
    // 话题列表api
    String ACTION_FEED_TOPIC_LIST = "/feed/topic/list";
    // 热门话题
    String ACTION_FEED_TOPIC_HOT = "/feed/topic/hot";

    // 通告信息
    String ACTION_FEED_NOTICES = "/feed/notices";
    // 活跃话题
    String ACTION_TOPICS = "/topics";
    // 热门动态
    String ACTION_HOTFEEDS = "/hotFeeds";
    // 推荐动态
    String ACTION_RECOMMEND = "/recommend";
    // 第三方注册
    String ACTION_SOCIAL = "/social";
    // 用户登录
    String ACTION_USER_LOGIN = "/user/login";
    // 客户端注册
    String ACTION_DEVICE_REGISTER = "/device/register";
    // 修改用户信息
    String ACTION_DETAIL_EDIT ="/user/detail/edit";
    // 用户详细信息
    String ACTION_DETAIL_SELECT = "/user/detail/select";
    // 修改用户签名
    String ACTION_SIGNATURE_EDIT = "/user/signature/edit";
    // 用户反馈
    String ACTION_USER_FEEDBACK = "/user/feedback";

    // 个人微博
    String ACTION_FEED = "/feed";
    /**
     * A bare "/user" segment. Full paths such as ACTION_USER_LOGIN and ACTION_DETAIL_EDIT already
     * begin with "/user" themselves.
     */
    String ACTION_USER = "/user";
    // 消息
    String ACTION_MESSAGE = "/message";
    // 广告
    String ACTION_ADS = "/ads";
    // 用户关注
    String ACTION_FOCUS = "/focus";
    // 粉丝
    String ACTION_FANS = "/fans";
    // 获取上传TOKEN
    String ACTION_UPTOKEN = "/uptoken";
    // 分享
    String ACTION_SHARE = "/share";
    /**
     * The short segments /add, /multiAdd, /cancel, /guide and /posters carry no resource name, so
     * each is only meaningful when joined after another fragment.
     */
    String ACTION_ADD = "/add";
    /**
     * The plural form; addMulFocus, which takes focusUserIds, is the method here that sends
     * several targets at once.
     */
    String ACTION_MULTI_ADD = "/multiAdd";
    /**
     * A bare cancel segment, separate from the full cancel paths such as ACTION_FAVORITES_CANCEL.
     */
    String ACTION_CANCEL = "/cancel";
    /**
     * A bare segment with no matching full path in this interface.
     */
    String ACTION_GUIDE = "/guide";
    /**
     * A bare segment with no matching full path in this interface.
     */
    String ACTION_POSTERS = "/posters";

    /**
     * Topics of a user, a separate path from the followed topics one line below (focusTopics).
     */
    String ACTION_USER_TOPICS = "/feed/user/topics";
    /**
     * Full path for the topics a user follows. attentionUserTopic, which returns
     * UserAttentionTopic, takes only userId.
     */
    String ACTION_FEED_USER_FOCUSTOPICS = "/feed/user/focusTopics";
    /**
     * Full path under the topic branch for its users. getFeedTopicUsers pages such a list with
     * topicId and pageId.
     */
    String ACTION_FEED_TOPIC_USERS = "/feed/topic/users";
    /**
     * Full path under the topic branch for its feeds. getTopicFeedList takes topicId and pageId
     * without a userId.
     */
    String ACTION_FEED_TOPIC_FEEDS = "/feed/topic/feeds";
    /**
     * Feed detail path. getFeedDetail needs both userId and feedId.
     */
    String ACTION_FEED_DETAIL = "/feed/detail";
    /**
     * Notice detail sits under "/feed/notice", while the notice list path is "/feed/notices".
     */
    String ACTION_FEED_NOTICE_DETAIL = "/feed/notice/detail";
    /**
     * The path is spelled "cancelFollow", though the constant name reads CANCLEFOLLOW. Paired with
     * ACTION_FEED_FOLLOW below.
     */
    String ACTION_FEED_CANCLEFOLLOW = "/feed/cancelFollow";
    /**
     * Follow path, the counterpart of ACTION_FEED_CANCLEFOLLOW.
     */
    String ACTION_FEED_FOLLOW = "/feed/follow";
    String ACTION_FEED_LIST = "/user/feed/list";         // 返回个人动态
    /**
     * Praise list path. getPraiseList takes feedId and pageId but no userId.
     */
    String ACTION_PRAISE_LIST = "/feed/praise/list";
     /**
      * A bare "/praise" segment, separate from the full praise list path above.
      */
     String ACTION_PRAISE = "/praise";

    /**
     * Carries its version inside the path, "/v2.3" at the end, so it needs no separate version
     * prefix.
     */
    String ACTION_FEED_QUERY = "/feed/list/v2.3";     // 查看微版动态
    /**
     * Full path; queryUserHome takes only userId and returns ReUserInfo, the same type as
     * getUserLogin and getUserHomePage.
     */
    String ACTION_USER_HOME = "/user/home";      // 个人主页信息
    /**
     * Bare segment, joined after another fragment.
     */
    String ACTION_GENERATE = "/generate";  //生成实时微博
    /**
     * Bare segment. userSign and getSignStatus each take only userId and reply with BaseEntity.
     */
    String ACTION_SIGN = "/sign";        //用户签到
    String ACTION_STATUS = "/status";    //签到状态查询
    /**
     * Bare segment. getNewFansHint and clearNewFansHint take only userId.
     */
    String ACTION_HINT = "/hint";        //新粉丝提示信息

    /**
     * The constant name is spelled ACTIOON_; callers must use that exact name. favoriteStatus
     * sends userId and feedId.
     */
    String ACTIOON_FAVORITES_STATUS = "/user/favorites/status";  //收藏状态查询
    /**
     * addFavorites and cancelFavorite send the same pair, userId and feedId.
     */
    String ACTION_FAVORITES_ADD="/user/favorites/add";          // 添加收藏
    String ACTION_FAVORITES_CANCEL="/user/favorites/cancel";    // 取消收藏
    /**
     * obtainMyFavorites pages with both pageId and lastTime and returns Hand.
     */
    String ACTION_FAVORITES_LIST="/user/favorites/list";            //个人收藏夹列表
    /**
     * Activity feeds come through getActivityFeed, which pages by pageId within an activityId.
     */
    String ACTION_FEED_ACTIVITY_LIST="/feed/activity/list";      // 热门活动列表
    /**
     * The version segment here is spelled "V23" with a capital V, unlike the "/v2.3" form
     * elsewhere, and must stay exactly as written.
     */
    String ACTION_USER_HOMEPAGE_V23 = "/user/homePage/V23";  // 用户个人主页v2.3
    /**
     * getHomePageFeeds pages by pageId and returns UserFeedsBean.
     */
    String ACTION_USER_HOMEPAGE_FEEDS="/user/homePage/feeds";   // 用户个人主页动态列表
    /**
     * modifyBackground sends userId and a single picKey.
     */
    String ACTION_DETAIL_BACKGROUND = "/user/detail/background";      // 个人主页背景图更换
           /**
            * Carries "/v2.2" at the end of the path itself. queryComment pages with pageId and
            * pageNum and returns CommentInfo.
            */
           String ACTION_FEED_COMMENT_LIST ="/feed/comment/list/v2.2";
           /**
            * Ends in "/v2.3", already versioned. getFeedFocusList pages with pageId and lastTime.
            */
           String ACTION_FEED_FOCUSLIST="/feed/focusList/v2.3"; //添加或编辑圈子
           /**
            * addDynamicMsgImg sends userId, feedId, picKey, imgIndex and rows.
            */
           String ACTION_FEED_GENERATE_IMGS="/feed/generate/imgs";//上传动态图片
           /**
            * Full comment-add path under "/feed", separate from the book comment segments
            * ACTION_COMMENT and ACTION_COMMENTS.
            */
           String ACTION_FEED_COMMENT_ADD="/feed/comment/add"; //添加评论
           /**
            * newHintNum takes only userId and returns HintNumber.
            */
           String ACTION_FEED_GETHINTNUMBER = "/feed/getHintNumber"; //新消息提醒计数
           /**
            * savePicture sends userId, picture, picKey and imgIndex.
            */
           String ACTION_PICTURE_SAVE = "/user/picture/save";                               // 保存个人相册
           /**
            * obtainMyAlbums pages with pageId and pageNum and returns AlbumsData.
            */
           String  ACTION_USER_PICTURES="/user/pictures";                                   // 用户相册
           /**
            * deletePicture takes several keys in its single picKeys String.
            */
           String ACTION_PICTURES_DELETE="/user/pictures/delete";                             // 删除用户相册
           /**
            * clearMessage names the message kind through msgType.
            */
           String ACTION_CLEAR="/clear";                                               //清空消息
           /**
            * reportDynamicNews sends userId, feedId, feedUserId and content.
            */
           String ACTION_REPORT="/report";                                             //举报动态中心
           /**
            * Full ops path. getOpsUserlikes pages by pageId and returns UserLikeBean.
            */
           String ACTION_OPS_USERLIKES="/ops/userlikes";
    // 小说图片收藏接口
    String ACTION_SHIT = "/shit";
    // 获取全局图片接口服务地址
    String ACTION_HOST = "/host";

    //运营信息接口
    String ACTION_OPS = "/ops";
    /**
     * Banners come back from getOpsBanners as OpsHotBean, the same result type as the hot list
     * below.
     */
    String ACTION_OPS_BANNERS = "/ops/banners";
    /**
     * getOpsHot takes no inputs besides its two callbacks.
     */
    String ACTION_OPS_HOT = "/ops/hot";
    /**
     * getOpsActivityDetail takes one activityId and returns ActivityBean.
     */
    String ACTION_OPS_ACTIVITY_DETAIL = "/ops/activity/detail";

    /**
     * 获取注册信息
     */
    public Request<?> getClientRegister(String mac, String cpu, String memory, String resolution,String osVersion,
                                        Response.Listener<RegisterInfo> listener,
                                        Response.ErrorListener errorListener);

    /**
     * 获取所有icon
     */
    public Request<?> getBookCategory(String channel,
                                      Response.Listener<BookCategoryList> listener,
                                      Response.ErrorListener errorListener);

    /**
     * 用户登录接口
     */
    public Request<?> getUserLogin(String account, String source,
                                   String signature, String mobile ,String channel,String password,
                                   Response.Listener<ReUserInfo> listener,
                                   Response.ErrorListener errorListener);

    /**
     * 首页顶部推荐
     */
    public Request<?> getHomeBanner(String page, String pageNum,
                                    Response.Listener<BannerData> listener,
                                    Response.ErrorListener errorListener);

    /**
     * 首页hot
     */
    public Request<?> getHomeHotList(String channel,
                                     Response.Listener<Books> listener,
                                     Response.ErrorListener errorListener);

    // 最新连载
    public Request<?> getRecentUpdatedBooks(String channel,
                                            Response.Listener<Books> listener,
                                            Response.ErrorListener errorListener);

    // ALL BOOKS
    public Request<?> getAllBooks(String channel,
                                  Response.Listener<Books> listener,
                                  Response.ErrorListener errorListener);

    // 完结
    public Request<?> getFinishedBooks(String page, String pageNum,
                                       String channel,

                                       Response.Listener<Books> listener,
                                       Response.ErrorListener errorListener);

    /**
     * 获取固定ICON的图书列表
     */
    public Request<?> getCategoryBooks(String categoryId,
                                       String channel,
                                       Response.Listener<Books> listener,
                                       Response.ErrorListener errorListener);

    /**
     * 获取搜索列表
     */
    public Request<?> getSearchBooks(String key,
                                     String channel,
                                     Response.Listener<SearchBooks> listener,
                                     Response.ErrorListener errorListener);

    /**
     * 添加书架图书
     */
    public Request<?> addBookshelfBook(String userId, String bookId, String chapterId, String chapterNum, String source,
                                       Response.Listener<BaseEntity> listener,
                                       Response.ErrorListener errorListener);

    /**
     * 删除书架图书
     */
    public Request<?> deleteBookshelfBook(String userId, String bookId, String chapterId, String source,
                                          Response.Listener<BaseEntity> listener,
                                          Response.ErrorListener errorListener);

    /**
     * 获取指定的图书
     */
    public Request<?> getBookDetail(String channel,
                                    String bookId,
                                    String userId,
                                    Response.Listener<BookDetail> listener,
                                    Response.ErrorListener errorListener);

    /**
     * 获取书架图书
     */
    public Request<?> getBookshelf(String userId, String source,
                                   Response.Listener<Books> listener,
                                   Response.ErrorListener errorListener);

    /**
     * 获取图书章节列表
     */
    public Request<?> getChapters(String channel,
                                  String bookId,
                                  String userId,
                                  Response.Listener<ChapterDetail> listener,
                                  Response.ErrorListener errorListener);

    /**
     * APP升级
     */
    public Request<?> getVersionUpgrade(String platform,
                                        String mobileVersion,
                                        Response.Listener<VersionInfo> listener,
                                        Response.ErrorListener errorListener);

    /**
     * 重置书架图书的最新章节标记
     */
    public Request<?> cancelNewFromBookshelf(String userId,
                                             String bookId,
                                             String chapterNum,
                                             Response.Listener<BaseEntity> listener,
                                             Response.ErrorListener errorListener);

    /**
     * 更新书架图书的阅读指针
     */
    public Request<?> updateBookReadIndex(String userId,
                                          String bookIds,
                                          String readIndex,
                                          Response.Listener<BaseEntity> listener,
                                          Response.ErrorListener errorListener);

    /**
     * 添加图书对应的章节评论
     */
    public Request<?> addComment(String userId,
                                 String bookId,
                                 String chapterId,
                                 String content,
                                 String replyNumber,
                                 String replyFloorNumber,
                                 Response.Listener<BaseEntity> listener,
                                 Response.ErrorListener errorListener);

    /**
     * 获取图书对应的章节评论
     */
    public Request<?> getBookComments(String channel,
                                      String bookId,
                                      String chapterNum,
                                      String pageId,
                                      Response.Listener<BookComments> listener,
                                      Response.ErrorListener errorListener);

    // 评论图书
    public Request<?> commentBook(String userId, String bookId, String content,
                                  String replyNumber, String replyFloorNumber,
                                  Response.Listener<BaseEntity> listener,
                                  Response.ErrorListener errorListener);

    // 上传动态图片
    public Request<?> addDynamicMsgImg(String userId, String feedId, String picKey,
                                       String imgIndex, String rows,
                                       Response.Listener<BaseEntity> listener,
                                       Response.ErrorListener errorListener);

    // 添加收藏
    public Request<?> addFavorites(String userId, String feedId,
                                   Response.Listener<BaseEntity> listener,
                                   Response.ErrorListener errorListener);

    // 发布动态
    public Request<?> addFeed(String userId, String content, String pictures,
                              String topicNames, String refId,
                              Response.Listener<BaseEntity> listener,
                              Response.ErrorListener errorListener);

    // 添加关注者
    public Request<?> addFocus(String userId, String focusUserId,
                               Response.Listener<BaseEntity> listener,
                               Response.ErrorListener errorListener);

    // 批量添加关注者
    public Request<?> addMulFocus(String userId, String focusUserIds,
                                  Response.Listener<BaseEntity> listener,
                                  Response.ErrorListener errorListener);

    // 关注话题
    public Request<?> attentionTopic(String userId, String topicId, String topicName, String channelType,
                                     Response.Listener<BaseEntity> listener,
                                     Response.ErrorListener errorListener);

    // 用户关注的话题
    public Request<?> attentionUserTopic(String userId,
                                         Response.Listener<UserAttentionTopic> listener,
                                         Response.ErrorListener errorListener);

    // 取消收藏
    public Request<?> cancelFavorite(String userId, String feedId,
                                     Response.Listener<BaseEntity> listener,
                                     Response.ErrorListener errorListener);

    // 取消关注用户
    public Request<?> cancelFocus(String userId, String focusUserId,
                                  Response.Listener<BaseEntity> listener,
                                  Response.ErrorListener errorListener);

    // 取消关注话题
    public Request<?> cancleAttentionTopic(String userId, String topicId, String channelType,
                                           Response.Listener<BaseEntity> listener,
                                           Response.ErrorListener errorListener);

    // 清空消息
    public Request<?> clearMessage(String userId, String msgType,
                                   Response.Listener<BaseEntity> listener,
                                   Response.ErrorListener errorListener);

    // 清除新粉丝提示
    public Request<?> clearNewFansHint(String userId,
                                       Response.Listener<BaseEntity> listener,
                                       Response.ErrorListener errorListener);

    // 删除单条动态
    public Request<?> deleteDynamic(String userId, String feedId, String refId,
                                    Response.Listener<BaseEntity> listener,
                                    Response.ErrorListener errorListener);

    // 删除用户相册
    public Request<?> deletePicture(String userId, String picKeys,
                                    Response.Listener<BaseEntity> listener,
                                    Response.ErrorListener errorListener);

    // 删除图片收藏
    public Request<?> deleteShit(String userId, String shitId,
                                 Response.Listener<BaseEntity> listener,
                                 Response.ErrorListener errorListener);

    // 修改用户签名
    public Request<?> editSignature(String userId, String signature,
                                    Response.Listener<BaseEntity> listener,
                                    Response.ErrorListener errorListener);

    // 修改用户信息
    public Request<?> editUserDetail(String userId, String nickName, String sex, String birthday,
                                     String profileKey, String qq, String weixin, String age,
                                     Response.Listener<BaseEntity> listener,
                                     Response.ErrorListener errorListener);

    // 收藏状态查询
    public Request<?> favoriteStatus(String userId, String feedId,
                                     Response.Listener<BaseEntity> listener,
                                     Response.ErrorListener errorListener);

    // 所有话题
    public Request<?> findAllTopic(Response.Listener<FeedTopic> listener,
                                   Response.ErrorListener errorListener);

    // 话题下的动态
    public Request<?> findTopicOfMsg(String userId, String topicId, String pageId,
                                     Response.Listener<TopicOfMsgInfo> listener,
                                     Response.ErrorListener errorListener);

    // 热门活动动态
    public Request<?> getActivityFeed(String userId, String activityId, String pageId,
                                      Response.Listener<Hand> listener,
                                      Response.ErrorListener errorListener);

    // 大神推荐
    public Request<?> getBigStar(String userId,
                                 Response.Listener<Datas> listener,
                                 Response.ErrorListener errorListener);

    // 小说图片收藏列表
    public Request<?> getBookShits(String userId, String bookId, String chapterId, String pageId,
                                   String pageNum, String lastTime,
                                   Response.Listener<Shits> listener,
                                   Response.ErrorListener errorListener);

    // 用户反馈
    public Request<?> getFeedBack(String userId, String content, String system,
                                  Response.Listener<FeedBackInfo> listener,
                                  Response.ErrorListener errorListener);

    // 动态详情
    public Request<?> getFeedDetail(String userId, String feedId,
                                    Response.Listener<FeedDetailBean> listener,
                                    Response.ErrorListener errorListener);

    // 关注的动态列表
    public Request<?> getFeedFocusList(String userId, String pageId, String lastTime,
                                       Response.Listener<Hand> listener,
                                       Response.ErrorListener errorListener);

    // 通知详情
    public Request<?> getFeedNoticeDetail(String userId, String noticeId,
                                          Response.Listener<FeedDetailBean> listener,
                                          Response.ErrorListener errorListener);

    // 热门话题
    public Request<?> getFeedTopicHot(Response.Listener<FeedTopic> listener,
                                      Response.ErrorListener errorListener);

    // 话题用户列表
    public Request<?> getFeedTopicUsers(String userId, String topicId, String pageId,
                                        Response.Listener<UserListBean> listener,
                                        Response.ErrorListener errorListener);

    // 用户个人主页动态列表
    public Request<?> getHomePageFeeds(String userId, String pageId,
                                       Response.Listener<UserFeedsBean> listener,
                                       Response.ErrorListener errorListener);

    // 图片服务地址
    public Request<?> getImageHost(Response.Listener<Host> listener,
                                   Response.ErrorListener errorListener);

    // 新粉丝提示
    public Request<?> getNewFansHint(String userId,
                                     Response.Listener<BaseEntity> listener,
                                     Response.ErrorListener errorListener);

    // 通告信息
    public Request<?> getNotices(Response.Listener<Hand> listener,
                                 Response.ErrorListener errorListener);

    // 运营活动详情
    public Request<?> getOpsActivityDetail(String activityId,
                                           Response.Listener<ActivityBean> listener,
                                           Response.ErrorListener errorListener);

    // 运营banner
    public Request<?> getOpsBanners(Response.Listener<OpsHotBean> listener,
                                    Response.ErrorListener errorListener);

    // 运营热门
    public Request<?> getOpsHot(Response.Listener<OpsHotBean> listener,
                                Response.ErrorListener errorListener);

    // 用户喜欢
    public Request<?> getOpsUserlikes(String userId, String pageId,
                                      Response.Listener<UserLikeBean> listener,
                                      Response.ErrorListener errorListener);

    // 点赞列表
    public Request<?> getPraiseList(String feedId, String pageId,
                                    Response.Listener<PraiseList> listener,
                                    Response.ErrorListener errorListener);

    // 点赞
    public Request<?> getPraiseNum(String userId, String feedId, String feedUserId, String markId,
                                   String xLine, String yLine,
                                   Response.Listener<BaseEntity> listener,
                                   Response.ErrorListener errorListener);

    // 搜索提示
    public Request<?> getSearchHint(String key, String channel,
                                    Response.Listener<BaseEntity> listener,
                                    Response.ErrorListener errorListener);

    // 分享
    public Request<?> getShareNum(String userId, String feedId, String feedUserId,
                                  String refId, String refType,
                                  Response.Listener<BaseEntity> listener,
                                  Response.ErrorListener errorListener);

    // 签到状态查询
    public Request<?> getSignStatus(String userId,
                                    Response.Listener<BaseEntity> listener,
                                    Response.ErrorListener errorListener);

    // 获取上传TOKEN
    public Request<?> getToken(String userId,
                               Response.Listener<BaseEntity> listener,
                               Response.ErrorListener errorListener);

    // 话题动态列表
    public Request<?> getTopicFeedList(String topicId, String pageId,
                                       Response.Listener<LabelFeedListBean> listener,
                                       Response.ErrorListener errorListener);

    // 粉丝列表
    public Request<?> getUserFansList(String userId, String pageIndex, String pageNum,
                                      Response.Listener<Datas> listener,
                                      Response.ErrorListener errorListener);

    // 关注列表
    public Request<?> getUserFocusList(String userId, String pageIndex, String pageNum,
                                       Response.Listener<Datas> listener,
                                       Response.ErrorListener errorListener);

    // 关注状态
    public Request<?> getUserFocusStatus(String userId, String focusUserId,
                                         Response.Listener<BaseEntity> listener,
                                         Response.ErrorListener errorListener);

    // 用户个人主页
    public Request<?> getUserHomePage(String userId,
                                      Response.Listener<ReUserInfo> listener,
                                      Response.ErrorListener errorListener);

    // 查询消息
    public Request<?> getUserMessageList(String userId, String msgType, String pageId,
                                         Response.Listener<UserMessages> listener,
                                         Response.ErrorListener errorListener);

    // 个人主页背景图更换
    public Request<?> modifyBackground(String userId, String picKey,
                                       Response.Listener<BaseEntity> listener,
                                       Response.ErrorListener errorListener);

    // 新消息提醒计数
    public Request<?> newHintNum(String userId,
                                 Response.Listener<HintNumber> listener,
                                 Response.ErrorListener errorListener);

    // 用户相册
    public Request<?> obtainMyAlbums(String userId, String pageId, String pageNum,
                                     Response.Listener<AlbumsData> listener,
                                     Response.ErrorListener errorListener);

    // 个人收藏夹列表
    public Request<?> obtainMyFavorites(String userId, String pageId, String lastTime,
                                        Response.Listener<Hand> listener,
                                        Response.ErrorListener errorListener);

    // 个人动态列表
    public Request<?> obtainMyFeedList(String userId, String pageId, String lastTime,
                                       Response.Listener<Hand> listener,
                                       Response.ErrorListener errorListener);

    // 用户参加的话题
    public Request<?> obtainUserOfTopic(String userId, String myUserId,
                                        Response.Listener<UserOfTopicInfo> listener,
                                        Response.ErrorListener errorListener);

    // 评论列表
    public Request<?> queryComment(String feedId, String pageId, String pageNum,
                                   Response.Listener<CommentInfo> listener,
                                   Response.ErrorListener errorListener);

    // 动态列表
    public Request<?> queryDynamic(String userId, String pageId, String lastTime,
                                   Response.Listener<DynamicListInfo> listener,
                                   Response.ErrorListener errorListener);

    // 查看微版动态
    public Request<?> queryFeed(String userId, String pageId, String lastTime,
                                Response.Listener<Hand> listener,
                                Response.ErrorListener errorListener);

    // 个人主页信息
    public Request<?> queryUserHome(String userId,
                                    Response.Listener<ReUserInfo> listener,
                                    Response.ErrorListener errorListener);

    // 推荐大V
    public Request<?> recommedBigV(String userId,
                                   Response.Listener<Datas> listener,
                                   Response.ErrorListener errorListener);

    // 热门动态推荐
    public Request<?> recommendHotFeeds(String userId, String pageId,
                                        Response.Listener<DynamicRecommendInfo> listener,
                                        Response.ErrorListener errorListener);

    // 举报动态
    public Request<?> reportDynamicNews(String userId, String feedId, String feedUserId, String content,
                                        Response.Listener<BaseEntity> listener,
                                        Response.ErrorListener errorListener);

    // 保存个人相册
    public Request<?> savePicture(String userId, String picture, String picKey, String imgIndex,
                                  Response.Listener<BaseEntity> listener,
                                  Response.ErrorListener errorListener);

    // 用户详细信息
    public Request<?> selectUserDetail(String userId,
                                       Response.Listener<UserDetail> listener,
                                       Response.ErrorListener errorListener);

    // 用户签到
    public Request<?> userSign(String userId,
                               Response.Listener<BaseEntity> listener,
                               Response.ErrorListener errorListener);

    // 小说图片收藏
    public Request<?> addBookShit(String userId,
                                      String bookId, String refId,
                                      String content, String imgIndex,
                                      String imgKey, String xLine, String yLine,
                                      Response.Listener<Shit> listener,
                                      Response.ErrorListener errorListener);

}
