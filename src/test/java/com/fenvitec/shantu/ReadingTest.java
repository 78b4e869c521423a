/*
 * Robolectric tests for the comic app's browsing and reading screens. Each test opens activities
 * with real intents and waits until data from the inherited server object appears. It then clicks
 * views and checks the started intents, toasts, stored preferences, database rows and server
 * records. The helpers build activities through the full setup lifecycle, find views by exact text
 * or list row, and simulate single taps. Before each test the user is logged out and reading
 * history is empty, so continue-reading and praise results don't depend on test order.
 */
package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvitec.shantu.activity.BookCommentActivity;
import com.fenvitec.shantu.activity.CategoryActivity;
import com.fenvitec.shantu.activity.CategoryDetailActivity;
import com.fenvitec.shantu.activity.ComicBrowser2;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.FinishActivity;
import com.fenvitec.shantu.activity.HdZtActivity;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.SearchActivity;
import com.fenvitec.shantu.activity.UpdateActivity;
import com.fenvitec.shantu.activity.WebViewActivity;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.fenvitec.shantu.view.autoscrollviewpager.AutoScrollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ReadingTest extends AppTest {

	/**
	 * Resets the static state the app reads: no user, the screen flag off, and no reading history.
	 * Without this, a user logged in or a chapter read by an earlier test would change the read
	 * button and praise behaviour in the next one.
	 */
	@Before
	public void loggedOutWithNoHistory() {
		ConstantValue.UserInfos.setUser(null);
		ConstantValue.screenset = false;
		ShanTooDatabase.getInstance(RuntimeEnvironment.getApplication());
		ShanTooDatabase.deleteAllHistory();
	}

	private static void logIn(String userId) {
		// Serializing the server's user JSON and parsing it into a new User gives the app its own
		// object, not a view of the server's map.
		ConstantValue.UserInfos.setUser(JSON.parseObject(server.users.get(userId).toJSONString(), User.class));
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start and resume before returning, so views exist and the first
		// requests are under way. The intent is null for screens that need no extras, such as home
		// and categories.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent book(String bookId) {
		return new Intent(RuntimeEnvironment.getApplication(), ComicDetailActivity.class).putExtra(ConstantValue.BookInfo.BID, bookId);
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The first view under root showing exactly this text. */
	private static View withText(View root, String text) {
		// Depth-first search that checks a view before its children. A match needs the whole text
		// to be equal, and any TextView subclass such as a Button or EditText counts. It returns
		// null when nothing matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of a list that shows this text. */
	private static View row(ViewGroup list, String text) {
		// Only direct children are checked, which are the rows currently laid out, and a row
		// matches if the text appears anywhere inside it. Callers populate or wait for rows first,
		// because a row that isn't laid out yields null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static Intent started(Activity activity, Class<?> target) {
		// Each call takes the next queued intent, so the calls must follow the order of the
		// clicks. If nothing was started the intent is null, and getComponent throws instead of
		// the assertion failing.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the id isn't a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A tap at this fraction of the view's width, confirmed once the double-tap time has passed. */
	private static void tap(View view, float fraction) {
		// Down and up go to the same point 20 ms apart at y = 10. For example, a width of 1080 and
		// a fraction of 0.9 give x = 972. The main looper is then advanced past the double-tap
		// timeout plus 50 ms so a gesture detector settles on a single tap instead of waiting for
		// a second one.
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() * fraction;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
	}

	private static ComicBrowser2 reader(String bookId) {
		// Takes the next started intent without checking its class, then waits for a page counter
		// that starts with "1/", meaning the first page of a chapter is showing.
		ComicDetailActivity detail = open(ComicDetailActivity.class, book(bookId));
		waitFor(() -> ((GridView) detail.findViewById(R.id.chapter)).getChildCount() > 0);
		detail.findViewById(R.id.reread).performClick();
		ComicBrowser2 reader = open(ComicBrowser2.class, shadowOf(detail).getNextStartedActivity());
		waitFor(() -> text(reader, R.id.browser_booktag).startsWith("1/"));
		return reader;
	}

	/**
	 * Banner pages are built through the adapter instead of by scrolling, so each index maps
	 * straight to the server's banner order. Indices 1 and 2 both go to HdZtActivity, and only
	 * index 2's jump type is checked.
	 */
	@Test
	public void bannersAndOpsItemsOpenTheirTargetByType() {
		HomePageActivity home = open(HomePageActivity.class, null);
		AutoScrollViewPager banner = (AutoScrollViewPager) home.findViewById(R.id.vp_banner);
		waitFor(() -> shows(root(home), "《樱花约定》") && banner.getAdapter() != null);
		Class<?>[] targets = { ComicDetailActivity.class, HdZtActivity.class, HdZtActivity.class, FeedDetailActivity.class,
				FeedDetailActivity.class, WebViewActivity.class };
		Intent[] intents = new Intent[targets.length];
		// Clicking page i must start targets[i] before page i + 1 is clicked, because started()
		// consumes the intents in order.
		for (int i = 0; i < targets.length; i++) {
			((View) banner.getAdapter().instantiateItem(banner, i)).performClick();
			intents[i] = started(home, targets[i]);
		}
		assertEquals("b1", intents[0].getStringExtra(ConstantValue.BookInfo.BID));
		assertEquals("SPECIAL", intents[2].getStringExtra(ConstantValue.Feed.JUMPTYPE));
		assertEquals("f3", intents[3].getStringExtra(ConstantValue.Feed.FEEDID));
		assertEquals("NOTICE", intents[4].getStringExtra(ConstantValue.FEEDTYPE));
		WebViewActivity web = open(WebViewActivity.class, intents[5]);
		assertTrue(shows(root(web), "关于山兔"));
		// Reaches the WebView by layout position, as the second child of the content view's first
		// child. A change to that layout breaks this cast.
		WebView webView = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals("https://example.com/shantu/about", shadowOf(webView).getLastLoadedUrl());

		// The hot grid item carries an activity id, and the other grid's notice carries a feed id.
		row((GridView) home.findViewById(R.id.gv_hot), "夏日手绘大赛").performClick();
		assertEquals("a1", started(home, HdZtActivity.class).getStringExtra(ConstantValue.Feed.ACTIVITYID));
		row((GridView) home.findViewById(R.id.gv_banner1), "夏日手绘大赛开始啦").performClick();
		assertEquals("n2", started(home, FeedDetailActivity.class).getStringExtra(ConstantValue.Feed.FEEDID));
	}

	/**
	 * The "完结" and "更新" grid cells open their own screens, while other cells open the category
	 * detail with their id. Here "热血" carries c1.
	 */
	@Test
	public void categoriesOpenFinishedUpdatedAndACategorysComics() {
		CategoryActivity categories = open(CategoryActivity.class, null);
		waitFor(() -> shows(root(categories), "悬疑"));
		GridView grid = (GridView) categories.findViewById(android.R.id.list);
		row(grid, "完结").performClick();
		started(categories, FinishActivity.class);
		row(grid, "更新").performClick();
		started(categories, UpdateActivity.class);
		row(grid, "热血").performClick();
		Intent intent = started(categories, CategoryDetailActivity.class);
		assertEquals("c1", intent.getStringExtra(ConstantValue.CategoryInfo.CATEGORYID));

		CategoryDetailActivity detail = open(CategoryDetailActivity.class, intent);
		waitFor(() -> shows(root(detail), "少年剑客"));
		assertTrue(shows(root(detail), "热血"));
		assertFalse(shows(root(detail), "兔子日记"));
		ListView list = (ListView) detail.findViewById(android.R.id.list);
		View row = row(list, "少年剑客");
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertEquals("b5", started(detail, ComicDetailActivity.class).getStringExtra(ConstantValue.BookInfo.BID));

		// A copy of the same intent with c9, a category that has no comics, must show the empty
		// message instead of a list.
		CategoryDetailActivity empty = open(CategoryDetailActivity.class, new Intent(intent).putExtra(ConstantValue.CategoryInfo.CATEGORYID, "c9"));
		waitFor(() -> shows(root(empty), "该类下暂时没有漫画作品，敬请期待！"));
	}

	@Test
	public void finishedComicsPageAndRecentlyUpdatedOpenAComic() {
		// Changes to server.books are made while holding the server's monitor. The sixteen copies
		// of b6, with ids x1 to x16 and names 完结1 to 完结16, are removed in the finally block so the
		// other tests see the original books.
		synchronized (server) {
			for (int i = 1; i <= 16; i++) {
				server.books.put("x" + i, ((JSONObject) server.books.get("b6").clone()).fluentPut("bookId", "x" + i).fluentPut("bookName", "完结" + i));
			}
		}
		try {
			FinishActivity finish = open(FinishActivity.class, null);
			PullToRefreshListView pull = (PullToRefreshListView) finish.findViewById(R.id.category_finish_list);
			ListView list = pull.getRefreshableView();
			// The test waits for an adapter count of 17 before paging.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 17);
			// Index 16 is the last of the 17 items. populateItems then lays out rows so the scroll
			// listener sees the end of the list when the touch-scroll state arrives.
			list.setSelection(16);
			shadowOf(list).populateItems();
			// The touch-scroll state at the bottom loads another page, so the count rises from 17
			// to 18.
			pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			waitFor(() -> list.getAdapter().getCount() == 18);
			// A refresh reloads from the start, and the count drops back to 17.
			pull.setRefreshing();
			waitFor(() -> list.getAdapter().getCount() == 17);
		} finally {
			synchronized (server) {
				for (int i = 1; i <= 16; i++) {
					server.books.remove("x" + i);
				}
			}
		}

		UpdateActivity update = open(UpdateActivity.class, null);
		ListView list = ((PullToRefreshListView) update.findViewById(R.id.category_update_list)).getRefreshableView();
		waitFor(() -> list.getChildCount() > 1);
		row(list, "山海奇谭").performClick();
		assertEquals("b1", started(update, ComicDetailActivity.class).getStringExtra(ConstantValue.BookInfo.BID));
	}

	@Test
	public void searchWithHintsAndHistory() {
		SearchActivity search = open(SearchActivity.class, null);
		EditText box = (EditText) search.findViewById(R.id.search_box);
		// Two spaces count as no keyword, so the search only shows a toast.
		box.setText("  ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("要输入关键词才可以搜索啦(；′⌒`)", ShadowToast.getTextOfLatestToast());

		// Typing triggers hint lookups; "阿墨" gives two hints, and the one at position 1, "少年剑客",
		// is clicked to run the search.
		box.setText("阿墨");
		ListView hints = (ListView) search.findViewById(R.id.search_key_list);
		waitFor(() -> hints.getAdapter().getCount() == 2);
		shadowOf(hints).populateItems();
		hints.performItemClick(row(hints, "少年剑客"), 1, 0);
		ListView results = (ListView) search.findViewById(R.id.search_result_list);
		waitFor(() -> results.getVisibility() == View.VISIBLE && shows(results, "少年剑客"));
		row(results, "少年剑客").performClick();
		assertEquals("b5", started(search, ComicDetailActivity.class).getStringExtra(ConstantValue.BookInfo.BID));

		box.setText("没有这本");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND); // the keyboard's search key: the last results don't show again
		assertEquals(View.GONE, results.getVisibility());
		waitFor(() -> shows(root(search), "报告大王！兔子没有刨到相关漫画！"));

		// A fresh search screen reads the saved history, with the newest keyword first.
		SearchActivity again = open(SearchActivity.class, null);
		ListView history = (ListView) again.findViewById(R.id.search_history_listview);
		shadowOf(history).populateItems();
		assertEquals("[没有这本, 少年剑客]", texts(history).toString());
		history.performItemClick(row(history, "少年剑客"), 1, 0);
		waitFor(() -> shows(again.findViewById(R.id.search_result_list), "少年剑客"));
		// Deleting the history leaves an empty set stored under searchHistorySet, not a missing
		// key.
		again.findViewById(R.id.search_history_delete).performClick();
		assertEquals("[]", String.valueOf(SharePrefUtil.getObj(again, "searchHistorySet")));
	}

	/**
	 * Loading a detail online also stores the book and its 3 chapters in the database, which is
	 * what the offline screen later shows.
	 */
	@Test
	public void detailShowsTheComicAndKeepsItForOffline() {
		ComicDetailActivity detail = open(ComicDetailActivity.class, book("b1"));
		waitFor(() -> shows(root(detail), "阿墨"));
		assertTrue(shows(root(detail), "山海奇谭"));
		assertTrue(shows(root(detail), "少年踏入山海经中的异兽世界。"));
		assertEquals("立即阅读", text(detail, R.id.reread));
		assertEquals(3, ((GridView) detail.findViewById(R.id.chapter)).getAdapter().getCount());
		assertEquals("阿墨", ShanTooDatabase.getInstance(detail).queryBookByBookId("b1").authorName);
		assertEquals(3, ShanTooDatabase.queryChapters("b1").size());

		ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same book is drawn from the database. b404 was never stored,
		// so it shows the network error instead.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ComicDetailActivity offline = open(ComicDetailActivity.class, book("b1"));
		assertTrue(shows(root(offline), "少年踏入山海经中的异兽世界。"));
		assertEquals(3, ((GridView) offline.findViewById(R.id.chapter)).getAdapter().getCount());
		ComicDetailActivity unknown = open(ComicDetailActivity.class, book("b404"));
		assertTrue(shows(root(unknown), unknown.getString(R.string.network_error)));
	}

	/**
	 * b2 has two chapters of two pages each. The first read starts chapter b2c1 at page 1. Leaving
	 * on page 2 records history, so the button then reads "继续 第1话" and resumes at page 2.
	 */
	@Test
	public void startContinueOrPickAChapter() {
		ComicDetailActivity detail = open(ComicDetailActivity.class, book("b2"));
		waitFor(() -> ((GridView) detail.findViewById(R.id.chapter)).getChildCount() == 2);
		detail.findViewById(R.id.reread).performClick();
		Intent intent = started(detail, ComicBrowser2.class);
		assertEquals("b2c1", intent.getStringExtra(ConstantValue.BookInfo.CID));
		assertEquals("1", intent.getStringExtra(ConstantValue.BookInfo.PID));

		ComicBrowser2 reader = open(ComicBrowser2.class, intent);
		waitFor(() -> text(reader, R.id.browser_booktag).equals("1/2  第1话"));
		((ViewPager) reader.findViewById(R.id.pic_gallery)).setCurrentItem(1);
		waitFor(() -> text(reader, R.id.browser_booktag).equals("2/2  第1话"));
		withText(root(reader), "退出").performClick();
		assertTrue(reader.isFinishing());

		ComicDetailActivity again = open(ComicDetailActivity.class, book("b2"));
		waitFor(() -> text(again, R.id.reread).equals("继续 第1话"));
		again.findViewById(R.id.reread).performClick();
		assertEquals("2", started(again, ComicBrowser2.class).getStringExtra(ConstantValue.BookInfo.PID));
		GridView grid = (GridView) again.findViewById(R.id.chapter);
		// Picking grid position 1 opens the second chapter, b2c2, at page 1, whatever the saved
		// history says.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		intent = started(again, ComicBrowser2.class);
		assertEquals("b2c2", intent.getStringExtra(ConstantValue.BookInfo.CID));
		assertEquals("1", intent.getStringExtra(ConstantValue.BookInfo.PID));
	}

	/**
	 * The reader moves through chapter 1's three pages and two of the chapters that follow, using
	 * taps, the slider and the chapter list. Taps at 0.1 and 0.9 of the width turn back and
	 * forward.
	 */
	@Test
	public void readerTurnsPagesAndChaptersBySliderAndChapterList() {
		ComicBrowser2 reader = reader("b1");
		View gallery = reader.findViewById(R.id.pic_gallery);
		assertEquals("1/3  第1话", text(reader, R.id.browser_booktag));
		// There is no page before page 1 of the first chapter, so this tap only shows a toast.
		tap(gallery, 0.1f);
		assertEquals("前面什么都没有啦！(﹁”﹁)", ShadowToast.getTextOfLatestToast());
		tap(gallery, 0.9f);
		assertEquals("2/3  第1话", text(reader, R.id.browser_booktag));
		SeekBar slider = (SeekBar) reader.findViewById(R.id.show_progress_seekbar);
		// Progress 100 maps to the last page of chapter 1 once tracking stops, giving "3/3  第1话".
		slider.setProgress(100);
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		waitFor(() -> text(reader, R.id.browser_booktag).equals("3/3  第1话"));
		// Tapping forward on a chapter's last page loads the next chapter at page 1, and tapping
		// back on its first page returns to chapter 1. There the pager's current item is 2, the
		// index of the last of its three pages.
		tap(gallery, 0.9f);
		waitFor(() -> text(reader, R.id.browser_booktag).equals("1/2  第2话"));
		tap(gallery, 0.1f);
		waitFor(() -> text(reader, R.id.browser_booktag).endsWith("第1话"));
		assertEquals(2, ((ViewPager) gallery).getCurrentItem());

		// A middle tap opens the panel, and its "目录" button shows the chapter list. The row at
		// position 2, "第03话", opens chapter 3 at page 1.
		tap(gallery, 0.5f);
		withText(root(reader), "目录").performClick();
		ListView chapters = (ListView) reader.findViewById(R.id.browser_chapterlist);
		shadowOf(chapters).populateItems();
		chapters.performItemClick(row(chapters, "第03话"), 2, 0);
		waitFor(() -> text(reader, R.id.browser_booktag).equals("1/2  第3话"));
		tap(gallery, 0.9f);
		assertEquals(View.GONE, reader.findViewById(R.id.panel).getVisibility());
		tap(gallery, 0.9f);
		assertEquals("2/2  第3话", text(reader, R.id.browser_booktag));
		// On the last page of the last chapter, a forward tap shows the end toast.
		tap(gallery, 0.9f);
		assertEquals("后面没有了啦！ (๑> 灬 <)۶з ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readerWithoutBookOrChapterSaysSo() {
		// With a book id but no chapter id, the reader shows a toast and finishes at once.
		ComicBrowser2 noChapter = open(ComicBrowser2.class,
				new Intent(RuntimeEnvironment.getApplication(), ComicBrowser2.class).putExtra(ConstantValue.BookInfo.BID, "b1"));
		assertEquals("漫画捕捉失败了(｀□′)╯┴┴", ShadowToast.getTextOfLatestToast());
		assertTrue(noChapter.isFinishing());

		ComicDetailActivity detail = open(ComicDetailActivity.class, book("b4"));
		waitFor(() -> ((GridView) detail.findViewById(R.id.chapter)).getChildCount() > 0);
		detail.findViewById(R.id.reread).performClick();
		// A chapter id that b4 doesn't have, b4c9, replaces the one from the read button. The
		// toast is reset first so the wait only passes on the new failure toast.
		Intent intent = shadowOf(detail).getNextStartedActivity().putExtra(ConstantValue.BookInfo.CID, "b4c9");
		ShadowToast.reset();
		open(ComicBrowser2.class, intent);
		waitFor(() -> "漫画捕捉失败了(｀□′)╯┴┴".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readerOrientationBrightnessAndSavingAPage() {
		ComicBrowser2 reader = reader("b3");
		// "横屏" requests landscape, shows the list layout and stores true under
		// SCREENSETTING_STYLE, and "竖屏" reverses all three.
		withText(root(reader), "横屏").performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.listview_layout).getVisibility());
		assertTrue(SharePrefUtil.getBoolean(reader, "SCREENSETTING_STYLE", false));
		withText(root(reader), "竖屏").performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
		assertFalse(SharePrefUtil.getBoolean(reader, "SCREENSETTING_STYLE", true));

		withText(root(reader), "亮度").performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.change_light_ll).getVisibility());
		SeekBar light = (SeekBar) reader.findViewById(R.id.change_light_seekbar);
		// Progress 50 gives a window brightness of 0.5. Progress 10 stores 0.1 under "light" but
		// applies 0.2 to the window, so at low settings the applied value is above the stored
		// fraction.
		light.setProgress(50);
		assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		light.setProgress(10);
		assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(0.1f, SharePrefUtil.getFloat(reader, "light", 0), 0.001f);

		withText(root(reader), "保存").performClick();
		waitFor(() -> "已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void praiseOnceThenDoneAndShareCountsFromServer() {
		// Praise without a user opens the login screen instead of posting.
		ComicDetailActivity anonymous = open(ComicDetailActivity.class, book("b3"));
		waitFor(() -> shows(root(anonymous), "小雪"));
		anonymous.findViewById(R.id.praise_layout).performClick();
		started(anonymous, LoginActivity.class);

		logIn("u2");
		ComicDetailActivity detail = open(ComicDetailActivity.class, book("b3"));
		waitFor(() -> shows(root(detail), "小雪"));
		// The expected count is the server's praise records for b3 plus one, worked out before the
		// click adds the new record.
		String praises = String.valueOf(server.praises.stream().filter(x -> "b3".equals(x.getString("refId"))).count() + 1);
		detail.findViewById(R.id.praise_layout).performClick();
		waitFor(() -> text(detail, R.id.praise).equals(praises));
		assertEquals("u2", server.praises.get(server.praises.size() - 1).getString("userId"));
		// A second praise from the same user shows the "已阅" toast instead of counting again.
		detail.findViewById(R.id.praise_layout).performClick();
		waitFor(() -> "已阅(´•ω•`)".equals(ShadowToast.getTextOfLatestToast()));

		String shares = String.valueOf(server.books.get("b3").getIntValue("shareCount") + 1);
		// Sharing opens a popup board, and choosing QQ records a share with that platform. The
		// shown count becomes the server's shareCount plus one.
		detail.findViewById(R.id.share_layout).performClick();
		View board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		withText(board, "QQ").performClick();
		waitFor(() -> text(detail, R.id.share).equals(shares));
		assertEquals("QQ", server.shares.get(server.shares.size() - 1).getString("platform"));
	}

	@Test
	public void bookCommentsReadPostAndReplyToAFloor() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommentActivity.class)
				.putExtra(ConstantValue.BookInfo.BID, "b1").putExtra(ConstantValue.BookInfo.COMMENTCOUNT, "2");
		// The count extra is "2". Posting without a user opens a dialog whose message asks the
		// user to log in.
		BookCommentActivity anonymous = open(BookCommentActivity.class, intent);
		waitFor(() -> shows(root(anonymous), "第三话太燃了"));
		((EditText) anonymous.findViewById(R.id.comment_box)).setText("好看");
		anonymous.findViewById(R.id.comment_post).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("去登录"));

		logIn("u1");
		BookCommentActivity comments = open(BookCommentActivity.class, intent);
		waitFor(() -> shows(root(comments), "谢谢大家支持！"));
		long count = server.bookComments.stream().filter(c -> "b1".equals(c.getString("bookId"))).count();
		// The header count comes from the server's comments for b1, not from the extra.
		assertTrue(shows(root(comments), "有" + count + "条评论"));
		EditText box = (EditText) comments.findViewById(R.id.comment_box);
		View post = comments.findViewById(R.id.comment_post);
		ListView list = (ListView) comments.findViewById(android.R.id.list);
		// Clicking a floor fills the box with "回复1楼:". Post stays disabled until text follows that
		// prefix.
		row(list, "谢谢大家支持！").findViewById(R.id.ll_click).performClick();
		assertEquals("回复1楼:", box.getText().toString());
		assertFalse(post.isEnabled());
		box.setText("回复1楼:同意");
		assertTrue(post.isEnabled());
		post.performClick();
		waitFor(() -> shows(root(comments), "有" + (count + 1) + "条评论"));
		assertEquals("评论砸中目标 ( •̀∀•́ )", ShadowToast.getTextOfLatestToast());
		// The server stores only the text after the prefix, and replyFloorNumber holds the floor
		// number taken from it.
		JSONObject posted = server.bookComments.get(server.bookComments.size() - 1);
		assertEquals("同意", posted.getString("content"));
		assertEquals(1, posted.getIntValue("replyFloorNumber"));
		// The quoted-floor control on the new reply opens a dialog showing floor 1's text.
		row(list, "同意").findViewById(R.id.ll_re).performClick();
		assertTrue(shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "谢谢大家支持！"));
		// Whitespace alone disables posting again.
		box.setText("  ");
		assertFalse(post.isEnabled());
	}
}
