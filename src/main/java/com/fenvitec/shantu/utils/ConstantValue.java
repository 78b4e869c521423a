/*
 * Holds app-wide settings and shared mutable state as static fields: server URLs built from one
 * base address, device and login values filled in at runtime, storage paths, intent and JSON key
 * names, enums, and the logged-in user. UserInfos keeps the current User, with null meaning logged
 * out, and each of its helpers reads that one field. PersonInfos keeps a separate profile detail
 * object. Every field here is static, so all screens and tests in the process read and overwrite
 * the same values.
 */
package com.fenvitec.shantu.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.data.PersonInfo;
import com.fenvitec.shantu.data.User;

/**
 * 全局常量与运行时配置
 */
public class ConstantValue {
	/** 接口地址（无结尾"/"），可用系统属性 shantu.baseUrl 改写 */
	public static String	BaseURL				= System.getProperty("shantu.baseUrl", "http://127.0.0.1:8765");
	/** 图片地址，key 直接拼在后面 */
	public static String	IMAGEURL			= BaseURL + "/imgs/";
	/** 分享链接 */
	public static String	SHAREURL_KEY		= BaseURL + "/share/feed/";
	/**
	 * Like IMAGEURL and SHAREURL_KEY, these are concatenated once when the class initializes. A
	 * later change to BaseURL therefore does not reach them, so shantu.baseUrl has to be set
	 * before the class is first touched.
	 */
	public static String	SHARE_ACTIVITY_KEY	= BaseURL + "/share/activity/";
	public static String	SHARE_BOOK_KEY		= BaseURL + "/share/book/";
	public static String	SHARE_TAG_KEY		= BaseURL + "/share/topic/";

	/** 设备注册后得到的appId */
	public static String	appId				= "";
	/** 登录渠道：QQ、SINAWEIBO、WEIXIN */
	public static String	channel				= "";
	/** 七牛上传token */
	public static String	QINIUKEY			= "";
	/**
	 * Intent extra key whose value is a FeedType name, passed as FeedType.X.toString().
	 */
	public static final String	FEEDTYPE		= "feedType";
	/** 应用内广播的接收权限（签名级），其他应用发不进来 */
	public static final String	RECEIVER_PERMISSION	= "com.fenvitec.shantu.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

	/**
	 * Nothing in this class assigns these, so the strings start null and the screen numbers start
	 * at 0.
	 */
	public static String	SYSTEMVERSION;
	public static String	MAC;
	public static String	VERSION;
	public static String	PHONENUMBER;
	public static int		sScreenWidth;
	public static int		sScreenHeight;
	public static float		sScreenDensity;

	/** 阅读默认横屏、消息提醒、网络提醒 */
	public static boolean	screenset;
	/**
	 * screenset defaults to false, while both reminders start switched on.
	 */
	public static boolean	msgremind			= true;
	public static boolean	network				= true;

	/**
	 * Resolved once from external storage at class initialization; the three subfolders are built
	 * from this value and share its root.
	 */
	public static String	rootDir				= Environment.getExternalStorageDirectory().getAbsolutePath() + "/shantu";
	public static String	downloadDir			= rootDir + "/download";
	public static String	userdir				= rootDir + "/user";
	public static String	collection			= rootDir + "/collection";
	/** 选中或裁剪后的背景/头像图片路径 */
	public static String	bgOrHeadPath;

	/**
	 * Key names used both as intent extras and as JSON field names, for example FEEDID and
	 * POSITION when a feed detail is opened.
	 */
	public static class Feed {
		public static final String	ACTIVITYID		= "activityId";
		public static final String	AUTHORID		= "authorId";
		public static final String	COMMENT			= "comment";
		public static final String	COMMENTCOUNT	= "commentCount";
		public static final String	CONTENT			= "content";
		public static final String	FEED			= "feed";
		public static final String	FEEDID			= "feedId";
		public static final String	JUMPTYPE		= "jumpType";
		public static final String	POSITION		= "position";
		public static final String	PRAISECOUNT		= "praiseCount";
		public static final String	SHARECOUNT		= "shareCount";
		/** 每页动态条数 */
		public static final String	FEED_NUMBER		= "20";
	}

	public enum FeedType {
		FEED, PAINT, COLLECT, DYNAMIC, MYCENTER, NOTICE, OTHER
	}

	public enum SignType {
		USER, EDITOR, OFFICIAL
	}

	public enum JumpType {
		CARTOON, FEED, ACTIVITY, SPECIAL, NOTICE
	}

	public static class CommentType {
		public static final String	PUBLISHED	= "PUBLISHED";
		public static final String	DELETED		= "DELETED";
	}

	public static class BookInfo {
		public static final String	BID				= "bid";
		public static final String	BOOKNAME		= "bookName";
		public static final String	CID				= "cid";
		public static final String	PID				= "pid";
		public static final String	CHAPTERS		= "chapters";
		public static final String	COMMENTCOUNT	= "bookCommentCount";
		public static final String	SELECT			= "select";
		public static final String	TITLE			= "title";
	}

	public static class CategoryInfo {
		public static final String	CATEGORYID		= "categoryId";
		public static final String	CATEGORYNAME	= "categoryName";
	}

	/**
	 * 当前登录用户，null 表示未登录
	 */
	public static class UserInfos {
		/**
		 * The single login slot shared by the whole process; setUser(null) logs out.
		 */
		private static User	user;

		public static User getUser() {
			return user;
		}

		public static void setUser(User user) {
			UserInfos.user = user;
		}

		public static String getUserId() {
			// Returns "" rather than null when logged out, so callers can compare or concatenate
			// it without a null check.
			return user == null ? "" : user.userId;
		}

		public static boolean isLogined() {
			return user != null;
		}

		/**
		 * 未登录时打开登录页并返回false
		 */
		public static boolean isLogged(Context context) {
			// When logged out this starts LoginActivity and returns false, so callers must stop
			// their action on false.
			if (user == null) {
				Intent intent = new Intent(context, LoginActivity.class);
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
				// so the flag lets this work with an application context too.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return false;
			}
			return true;
		}

		/**
		 * -1 未登录，0 已登录但没有关注任何人，1 有关注
		 */
		public static int isFocused() {
			if (user == null) {
				return -1;
			}
			// focusCount null or "" gives 0, "0" gives 0, and "3" gives 1. Any other non-empty
			// text, even "00", counts as following someone.
			return TextUtils.isEmpty(user.focusCount) || "0".equals(user.focusCount) ? 0 : 1;
		}
	}

	/**
	 * 当前用户的资料详情
	 */
	public static class PersonInfos {
		private static PersonInfo	detail;

		public static PersonInfo getDetail() {
			return detail;
		}

		/**
		 * Replaces detail despite its name, and leaves UserInfos untouched.
		 */
		public static void setUser(PersonInfo detail) {
			PersonInfos.detail = detail;
		}
	}
}
