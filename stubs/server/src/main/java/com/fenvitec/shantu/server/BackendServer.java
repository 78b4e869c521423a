// Stand-in for the app's backend: the HTTP API that api/StApiImpl calls (every path it builds on
// ConstantValue.BaseURL), the image host (/imgs/<key>) and the qiniu-style upload (/upload). One small
// server on the JDK's com.sun.net.httpserver and fastjson; its state lives in memory, seeded from
// server-seed.json on the class path, and every reply is computed from that state. Tests start it with
// BackendServer.start(0), point ConstantValue.BaseURL at baseUrl() and read or change the public state.
package com.fenvitec.shantu.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	public static final String					OK			= "1000";
	public static final String					BAD_PARAM	= "1001";
	public static final String					NOT_FOUND	= "1002";
	/** carrots added by a daily sign-in */
	public static final int						SIGN_AWARD	= 5;
	static final int							PAGE_SIZE	= 20, IMG_W = 200, IMG_H = 300;
	static final DateTimeFormatter				TIME		= DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer					http;
	private final ExecutorService				pool;
	private final Map<String, Function<P, JSONObject>> routes = new HashMap<>();
	private final Map<String, byte[]>			generated	= new HashMap<>();
	private int									seq			= 100;

	// ---- state: public so tests can read and change it (synchronize on the server while the app runs) ----
	/** keyed by id; records are fastjson objects with the fields named in server-seed.json */
	public final Map<String, JSONObject>		devices		= new LinkedHashMap<>(), users = new LinkedHashMap<>(),
			categories = new LinkedHashMap<>(), books = new LinkedHashMap<>(), chapters = new LinkedHashMap<>(),
			feeds = new LinkedHashMap<>(), topics = new LinkedHashMap<>(), activities = new LinkedHashMap<>();
	/** in creation order (oldest first); lists are served newest first */
	public final List<JSONObject>				follows		= new ArrayList<>(), bookmarks = new ArrayList<>(),
			bookComments = new ArrayList<>(), shits = new ArrayList<>(), comments = new ArrayList<>(),
			praises = new ArrayList<>(), shares = new ArrayList<>(), favorites = new ArrayList<>(),
			pictures = new ArrayList<>(), messages = new ArrayList<>(), signIns = new ArrayList<>(),
			feedbacks = new ArrayList<>(), reports = new ArrayList<>(), topicFollows = new ArrayList<>(),
			posters = new ArrayList<>(), opsHot = new ArrayList<>(), opsBanners = new ArrayList<>(),
			userLikes = new ArrayList<>();
	public final List<String>					bigStars	= new ArrayList<>(), guideStars = new ArrayList<>(),
			bannedWords = new ArrayList<>();
	/** uploaded files (and the update package) by key; other keys get a generated placeholder PNG */
	public final Map<String, byte[]>			blobs		= new HashMap<>();
	public final Set<String>					uploadTokens = new HashSet<>();
	public JSONObject							version;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		routes();
		seed();
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** what ConstantValue.BaseURL should be set to */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** what ConstantValue.IMAGEURL should be set to; absolute profile URLs start with it */
	public String imageBase() {
		return baseUrl() + "/imgs/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		BackendServer server = start(Integer.getInteger("shantu.port", 8765));
		System.out.println("Backend stand-in listening on " + server.baseUrl());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ routes (87 API paths)

	private void on(String path, Function<P, JSONObject> route) {
		routes.put(path, route);
	}

	private void routes() {
		// ---- books / catalogue
		on("/book/category/list", p -> ok("categories", sorted(categories.values(), c -> c.getIntValue("priority"), false).stream()
				.map(c -> pick(c, "id", "categoryName", "categoryKey", "priority")).toList()));
		on("/book/category/books", p -> ok("books", booksOut(b -> strings(b, "categoryIds").contains(p.s("categoryId")), p.s("userId"))));
		on("/book/recentUpdated", p -> ok("books", sorted(booksOut(b -> true, ""), b -> b.getString("updateTime"), true)));
		on("/book/bookFinished", p -> ok("books", page(booksOut(b -> "FINISHED".equals(b.getString("stateType")), ""), p.s("pageNum"), p.s("rows"))));
		on("/book/list", p -> ok("books", booksOut(b -> true, "")));
		on("/recommend/hotBooks", p -> ok("books", sorted(booksOut(b -> true, ""), b -> b.getIntValue("hotCount"), true)));
		on("/book/bookDetail", p -> {
			JSONObject b = books.get(p.s("bookId"));
			if (b == null)
				return code(NOT_FOUND);
			b.put("hotCount", b.getIntValue("hotCount") + 1);
			return ok("book", bookOut(b, p.s("userId")));
		});
		on("/book/search", p -> ok("books", booksOut(b -> matches(b, p.s("key")), "")));
		on("/book/search/hint", p -> {
			List<JSONObject> found = booksOut(b -> matches(b, p.s("key")), "");
			String names = found.stream().map(b -> b.getString("bookName")).collect(Collectors.joining("|"));
			return found.isEmpty() ? code(NOT_FOUND).fluentPut("bookNames", "") : ok("bookNames", names);
		});
		on("/book/chapter/download", p -> {
			JSONObject c = chapters.get(p.s("chapterId"));
			if (c == null || p.has("bookId") && !p.s("bookId").equals(c.getString("bookId")))
				return code(NOT_FOUND);
			List<JSONObject> pages = new ArrayList<>();
			for (JSONObject pg : objects(c, "pages"))
				pages.add(o("bookId", c.getString("bookId"), "chapterId", c.getString("chapterId"), "pageId", pg.getString("pageId"),
						"pageKey", pg.getString("pageKey"), "pageIndex", String.valueOf(pages.size() + 1), "md5", md5(image(pg.getString("pageKey")))));
			return ok("pages", pages);
		});

		// ---- bookshelf (keyed by userId, or by the appId when logged out)
		on("/bookmark/shelf/list", p -> ok("books", newest(bookmarks).stream().filter(m -> owner(p).equals(m.getString("owner")))
				.filter(m -> books.containsKey(m.getString("bookId"))).map(this::shelfRow).toList()));
		on("/bookmark/shelf/add", p -> {
			JSONObject b = books.get(p.s("bookId"));
			if (b == null)
				return code(NOT_FOUND);
			JSONObject m = first(bookmarks, x -> owner(p).equals(x.getString("owner")) && b.getString("bookId").equals(x.getString("bookId")));
			if (m != null) {
				if (p.has("readIndex"))
					m.put("readIndex", p.s("readIndex"));
				return code("2503");
			}
			bookmarks.add(o("markId", id("m"), "owner", owner(p), "bookId", p.s("bookId"), "chapterNum", p.i("chapterNum", strings(b, "chapters").size()),
					"readIndex", p.has("readIndex") ? p.s("readIndex") : "1|1", "createTime", now()));
			return ok();
		});
		on("/bookmark/shelf/delete", p -> {
			List<String> marks = split(p.s("markIds"), ",");
			boolean removed = bookmarks.removeIf(m -> marks.contains(m.getString("markId"))
					|| p.has("bookId") && p.s("bookId").equals(m.getString("bookId")) && owner(p).equals(m.getString("owner")));
			return removed ? ok() : code(NOT_FOUND);
		});
		on("/bookmark/shelf/updateReadIndex", p -> {
			JSONObject m = first(bookmarks, x -> p.s("markId").equals(x.getString("markId")));
			if (m == null)
				return code(NOT_FOUND);
			m.put("readIndex", p.s("readIndex"));
			return ok();
		});
		on("/bookmark/shelf/cancelNew", p -> {
			JSONObject m = first(bookmarks, x -> p.s("markId").equals(x.getString("markId")));
			if (m == null)
				return code(NOT_FOUND);
			JSONObject b = books.get(m.getString("bookId"));
			m.put("chapterNum", p.i("chapterNum", b == null ? 0 : strings(b, "chapters").size()));
			return ok();
		});

		// ---- book comments and shits
		on("/book/comment/list/v2.2", p -> {
			List<JSONObject> list = newest(bookComments).stream().filter(c -> p.s("bookId").equals(c.getString("bookId"))).toList();
			return ok("commentCount", String.valueOf(list.size()), "comments",
					page(list, p.s("pageIndex"), p.s("rows")).stream().map(c -> commentOut(c, bookComments, "bookId")).toList());
		});
		on("/book/comment/generate", p -> {
			if (!books.containsKey(p.s("bookId")) || !users.containsKey(p.s("userId")) || !p.has("content"))
				return code(BAD_PARAM);
			addComment(bookComments, "bookId", p.s("bookId"), p.s("userId"), p.s("content"), p.s("replyFloorNumber"), now());
			return ok("commentCount", String.valueOf(count(bookComments, c -> p.s("bookId").equals(c.getString("bookId")))));
		});
		on("/book/shit/add", p -> {
			if (!books.containsKey(p.s("bookId")))
				return code(NOT_FOUND);
			JSONObject s = o("shitId", id("s"), "bookId", p.s("bookId"), "chapterId", p.s("chapterId"), "pageId", p.s("pageId"),
					"authorId", p.s("authorId"), "shitContent", p.s("shitContent"), "xLine", p.s("xLine"), "yLine", p.s("yLine"), "createTime", now());
			shits.add(s);
			return ok().fluentPutAll(pick(s, "shitId", "xLine", "yLine", "shitContent"));
		});
		on("/book/shit/list", p -> {
			List<JSONObject> list = newest(shits).stream().filter(s -> p.s("bookId").equals(s.getString("bookId"))
					&& (!p.has("chapterId") || p.s("chapterId").equals(s.getString("chapterId")))
					&& (!p.has("pageId") || p.s("pageId").equals(s.getString("pageId")))).toList();
			return ok("shitCount", String.valueOf(list.size()), "shits", page(list, p.s("pageIndex"), p.s("rows")).stream()
					.map(s -> pick(s, "shitId", "xLine", "yLine", "shitContent")).toList());
		});
		on("/book/shit/delete", p -> shits.removeIf(s -> p.s("shitId").equals(s.getString("shitId"))) ? ok() : code(NOT_FOUND));

		// ---- users / sign-in / follow / fans
		on("/device/register", p -> {
			String appId = id("app");
			devices.put(appId, o("appId", appId, "osVersion", p.s("osVersion"), "mac", p.s("mac"), "source", p.s("source"),
					"mobileVersion", p.s("mobileVersion"), "mobile", p.s("mobile"), "memory", p.s("memory"),
					"resolution", p.s("resolution"), "cpu", p.s("cpu"), "created", now()));
			return ok("appId", appId);
		});
		on("/user/login", this::login);
		on("/user/home", p -> userReply(p.s("userId")));
		on("/user/homePage/V23", p -> userReply(p.s("userId")));
		on("/user/homePage/feeds", p -> ok("userFeeds", page(square().stream().filter(f -> p.s("userId").equals(f.getString("authorId")))
				.filter(f -> !strings(f, "pictures").isEmpty()).map(f -> o("picKey", strings(f, "pictures").get(0), "feedId", f.getString("feedId")))
				.toList(), p.s("pageIndex"), "")));
		on("/user/detail/select", p -> {
			JSONObject u = users.get(p.s("userId"));
			return u == null ? code(NOT_FOUND) : o("code", OK, "data", pick(u, "nickName", "profileUrl", "signature", "sex", "birthday", "qq", "weixin"));
		});
		on("/user/detail/edit", p -> {
			JSONObject u = users.get(p.s("userId"));
			if (u == null)
				return code(NOT_FOUND);
			if (p.has("profileKey"))
				u.put("profileUrl", absolute(p.s("profileKey")));
			for (String k : List.of("nickName", "signature", "sex", "birthday", "qq", "weixin"))
				if (p.has(k))
					u.put(k, p.s(k));
			if (p.has("birthday"))
				u.put("age", age(p.s("birthday")));
			return ok();
		});
		on("/user/signature/edit", p -> {
			JSONObject u = users.get(p.s("userId"));
			if (u == null)
				return code(NOT_FOUND);
			u.put("signature", p.s("signature"));
			return ok();
		});
		on("/user/detail/background", p -> {
			JSONObject u = users.get(p.s("userId"));
			if (u == null || !p.has("imgKey"))
				return code(BAD_PARAM);
			u.put("backgroundPic", p.s("imgKey"));
			return ok();
		});
		on("/user/sign", p -> {
			JSONObject u = users.get(p.s("userId"));
			if (u == null)
				return code(NOT_FOUND);
			if (signedToday(p.s("userId")))
				return code("2701");
			signIns.add(o("userId", p.s("userId"), "date", LocalDate.now().toString(), "createTime", now()));
			u.put("carrotBalance", u.getIntValue("carrotBalance") + SIGN_AWARD);
			return ok("awardNum", String.valueOf(SIGN_AWARD));
		});
		on("/user/sign/status", p -> code(signedToday(p.s("userId")) ? "2701" : "2702"));
		on("/user/focus/list", p -> ok("datas", page(newest(follows).stream().filter(f -> p.s("userId").equals(f.getString("fansUserId")))
				.map(f -> users.get(f.getString("focusUserId"))).filter(u -> u != null).toList(), p.s("pageIndex"), "").stream()
				.map(u -> userOut(u, p.s("loginUserId"))).toList()));
		on("/user/fans/list", p -> ok("datas", page(newest(follows).stream().filter(f -> p.s("userId").equals(f.getString("focusUserId")))
				.map(f -> users.get(f.getString("fansUserId"))).filter(u -> u != null).toList(), p.s("pageIndex"), "").stream()
				.map(u -> userOut(u, p.s("loginUserId"))).toList()));
		on("/user/focus/status", p -> ok("data", String.valueOf(following(p.s("fansUserId"), p.s("focusUserId")))));
		on("/user/focus/add", p -> follow(p.s("fansUserId"), p.s("focusUserId")));
		on("/user/focus/multiAdd", p -> {
			JSONObject reply = code(BAD_PARAM);
			for (String target : split(p.s("focusUserIds"), ","))
				reply = follow(p.s("fansUserId"), target);
			return reply;
		});
		on("/user/focus/cancel", p -> follows.removeIf(f -> p.s("fansUserId").equals(f.getString("fansUserId"))
				&& p.s("focusUserId").equals(f.getString("focusUserId"))) ? ok() : code(NOT_FOUND));
		on("/user/fans/hint", p -> ok("newFansNum", String.valueOf(count(follows, f -> p.s("userId").equals(f.getString("focusUserId"))
				&& !f.getBooleanValue("seen")))));
		on("/user/fans/clear", p -> {
			follows.stream().filter(f -> p.s("userId").equals(f.getString("focusUserId"))).forEach(f -> f.put("seen", true));
			return ok("newFansNum", "0");
		});
		on("/ops/bigStar", p -> ok("datas", starList(bigStars, p.s("userId"))));
		on("/ops/bigStar/guide", p -> ok("datas", starList(guideStars, p.s("userId"))));

		// ---- feeds / topics / comments / praise / favourites
		on("/feed/list/v2.3", p -> hand(page(square(), p.s("pageIndex"), p.s("pageNum")), p.s("userId")));
		on("/feed/focusList/v2.3", p -> hand(page(square().stream().filter(f -> following(p.s("userId"), f.getString("authorId"))).toList(),
				p.s("pageIndex"), p.s("pageNum")), p.s("userId")));
		on("/feed/detail", p -> {
			JSONObject f = feeds.get(p.s("feedId"));
			return f == null ? code(NOT_FOUND) : o("code", OK, "data", feedOut(f, p.s("userId")));
		});
		on("/feed/generate/v2.1", this::generateFeed);
		on("/feed/generate/imgs", p -> {
			JSONObject f = feeds.get(p.s("feedId"));
			if (f == null || !p.s("userId").equals(f.getString("authorId")) || !p.has("pictures"))
				return code(BAD_PARAM);
			List<String> pics = new ArrayList<>(strings(f, "pictures"));
			List<JSONObject> infos = new ArrayList<>(imageInfos(f));
			int at = Math.max(0, Math.min(p.i("imgIndex", pics.size()), pics.size()));
			for (String key : split(p.s("pictures"), "|")) {
				infos.add(at, imageInfo(key));
				pics.add(at++, key);
			}
			f.fluentPut("pictures", pics).fluentPut("imageInfos", infos).put("updateTime", now());
			return ok();
		});
		on("/feed/delete", p -> {
			JSONObject f = feeds.get(p.s("feedId"));
			if (f == null || !p.s("userId").equals(f.getString("authorId")))
				return code(NOT_FOUND);
			feeds.remove(p.s("feedId"));
			favorites.removeIf(x -> p.s("feedId").equals(x.getString("feedId")));
			return ok();
		});
		on("/feed/report", p -> {
			reports.add(o("userId", p.s("userId"), "feedId", p.s("feedId"), "content", p.s("content"), "createTime", now()));
			return ok();
		});
		on("/feed/comment/list/v2.2", p -> ok("comments", page(newest(comments).stream().filter(c -> p.s("feedId").equals(c.getString("feedId")))
				.toList(), p.s("pageNum"), "").stream().map(c -> commentOut(c, comments, "feedId")).toList()));
		on("/feed/comment/add", p -> {
			JSONObject f = feeds.get(p.s("feedId"));
			if (f == null || !users.containsKey(p.s("userId")) || !p.has("content"))
				return code(BAD_PARAM);
			feedComment(f, p.s("userId"), p.s("content"), p.s("replyNumber"), now());
			return ok("commentCount", String.valueOf(count(comments, c -> p.s("feedId").equals(c.getString("feedId")))));
		});
		on("/feed/praise/list", p -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject u : page(praisers(p.s("feedId")), p.s("pageIndex"), ""))
				list.add(pick(u, "userId", "nickName", "profileUrl", "signature", "signType").fluentPut("isFocus", false));
			return o("code", OK, "datas", list);
		});
		on("/social/praise", p -> {
			String type = p.s("refType"), ref = p.s("refId");
			if (!users.containsKey(p.s("userId")) || !("CARTOON".equals(type) ? books : feeds).containsKey(ref))
				return code(BAD_PARAM);
			if (praised(p.s("userId"), type, ref))
				return code("5010").fluentPut("data", String.valueOf(praiseCount(type, ref)));
			addPraise(p.s("userId"), type, ref, now());
			return ok("data", String.valueOf(praiseCount(type, ref)));
		});
		on("/social/share", p -> {
			String type = p.s("refType"), ref = p.s("refId");
			JSONObject target = ("CARTOON".equals(type) ? books : "FEED".equals(type) ? feeds : activities).get(ref);
			if (target == null)
				return code(NOT_FOUND);
			shares.add(o("userId", p.s("userId"), "refType", type, "refId", ref, "content", p.s("content"), "platform", p.s("platform"), "createTime", now()));
			target.put("shareCount", target.getIntValue("shareCount") + 1);
			return ok("data", String.valueOf(target.getIntValue("shareCount")));
		});
		on("/user/feed/list", p -> hand(page(square().stream().filter(f -> p.s("userId").equals(f.getString("authorId"))).toList(),
				p.s("pageIndex"), ""), p.s("myUserId")));
		on("/user/favorites/list", p -> hand(page(newest(favorites).stream().filter(x -> p.s("userId").equals(x.getString("userId")))
				.map(x -> feeds.get(x.getString("feedId"))).filter(f -> f != null).toList(), p.s("pageIndex"), ""), p.s("myUserId")));
		on("/user/favorites/add", p -> {
			if (!feeds.containsKey(p.s("feedId")) || !users.containsKey(p.s("userId")))
				return code(BAD_PARAM);
			if (!favourite(p.s("userId"), p.s("feedId")))
				favorites.add(o("userId", p.s("userId"), "feedId", p.s("feedId"), "createTime", now()));
			return ok();
		});
		on("/user/favorites/cancel", p -> favorites.removeIf(x -> p.s("userId").equals(x.getString("userId"))
				&& p.s("feedId").equals(x.getString("feedId"))) ? ok() : code(NOT_FOUND));
		on("/user/favorites/status", p -> code(favourite(p.s("userId"), p.s("feedId")) ? "5007" : "5008"));
		on("/feed/getHintNumber", p -> {
			String last = p.s("lastTime").matches("\\d{10,}") ? time(Long.parseLong(p.s("lastTime"))) : p.s("lastTime");
			return o("code", OK, "number", String.valueOf(count(square(), f -> f.getString("updateTime").compareTo(last) > 0)));
		});
		on("/feed/topic/hot", p -> ok("datas", sorted(topics.values(), t -> topicFeeds(t.getString("topicId")).size(), true).stream()
				.limit(PAGE_SIZE).map(t -> pick(t, "topicId", "topicName", "createTime", "authorId")).toList()));
		on("/feed/topics", p -> ok("datas", topics.values().stream().map(t -> pick(t, "topicId", "topicName", "createTime", "authorId")).toList()));
		on("/feed/topic/feeds", p -> {
			List<JSONObject> list = topicFeeds(p.s("topicId"));
			return o("code", OK, "data", o("feedCount", String.valueOf(list.size()),
					"userCount", String.valueOf(list.stream().map(f -> f.getString("authorId")).distinct().count()),
					"feeds", page(list, p.s("pageIndex"), "").stream().map(f -> oldFeed(f, "")).toList()));
		});
		on("/feed/topic/users", p -> ok("datas", page(topicFeeds(p.s("topicId")).stream().map(f -> f.getString("authorId")).distinct()
				.map(users::get).filter(u -> u != null).toList(), p.s("pageIndex"), "").stream().map(u -> userOut(u, p.s("userId"))).toList()));
		on("/feed/topic/list", p -> ok("datas", page(topicFeeds(p.s("topicId")), p.s("pageNum"), "").stream().map(f -> oldFeed(f, "")).toList()));
		on("/feed/follow", p -> {
			if (!topics.containsKey(p.s("topicId")) || !users.containsKey(p.s("userId")))
				return code(BAD_PARAM);
			if (first(topicFollows, x -> p.s("userId").equals(x.getString("userId")) && p.s("topicId").equals(x.getString("topicId"))) == null)
				topicFollows.add(o("userId", p.s("userId"), "topicId", p.s("topicId"), "createTime", now()));
			return ok();
		});
		on("/feed/cancelFollow", p -> topicFollows.removeIf(x -> p.s("userId").equals(x.getString("userId"))
				&& p.s("topicId").equals(x.getString("topicId"))) ? ok() : code(NOT_FOUND));
		on("/feed/user/topics", p -> ok("datas", square().stream().filter(f -> p.s("userId").equals(f.getString("authorId")))
				.flatMap(f -> strings(f, "topicIds").stream()).distinct().map(topics::get).filter(t -> t != null)
				.map(t -> pick(t, "topicId", "topicName", "authorId")).toList()));
		on("/feed/user/focusTopics", p -> ok("datas", newest(topicFollows).stream().filter(x -> p.s("userId").equals(x.getString("userId")))
				.map(x -> topics.get(x.getString("topicId"))).filter(t -> t != null).map(t -> pick(t, "topicId", "topicName")).toList()));
		on("/feed/list", p -> ok("datas", page(square().stream().filter(f -> following(p.s("userId"), f.getString("authorId"))).toList(),
				p.s("pageNum"), "").stream().map(f -> oldFeed(f, p.s("userId"))).toList()));
		on("/recommend/hotFeeds", p -> ok("datas", sorted(square(), f -> praiseCount("FEED", f.getString("feedId")), true).stream()
				.limit(PAGE_SIZE).map(f -> oldFeed(f, p.s("userId"))).toList()));
		on("/feed/activity/list", p -> {
			JSONObject a = activities.get(p.s("activityId"));
			if (a == null)
				return code(NOT_FOUND);
			List<JSONObject> list = "SPECIAL".equals(a.getString("activityType"))
					? split(a.getString("feedIds"), ",").stream().map(feeds::get).filter(f -> f != null).toList()
					: topicFeeds(a.getString("topicId"));
			return hand(page(list, p.s("pageIndex"), ""), p.s("userId"));
		});

		// ---- messages / notices
		on("/feed/notices", p -> hand(newest(feeds.values()).stream().filter(f -> "3".equals(f.getString("templateId"))).toList(), p.s("userId")));
		on("/feed/notice/detail", p -> {
			JSONObject f = feeds.get(p.s("noticeId"));
			return f == null || !"3".equals(f.getString("templateId")) ? code(NOT_FOUND) : o("code", OK, "data", feedOut(f, p.s("userId")));
		});
		on("/user/message/list", p -> {
			List<JSONObject> list = page(newest(messages).stream().filter(m -> p.s("userId").equals(m.getString("toUserId"))
					&& p.s("msgType").equals(m.getString("type"))).toList(), p.s("pageIndex"), "").stream().map(this::messageOut).toList();
			boolean praise = "PRAISE".equals(p.s("msgType"));
			return ok("praises", praise ? list : List.of(), "comments", praise ? List.of() : list);
		});
		on("/user/message/clear", p -> {
			messages.stream().filter(m -> p.s("userId").equals(m.getString("toUserId")) && p.s("msgType").equals(m.getString("type")))
					.forEach(m -> m.put("read", true));
			return ok();
		});

		// ---- albums / pictures / upload token
		on("/user/pictures", p -> ok("toUserId", p.s("toUserId"), "picKeys", page(newest(pictures).stream()
				.filter(x -> p.s("toUserId").equals(x.getString("ownerId")))
				.filter(x -> !p.has("refType") || "ALL".equals(p.s("refType")) || p.s("refType").equals(x.getString("kind"))).toList(),
				p.s("pageIndex"), "").stream().map(x -> pick(x, "picKey", "feedId", "feedContent")).toList()));
		on("/user/pictures/delete", p -> {
			List<String> keys = split(p.s("picKeys"), ",");
			return pictures.removeIf(x -> p.s("toUserId").equals(x.getString("ownerId")) && keys.contains(x.getString("picKey"))) ? ok() : code(NOT_FOUND);
		});
		on("/user/picture/save", p -> {
			if (!users.containsKey(p.s("toUserId")) || !p.has("picKey"))
				return code(BAD_PARAM);
			if (first(pictures, x -> p.s("toUserId").equals(x.getString("ownerId")) && p.s("picKey").equals(x.getString("picKey"))) != null)
				return code("2601");
			JSONObject f = feeds.get(p.s("feedId"));
			pictures.add(o("ownerId", p.s("toUserId"), "picKey", p.s("picKey"), "fromUserId", p.s("fromUserId"), "feedId", p.s("feedId"),
					"feedContent", f == null ? "" : s(f, "content"), "kind", p.s("toUserId").equals(p.s("fromUserId")) ? "MINE" : "FRIENDS",
					"createTime", now()));
			return ok();
		});
		on("/uptoken/generate", p -> {
			String token = id("uptoken-");
			uploadTokens.add(token);
			return ok("token", token);
		});

		// ---- misc: version, feedback, host, banners / ops, activity
		on("/version/upgrade", p -> o("code", OK, "data", pick(version, "id", "version", "appKey", "appSize", "appDesc", "forceUpgrade")));
		on("/user/feedback", p -> {
			if (!p.has("content"))
				return code(BAD_PARAM);
			feedbacks.add(o("userId", p.s("userId"), "appId", p.s("appId"), "content", p.s("content"), "createTime", now()));
			return ok();
		});
		on("/host", p -> ok("host", imageBase()));
		on("/ads/posters/v2.3", p -> ok("datas", posters));
		on("/ops/banners", p -> ok("datas", opsBanners));
		on("/ops/hot", p -> ok("datas", opsHot));
		on("/ops/userlikes", p -> ok("datas", page(userLikes.stream().map(this::userLikeOut).filter(l -> l != null).toList(), p.s("pageIndex"), "")));
		on("/ops/activity/detail", p -> {
			JSONObject a = activities.get(p.s("activityId"));
			if (a == null)
				return code(NOT_FOUND);
			JSONObject u = users.getOrDefault(a.getString("presenterId"), new JSONObject()), t = topics.get(s(a, "topicId"));
			return o("code", OK, "data", pick(a, "id", "title", "activityType", "presenterId", "publishStatus", "templateContent", "topicId",
					"feedIds", "createTime", "updateTime").fluentPutAll(pick(u, "nickName", "profileUrl", "signType"))
					.fluentPut("topicName", t == null ? "" : t.getString("topicName")));
		});
	}

	// ------------------------------------------------------------------ actions shared by routes and seed

	private JSONObject login(P p) {
		if (!p.has("account"))
			return code(BAD_PARAM);
		JSONObject u = first(users.values(), x -> p.s("channel").equals(x.getString("channel")) && p.s("account").equals(x.getString("account")));
		if (u == null) {
			String userId = id("u");
			u = newUser(userId).fluentPutAll(o("channel", p.s("channel"), "account", p.s("account"),
					"nickName", p.has("nickName") ? p.s("nickName") : p.s("account"),
					"profileUrl", p.has("profileUrl") ? p.s("profileUrl") : imageBase() + "avatar-" + userId, "firstLogin", "true"));
			users.put(userId, u);
		} else
			u.put("firstLogin", "false");
		u.put("clientId", p.s("clientId"));
		return o("code", OK, "user", userOut(u, ""));
	}

	private JSONObject newUser(String userId) {
		return o("userId", userId, "channel", "", "account", "", "clientId", "", "nickName", userId, "profileUrl", "", "signature", "", "sex", "MIDDLE",
				"birthday", "", "qq", "", "weixin", "", "age", "", "signType", "", "certificate", "", "backgroundPic", "", "carrotBalance", 0,
				"status", "NORMAL", "firstLogin", "false", "created", now());
	}

	private JSONObject follow(String fan, String target) {
		if (!users.containsKey(fan) || !users.containsKey(target) || fan.equals(target))
			return code(BAD_PARAM);
		if (!following(fan, target))
			follows.add(o("fansUserId", fan, "focusUserId", target, "createTime", now(), "seen", false));
		return ok();
	}

	private JSONObject generateFeed(P p) {
		JSONObject u = users.get(p.s("userId"));
		if (u == null)
			return code("5009");
		List<String> names = split(p.s("topicNames"), "|");
		for (String name : names)
			for (String word : bannedWords)
				if (name.contains(word))
					return code("5011");
		List<String> pics = split(p.s("picture"), "|");
		List<JSONObject> infos = new ArrayList<>();
		try {
			if (p.has("imageInfos"))
				for (Object x : JSON.parseArray(p.s("imageInfos")))
					infos.add(pick((JSONObject) x, "key", "w", "h"));
		} catch (RuntimeException e) {
			return code("5009");
		}
		if (infos.size() != pics.size())
			infos = pics.stream().map(this::imageInfo).collect(Collectors.toList());
		String feedId = id("f"), time = now();
		List<String> topicIds = new ArrayList<>();
		for (String name : names) {
			JSONObject t = first(topics.values(), x -> name.equals(x.getString("topicName")));
			if (t == null)
				topics.put((t = o("topicId", id("t"), "topicName", name, "authorId", p.s("userId"), "createTime", time)).getString("topicId"), t);
			topicIds.add(t.getString("topicId"));
		}
		feeds.put(feedId, o("feedId", feedId, "templateId", "2", "authorId", p.s("userId"), "content", p.s("content"), "title", "", "tags", "",
				"pictures", pics, "imageInfos", infos, "topicIds", topicIds, "createTime", time, "updateTime", time, "shareCount", 0));
		for (String key : pics)
			pictures.add(o("ownerId", p.s("userId"), "picKey", key, "fromUserId", p.s("userId"), "feedId", feedId, "feedContent", p.s("content"),
					"kind", "MINE", "createTime", time));
		return ok("data", feedId);
	}

	private JSONObject addComment(List<JSONObject> list, String refKey, String ref, String author, String content, String reply, String time) {
		int floor = 1 + list.stream().filter(c -> ref.equals(c.getString(refKey))).mapToInt(c -> c.getIntValue("floorNumber")).max().orElse(0);
		JSONObject c = o("commentId", id("cm"), refKey, ref, "authorId", author, "content", content, "floorNumber", floor,
				"replyFloorNumber", P.parse(reply, 0), "publishStatus", "PUBLISHED", "createTime", time);
		list.add(c);
		return c;
	}

	private void feedComment(JSONObject f, String author, String content, String reply, String time) {
		JSONObject c = addComment(comments, "feedId", f.getString("feedId"), author, content, reply, time);
		message(f.getString("authorId"), "COMMENT", author, f.getString("feedId"), content, c.getIntValue("floorNumber"), time);
	}

	private void addPraise(String userId, String type, String ref, String time) {
		praises.add(o("userId", userId, "refType", type, "refId", ref, "createTime", time));
		if ("FEED".equals(type))
			message(feeds.get(ref).getString("authorId"), "PRAISE", userId, ref, "", 0, time);
	}

	private void message(String to, String type, String from, String feedId, String content, int floor, String time) {
		if (users.containsKey(to) && !to.equals(from))
			messages.add(o("msgId", id("msg"), "toUserId", to, "type", type, "fromUserId", from, "feedId", feedId, "commentContent", content,
					"floorNumber", floor, "createTime", time, "read", false));
	}

	// ------------------------------------------------------------------ reply shapes

	private JSONObject userReply(String userId) {
		JSONObject u = users.get(userId);
		return u == null ? code(NOT_FOUND) : o("code", OK, "user", userOut(u, ""));
	}

	/** data/User: profile, derived counts, unread message counts and isFocus ("true" when viewer follows) */
	private JSONObject userOut(JSONObject u, String viewer) {
		String id = u.getString("userId");
		return pick(u, "userId", "nickName", "profileUrl", "signature", "sex", "age", "signType", "certificate", "backgroundPic", "status",
				"firstLogin").fluentPutAll(o(
				"carrotBalance", String.valueOf(u.getIntValue("carrotBalance")),
				"feedCount", String.valueOf(count(square(), f -> id.equals(f.getString("authorId")))),
				"albumCount", String.valueOf(count(pictures, x -> id.equals(x.getString("ownerId")))),
				"favoritesCount", String.valueOf(count(favorites, x -> id.equals(x.getString("userId")) && feeds.containsKey(x.getString("feedId")))),
				"focusCount", String.valueOf(count(follows, f -> id.equals(f.getString("fansUserId")))),
				"fansCount", String.valueOf(count(follows, f -> id.equals(f.getString("focusUserId")))),
				"msgInfo", o("praise", String.valueOf(unread(id, "PRAISE")), "comment", String.valueOf(unread(id, "COMMENT"))),
				"isFocus", String.valueOf(following(viewer, id))));
	}

	private List<JSONObject> starList(List<String> ids, String viewer) {
		return ids.stream().filter(id -> !id.equals(viewer)).map(users::get).filter(u -> u != null).map(u -> userOut(u, viewer)).toList();
	}

	private JSONObject userVO(JSONObject u, String viewer) {
		return pick(u, "userId", "nickName", "profileUrl", "signature", "signType").fluentPut("tags", "")
				.fluentPut("isFocus", following(viewer, s(u, "userId")));
	}

	/** data/Book with chapters "cid|cid", counts as integer strings and praise for viewer */
	private JSONObject bookOut(JSONObject b, String viewer) {
		String id = b.getString("bookId");
		List<String> cs = strings(b, "chapters");
		return pick(b, "bookId", "bookName", "authorName", "categories", "brief", "recommend", "coverKey", "coverHorizon", "coverVertical",
				"stateType", "updateTime").fluentPutAll(o("chapters", String.join("|", cs), "chapterNum", String.valueOf(cs.size()),
				"hotCount", String.valueOf(b.getIntValue("hotCount")), "shareCount", String.valueOf(b.getIntValue("shareCount")),
				"commentCount", String.valueOf(count(bookComments, c -> id.equals(c.getString("bookId")))),
				"praiseCount", String.valueOf(praiseCount("CARTOON", id)),
				"shitCount", String.valueOf(count(shits, x -> id.equals(x.getString("bookId")))), "praise", praised(viewer, "CARTOON", id)));
	}

	private List<JSONObject> booksOut(Predicate<JSONObject> filter, String viewer) {
		return books.values().stream().filter(filter).map(b -> bookOut(b, viewer)).toList();
	}

	private JSONObject shelfRow(JSONObject m) {
		JSONObject b = books.get(m.getString("bookId"));
		return bookOut(b, "").fluentPutAll(o("markId", m.getString("markId"), "readIndex", s(m, "readIndex"),
				"updated", String.valueOf(strings(b, "chapters").size() > m.getIntValue("chapterNum"))));
	}

	private JSONObject commentOut(JSONObject c, List<JSONObject> list, String refKey) {
		JSONObject r = pick(c, "commentId", "authorId", "content", "floorNumber", "replyFloorNumber", "publishStatus", "createTime", refKey)
				.fluentPutAll(pick(users.getOrDefault(c.getString("authorId"), new JSONObject()), "nickName", "profileUrl", "signType"));
		int reply = c.getIntValue("replyFloorNumber");
		JSONObject replied = reply <= 0 ? null : first(list, x -> s(c, refKey).equals(x.getString(refKey)) && x.getIntValue("floorNumber") == reply);
		return r.fluentPut("replyContent", replied == null ? "" : replied.getString("content"))
				.fluentPut("replyStatus", replied == null ? "" : replied.getString("publishStatus"));
	}

	private JSONObject hand(List<JSONObject> list, String viewer) {
		return ok("datas", list.stream().map(f -> feedOut(f, viewer)).toList());
	}

	/** data/template/FeedMainVO for templates 1 to 4 */
	private JSONObject feedOut(JSONObject f, String viewer) {
		String id = f.getString("feedId"), template = f.getString("templateId");
		JSONObject b = books.get(s(f, "bookId"));
		List<String> pics = strings(f, "pictures");
		JSONObject vo = o("feedId", id, "content", "4".equals(template) && b != null ? String.valueOf(praiseCount("CARTOON", b.getString("bookId")))
				: s(f, "content"), "title", s(f, "title"), "tags", s(f, "tags"), "createTime", s(f, "createTime"), "updateTime", s(f, "updateTime"),
				"pictures", pics, "imageInfos", imageInfos(f), "picKey", pics.isEmpty() ? "" : pics.get(0), "praise", praised(viewer, "FEED", id),
				"refId", s(f, "refId"), "refType", s(f, "refType"));
		List<JSONObject> topicList = strings(f, "topicIds").stream().map(topics::get).filter(t -> t != null)
				.map(t -> pick(t, "topicId", "topicName")).toList();
		JSONObject r = o("templateId", template, "feedVO", vo, "userVO", userVO(users.getOrDefault(f.getString("authorId"), new JSONObject()), viewer),
				"socialVo", social(f), "topics", JSON.toJSONString(topicList), "isCollection", favourite(viewer, id),
				"praiseUserVO", praisers(id).stream().limit(10).map(u -> pick(u, "userId", "nickName", "profileUrl", "signType", "signature")
						.fluentPut("feedId", id)).toList());
		if (b != null)
			r.put("bookVO", pick(b, "bookId", "bookName", "coverKey", "authorName", "categories", "coverHorizon", "coverVertical", "brief")
					.fluentPut("chapterNum", String.valueOf(strings(b, "chapters").size())));
		return r;
	}

	/** data/Feed, the older shape: pictures joined by "|", no imageInfos */
	private JSONObject oldFeed(JSONObject f, String viewer) {
		List<String> pics = strings(f, "pictures");
		JSONObject t = strings(f, "topicIds").stream().map(topics::get).filter(x -> x != null).findFirst().orElse(new JSONObject());
		return pick(f, "feedId", "authorId", "templateId", "createTime", "updateTime").fluentPutAll(o("templateContent", s(f, "content"),
				"publishStatus", "PUBLISHED", "pictures", String.join("|", pics), "coverKey", pics.isEmpty() ? "" : pics.get(0),
				"socialVO", social(f), "praise", praised(viewer, "FEED", f.getString("feedId")), "topicId", s(t, "topicId"), "topicName", s(t, "topicName")));
	}

	private JSONObject social(JSONObject f) {
		String id = f.getString("feedId");
		return o("praiseCount", (long) praiseCount("FEED", id), "commentCount", (long) count(comments, c -> id.equals(c.getString("feedId"))),
				"shareCount", (long) f.getIntValue("shareCount"));
	}

	private JSONObject messageOut(JSONObject m) {
		JSONObject u = users.getOrDefault(m.getString("fromUserId"), new JSONObject());
		JSONObject f = feeds.getOrDefault(m.getString("feedId"), new JSONObject());
		List<String> pics = strings(f, "pictures");
		return o("createTime", m.getString("createTime"), "user", pick(u, "userId", "nickName", "profileUrl", "signType"),
				"feed", o("feedId", m.getString("feedId"), "content", s(f, "content"), "picKey", pics.isEmpty() ? "" : pics.get(0), "pictures", pics),
				"commentContent", s(m, "commentContent"), "floorNumber", String.valueOf(m.getIntValue("floorNumber")));
	}

	private JSONObject userLikeOut(JSONObject like) {
		String id = like.getString("opsId");
		JSONObject r = o("opsId", id, "opsType", like.getString("opsType"));
		if ("CARTOON".equals(like.getString("opsType"))) {
			JSONObject b = books.get(id);
			return b == null ? null : r.fluentPut("bookVO", pick(b, "bookId", "bookName", "coverVertical", "coverHorizon", "brief")
					.fluentPut("chapterNum", strings(b, "chapters").size()));
		}
		JSONObject f = feeds.get(id);
		if (f == null)
			return null;
		List<String> pics = strings(f, "pictures");
		List<JSONObject> infos = imageInfos(f);
		r.put("user", userVO(users.getOrDefault(f.getString("authorId"), new JSONObject()), ""));
		return r.fluentPut("feedVO", o("feedId", id, "content", s(f, "content"), "pictures", pics, "coverKey", pics.isEmpty() ? "" : pics.get(0),
				"imageInfo", infos.isEmpty() ? o("key", "", "w", "0", "h", "0") : infos.get(0), "tags", s(f, "tags"), "title", s(f, "title"),
				"createTime", millis(f.getString("createTime")), "updateTime", millis(f.getString("updateTime"))));
	}

	// ------------------------------------------------------------------ queries

	/** public feeds (templates 1, 2 and 4), newest first */
	private List<JSONObject> square() {
		return sorted(newest(feeds.values()).stream().filter(f -> !"3".equals(f.getString("templateId"))).toList(),
				f -> f.getString("updateTime"), true);
	}

	private List<JSONObject> topicFeeds(String topicId) {
		return square().stream().filter(f -> strings(f, "topicIds").contains(topicId)).toList();
	}

	/** users who praised a feed, newest first */
	private List<JSONObject> praisers(String feedId) {
		return newest(praises).stream().filter(x -> "FEED".equals(x.getString("refType")) && feedId.equals(x.getString("refId")))
				.map(x -> users.get(x.getString("userId"))).filter(u -> u != null).toList();
	}

	private boolean following(String fan, String target) {
		return first(follows, f -> fan.equals(f.getString("fansUserId")) && target.equals(f.getString("focusUserId"))) != null;
	}

	private boolean praised(String userId, String type, String ref) {
		return first(praises, x -> userId.equals(x.getString("userId")) && type.equals(x.getString("refType")) && ref.equals(x.getString("refId"))) != null;
	}

	private int praiseCount(String type, String ref) {
		return count(praises, x -> type.equals(x.getString("refType")) && ref.equals(x.getString("refId")));
	}

	private boolean favourite(String userId, String feedId) {
		return first(favorites, x -> userId.equals(x.getString("userId")) && feedId.equals(x.getString("feedId"))) != null;
	}

	private int unread(String userId, String type) {
		return count(messages, m -> userId.equals(m.getString("toUserId")) && type.equals(m.getString("type")) && !m.getBooleanValue("read"));
	}

	private boolean signedToday(String userId) {
		return first(signIns, x -> userId.equals(x.getString("userId")) && LocalDate.now().toString().equals(x.getString("date"))) != null;
	}

	private boolean matches(JSONObject b, String key) {
		return s(b, "bookName").contains(key) || s(b, "authorName").contains(key);
	}

	/** the bookshelf owner: the user, or the device when logged out */
	private static String owner(P p) {
		return p.has("userId") ? p.s("userId") : p.s("appId");
	}

	private List<JSONObject> imageInfos(JSONObject f) {
		List<JSONObject> infos = objects(f, "imageInfos");
		return infos.isEmpty() ? strings(f, "pictures").stream().map(this::imageInfo).toList() : infos;
	}

	private JSONObject imageInfo(String key) {
		int[] size = blobs.containsKey(key) ? size(blobs.get(key)) : new int[] { IMG_W, IMG_H };
		return o("key", key, "w", String.valueOf(size[0]), "h", String.valueOf(size[1]));
	}

	private String absolute(String key) {
		return key.startsWith("http") ? key : imageBase() + key;
	}

	private String id(String prefix) {
		return prefix + (++seq);
	}

	// ------------------------------------------------------------------ images and upload

	/** the bytes served for a key: a stored upload, else a generated placeholder PNG (the same bytes every time) */
	public synchronized byte[] image(String key) {
		byte[] data = blobs.get(key);
		return data != null ? data : generated.computeIfAbsent(key, BackendServer::placeholder);
	}

	/** a small solid-coloured oval on a light ground, its colour derived from the key */
	static byte[] placeholder(String key) {
		int hash = key.hashCode(), color = 0xFF000000 | (0x30 + (hash & 0x9F)) << 16 | (0x30 + (hash >> 8 & 0x9F)) << 8 | (0x30 + (hash >> 16 & 0x9F));
		BufferedImage img = new BufferedImage(IMG_W, IMG_H, BufferedImage.TYPE_INT_RGB);
		long a = IMG_W * 2 / 5, b = IMG_H * 2 / 5;
		for (int y = 0; y < IMG_H; y++)
			for (int x = 0; x < IMG_W; x++) {
				long dx = x - IMG_W / 2, dy = y - IMG_H / 2;
				img.setRGB(x, y, dx * dx * b * b + dy * dy * a * a <= a * a * b * b ? color : 0xFFF2F2F2);
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** {w, h} of an image, {0, 0} when it cannot be decoded */
	static int[] size(byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			return img == null ? new int[2] : new int[] { img.getWidth(), img.getHeight() };
		} catch (IOException e) {
			return new int[2];
		}
	}

	public static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data))
				hex.append(String.format("%02x", x));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void serveImage(HttpExchange ex, String key) throws IOException {
		byte[] data = image(key);
		P query = new P();
		P.form(ex.getRequestURI().getRawQuery(), query);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (query.has("attname"))
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + query.s("attname") + "\"");
		String type = key.endsWith(".apk") ? "application/vnd.android.package-archive"
				: data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
		Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (range.matches() && !(range.group(1) + range.group(2)).isEmpty()) {
			int from = range.group(1).isEmpty() ? Math.max(0, data.length - Integer.parseInt(range.group(2))) : Integer.parseInt(range.group(1));
			int to = range.group(1).isEmpty() || range.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(range.group(2)));
			if (from >= data.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			send(ex, 206, type, Arrays.copyOfRange(data, from, to + 1));
			return;
		}
		send(ex, 200, type, data);
	}

	/** qiniu-style form upload: fields token, key, file; stores the bytes under key */
	private void upload(HttpExchange ex, byte[] body) throws IOException {
		Map<String, byte[]> parts = multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		String token = text(parts.get("token")), key = text(parts.get("key"));
		byte[] file = parts.get("file");
		JSONObject reply;
		synchronized (this) {
			if (!uploadTokens.contains(token)) {
				send(ex, 401, "application/json;charset=UTF-8", JSON.toJSONBytes(o("error", "bad token")));
				return;
			}
			if (file == null) {
				send(ex, 400, "application/json;charset=UTF-8", JSON.toJSONBytes(o("error", "file is missing")));
				return;
			}
			// The hash here is a hex MD5 of the uploaded bytes, and it also becomes the key when
			// none is sent. Qiniu instead reports its own SHA-1-based etag in URL-safe Base64 as
			// the hash. Its default reply also holds only key and hash, while this one adds w and
			// h from decoding the image, or 0 and 0 when the bytes are not an image.
			String hash = md5(file);
			key = key.isEmpty() ? hash : key;
			blobs.put(key, file);
			int[] size = size(file);
			reply = o("key", key, "hash", hash, "w", size[0], "h", size[1]);
		}
		send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONBytes(reply));
	}

	static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find())
			return parts;
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length, headEnd = indexOf(body, blank, start);
			int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
			if (next < 0)
				break;
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
			if (name.find())
				parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
			at = next;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static String text(byte[] data) {
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/imgs/")) {
				serveImage(ex, path.substring("/imgs/".length()));
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("/upload".equals(path)) {
				upload(ex, body);
				return;
			}
			P p = new P();
			P.form(ex.getRequestURI().getRawQuery(), p);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/"))
				multipart(body, type).forEach((k, v) -> p.put(k, text(v)));
			else if (type.contains("json") && body.length > 0)
				JSON.parseObject(text(body)).forEach((k, v) -> p.put(k, String.valueOf(v)));
			else
				P.form(text(body), p);
			if (!p.has("appId") && ex.getRequestHeaders().getFirst("appId") != null)
				p.put("appId", ex.getRequestHeaders().getFirst("appId"));
			Function<P, JSONObject> route = routes.get(path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
			if (route == null) {
				send(ex, 404, "application/json;charset=UTF-8", JSON.toJSONBytes(code(NOT_FOUND)));
				return;
			}
			JSONObject reply;
			synchronized (this) {
				reply = route.apply(p);
			}
			send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONBytes(reply, SerializerFeature.DisableCircularReferenceDetect));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8", JSON.toJSONBytes(o("code", "5000", "error", String.valueOf(e))));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head)
				out.write(data);
		}
	}

	/** request parameters: query string, urlencoded, multipart or JSON body; missing, empty and "null" all read as "" */
	public static class P extends HashMap<String, String> {
		public String s(String key) {
			String v = get(key);
			return v == null || "null".equals(v) ? "" : v;
		}

		public boolean has(String key) {
			return !s(key).isEmpty();
		}

		public int i(String key, int otherwise) {
			return parse(s(key), otherwise);
		}

		static int parse(String v, int otherwise) {
			try {
				return Integer.parseInt(v.trim());
			} catch (RuntimeException e) {
				return otherwise;
			}
		}

		static void form(String raw, P into) {
			if (raw == null || raw.isEmpty())
				return;
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	// ------------------------------------------------------------------ seed

	private void seed() {
		JSONObject seed;
		try (InputStream in = BackendServer.class.getResourceAsStream("/server-seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("server-seed.json is missing from the class path", e);
		}
		for (JSONObject c : objects(seed, "categories"))
			categories.put(c.getString("id"), c.fluentPut("categoryKey", c.getString("categoryKey") != null ? c.getString("categoryKey") : "category-" + c.getString("id")));
		for (JSONObject b : objects(seed, "books")) {
			String id = b.getString("bookId");
			List<String> chapterIds = new ArrayList<>();
			for (Object pageCount : b.getJSONArray("pages")) {
				String cid = id + "c" + (chapterIds.size() + 1);
				List<JSONObject> pages = new ArrayList<>();
				for (int n = 1; n <= (Integer) pageCount; n++)
					pages.add(o("pageId", cid + "p" + n, "pageKey", "page-" + cid + "p" + n));
				chapters.put(cid, o("chapterId", cid, "bookId", id, "index", chapterIds.size() + 1, "pages", pages));
				chapterIds.add(cid);
			}
			b.remove("pages");
			String names = strings(b, "categoryIds").stream().map(categories::get).filter(c -> c != null).map(c -> c.getString("categoryName"))
					.collect(Collectors.joining(" "));
			books.put(id, b.fluentPutAll(o("chapters", chapterIds, "categories", names, "coverKey", "cover-" + id, "coverHorizon", "coverh-" + id,
					"coverVertical", "coverv-" + id)));
		}
		for (JSONObject u : objects(seed, "users")) {
			users.put(u.getString("userId"), newUser(u.getString("userId")).fluentPutAll(u)
					.fluentPut("profileUrl", absolute(u.getString("profileUrl") != null ? u.getString("profileUrl") : "avatar-" + u.getString("userId"))));
			if (u.containsKey("birthday"))
				users.get(u.getString("userId")).put("age", age(u.getString("birthday")));
		}
		follows.addAll(objects(seed, "follows"));
		for (JSONObject t : objects(seed, "topics"))
			topics.put(t.getString("topicId"), t);
		for (JSONObject f : objects(seed, "feeds"))
			feeds.put(f.getString("feedId"), f.fluentPutAll(o("updateTime", f.getString("updateTime") != null ? f.getString("updateTime")
					: f.getString("createTime"), "shareCount", f.getIntValue("shareCount"))));
		for (JSONObject c : objects(seed, "comments"))
			feedComment(feeds.get(c.getString("feedId")), c.getString("authorId"), c.getString("content"), s(c, "replyFloorNumber"), c.getString("createTime"));
		for (JSONObject c : objects(seed, "bookComments"))
			addComment(bookComments, "bookId", c.getString("bookId"), c.getString("authorId"), c.getString("content"), s(c, "replyFloorNumber"),
					c.getString("createTime"));
		for (JSONObject x : objects(seed, "praises"))
			addPraise(x.getString("userId"), x.getString("refType"), x.getString("refId"), x.getString("createTime"));
		for (JSONObject x : objects(seed, "pictures")) {
			JSONObject f = feeds.get(x.getString("feedId"));
			pictures.add(x.fluentPut("fromUserId", f.getString("authorId")).fluentPut("feedContent", s(f, "content"))
					.fluentPut("kind", x.getString("ownerId").equals(f.getString("authorId")) ? "MINE" : "FRIENDS"));
		}
		favorites.addAll(objects(seed, "favorites"));
		bookmarks.addAll(objects(seed, "bookmarks"));
		for (JSONObject a : objects(seed, "activities"))
			activities.put(a.getString("id"), a.fluentPut("shareCount", a.getIntValue("shareCount")));
		posters.addAll(objects(seed, "posters"));
		opsHot.addAll(objects(seed, "opsHot"));
		opsBanners.addAll(objects(seed, "opsBanners"));
		userLikes.addAll(objects(seed, "userLikes"));
		bigStars.addAll(strings(seed, "bigStars"));
		guideStars.addAll(strings(seed, "guideStars"));
		bannedWords.addAll(strings(seed, "bannedWords"));
		version = seed.getJSONObject("version");
		blobs.put(version.getString("appKey"), updatePackage(version.getString("version")));
	}

	/** the update package served under the version's appKey: a small zip standing in for an apk */
	static byte[] updatePackage(String version) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Stand-in update package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ small helpers

	static JSONObject o(Object... keysAndValues) {
		JSONObject r = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2)
			r.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return r;
	}

	static JSONObject ok(Object... keysAndValues) {
		return o("code", OK).fluentPutAll(o(keysAndValues));
	}

	static JSONObject code(String code) {
		return o("code", code);
	}

	/** a copy of the named fields, "" for the missing ones */
	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys)
			r.put(k, from.get(k) == null ? "" : from.get(k));
		return r;
	}

	static String s(JSONObject o, String key) {
		return o.getString(key) == null ? "" : o.getString(key);
	}

	static List<String> strings(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? List.of() : a.stream().map(String::valueOf).toList();
	}

	static List<JSONObject> objects(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? List.of() : a.stream().map(x -> (JSONObject) x).toList();
	}

	static List<String> split(String value, String separator) {
		return Arrays.stream(value.split(Pattern.quote(separator))).map(String::trim).filter(x -> !x.isEmpty()).toList();
	}

	static <T> List<T> newest(Collection<T> items) {
		List<T> list = new ArrayList<>(items);
		Collections.reverse(list);
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<JSONObject> sorted(Collection<JSONObject> items, Function<JSONObject, Comparable> key, boolean descending) {
		Comparator<JSONObject> order = Comparator.comparing(key);
		List<JSONObject> list = new ArrayList<>(items);
		list.sort(descending ? order.reversed() : order);
		return list;
	}

	static <T> T first(Collection<T> items, Predicate<T> test) {
		return items.stream().filter(test).findFirst().orElse(null);
	}

	static <T> int count(Collection<T> items, Predicate<T> test) {
		return (int) items.stream().filter(test).count();
	}

	/** one 1-based page; size 20 unless given */
	static <T> List<T> page(List<T> all, String page, String size) {
		int n = Math.max(1, P.parse(page, 1)), rows = P.parse(size, PAGE_SIZE);
		rows = rows < 1 ? PAGE_SIZE : rows;
		int from = (int) Math.min(all.size(), (long) (n - 1) * rows);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String time(long millis) {
		return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
	}

	static long millis(String time) {
		return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static String age(String birthday) {
		try {
			return String.valueOf(java.time.Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
