/*
 * Tests the bookshelf marks, the reading history and chapter downloads against the inherited
 * server object. A test either logs in a User that has only an id, or stays logged out, in which
 * case marks are owned by ConstantValue.appId. mark() reads server.bookmarks under the server
 * lock. collectTab rebuilds the home screen with the collect-page singletons cleared. After each
 * test, closeHome destroys that screen and drops server marks whose id starts with "m-shelf".
 * Download tests hold the server lock to keep a batch running, then wait for
 * ChapterManager.getLoadSize to reach zero.
 */
package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvitec.shantu.activity.ComicBrowser2;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.activity.DownProgressActivity;
import com.fenvitec.shantu.activity.DownloadManagerActivity;
import com.fenvitec.shantu.adapter.BookshelfListviewAdapter;
import com.fenvitec.shantu.adapter.DownLoadAdapter;
import com.fenvitec.shantu.data.State;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.database.ShanTooDatabase;
import com.fenvitec.shantu.download.ChapterManager;
import com.fenvitec.shantu.fragement.CollectBookshelf;
import com.fenvitec.shantu.fragement.CollectDownload;
import com.fenvitec.shantu.fragement.CollectHistory;
import com.fenvitec.shantu.utils.ConstantValue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The bookshelf, reading history and chapter downloads. */
public class ShelfTest extends AppTest {

	/**
	 * Set by collectTab and destroyed in closeHome. It stays null in tests that never open the
	 * tab.
	 */
	private ActivityController<HomePageActivity> home;

	@Before
	public void loggedOut() {
		ConstantValue.UserInfos.setUser(null);
		// Logged-out marks are owned by appId, so the tests wait until it has been set before
		// looking them up.
		waitFor(() -> !ConstantValue.appId.isEmpty());
	}

	private static void login(String userId) {
		// Only userId is set, and the tests rely on nothing else in User.
		User user = new User();
		user.userId = userId;
		ConstantValue.UserInfos.setUser(user);
	}

	private JSONObject mark(String owner, String bookId) {
		// The first mark matching both owner and book, or null. Tests use null to check that a
		// mark was removed.
		synchronized (server) {
			return server.bookmarks.stream().filter(m -> owner.equals(m.getString("owner")) && bookId.equals(m.getString("bookId")))
					.findFirst().orElse(null);
		}
	}

	private ComicDetailActivity detail(String bookId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailActivity.class)
				.putExtra(ConstantValue.BookInfo.BID, bookId).putExtra(ConstantValue.BookInfo.BOOKNAME, "x");
		ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.chapter);
		// Waits for a chapter adapter with content, so callers can click a chapter right away.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return activity;
	}

	/** Opens the reader as the detail's chapter grid does. */
	private ComicBrowser2 read(String bookId, int chapter) {
		ComicDetailActivity activity = detail(bookId);
		((GridView) activity.findViewById(R.id.chapter)).performItemClick(null, chapter, chapter);
		ComicBrowser2 reader = Robolectric.buildActivity(ComicBrowser2.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ViewPager gallery = (ViewPager) reader.findViewById(R.id.pic_gallery);
		// Returns once the gallery has an adapter, not once a particular page is shown.
		waitFor(() -> gallery.getAdapter() != null);
		return reader;
	}

	/** The home screen on its 收藏 tab, with fresh pages (the app keeps them as singletons for its one home screen). */
	private View collectTab() {
		// Each collect page class keeps a static instance of its own type. Reflection nulls every
		// such field, so newInstance here and in the tests returns pages of this home screen.
		for (Class<?> page : new Class<?>[] { CollectBookshelf.class, CollectHistory.class, CollectDownload.class }) {
			for (Field field : page.getDeclaredFields()) {
				if (field.getType() == page) {
					field.setAccessible(true);
					try {
						field.set(null, null);
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
			}
		}
		// The static edit flags are reset as well, so edit mode from an earlier test does not
		// carry over.
		BookshelfListviewAdapter.isEdit = false;
		DownLoadAdapter.isEdit = false;
		home = Robolectric.buildActivity(HomePageActivity.class).setup();
		// main_sc switches to the collect tab. Waiting for the history page's view makes sure the
		// tab's pages exist before use.
		home.get().findViewById(R.id.main_sc).performClick();
		waitFor(() -> CollectHistory.newInstance("history").getView() != null);
		return home.get().findViewById(R.id.sc);
	}

	@After
	public void closeHome() {
		synchronized (server) {
			// Removes the marks that tests added directly, whose markId starts with m-shelf.
			server.bookmarks.removeIf(m -> m.getString("markId").startsWith("m-shelf"));
		}
		if (home != null) {
			// Takes the activity through pause, stop and destroy before the next test builds its
			// own.
			home.pause().stop().destroy();
			home = null;
		}
	}

	@Test
	public void addAndRemoveFromShelfLoggedOut() {
		TextView collection = (TextView) detail("b2").findViewById(R.id.collection);
		// Logged out, the first click adds a mark owned by appId with readIndex "1|1". A reopened
		// detail reads 已添加, and clicking it removes the mark.
		assertEquals("放入书架", collection.getText().toString());
		collection.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已投食书架"));
		assertEquals("1|1", mark(ConstantValue.appId, "b2").getString("readIndex"));
		TextView again = (TextView) detail("b2").findViewById(R.id.collection);
		assertEquals("已添加", again.getText().toString());
		again.performClick();
		waitFor(() -> mark(ConstantValue.appId, "b2") == null);
		assertEquals("放入书架", again.getText().toString());
	}

	@Test
	public void readerShelfToggleSavesTheReadingPosition() {
		login("u2");
		// Reading chapter index 1 of b3 (the second chapter) and collecting from the reader stores
		// readIndex "2|1", meaning chapter 2, page 1.
		ImageView collect = (ImageView) read("b3", 1).findViewById(R.id.show_collect);
		assertFalse(collect.isSelected());
		collect.performClick();
		waitFor(collect::isSelected);
		assertEquals("2|1", mark("u2", "b3").getString("readIndex"));
		collect.performClick();
		waitFor(() -> !collect.isSelected());
		assertNull(mark("u2", "b3"));
	}

	@Test
	public void addingABookAlreadyOnTheServerShelfAnswers2503() {
		synchronized (server) {
			// The server already holds a mark for b4. The reader still starts unselected, and
			// after collecting, the server keeps the markId m-shelf with readIndex updated to
			// "2|1".
			server.bookmarks.add(new JSONObject().fluentPut("markId", "m-shelf").fluentPut("owner", ConstantValue.appId)
					.fluentPut("bookId", "b4").fluentPut("chapterNum", 2).fluentPut("readIndex", "1|1"));
		}
		ImageView collect = (ImageView) read("b4", 1).findViewById(R.id.show_collect);
		assertFalse(collect.isSelected());
		collect.performClick();
		waitFor(collect::isSelected);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已投食书架"));
		assertEquals("m-shelf", mark(ConstantValue.appId, "b4").getString("markId"));
		assertEquals("2|1", mark(ConstantValue.appId, "b4").getString("readIndex"));
	}

	@Test
	public void bookshelfShowsUpdatesAndOpeningABookClearsItsNewBadge() {
		login("u3");
		synchronized (server) {
			// The mark records chapterNum 1, while b5 has three chapters, so the row shows an
			// update to chapter 3 with the new badge. Opening the book hides the badge and raises
			// chapterNum to 3.
			server.bookmarks.add(new JSONObject().fluentPut("markId", "m-shelf-b5").fluentPut("owner", "u3").fluentPut("bookId", "b5")
					.fluentPut("chapterNum", 1).fluentPut("readIndex", "1|1"));
		}
		collectTab();
		View list = CollectBookshelf.newInstance("bookshelf").getView().findViewById(R.id.collect_list);
		waitFor(() -> shows(list, "少年剑客"));
		View row = row(list, "少年剑客");
		assertTrue(shows(row, "更新至第3话"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.bookshelf_new).getVisibility());
		ListView rows = (ListView) row.getParent();
		// The row's parent is the inner ListView, and its child index is passed as the position.
		rows.performItemClick(row, rows.indexOfChild(row), 0);
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertEquals("b5", open.getStringExtra(ConstantValue.BookInfo.BID));
		waitFor(() -> row(list, "少年剑客").findViewById(R.id.bookshelf_new).getVisibility() == View.GONE);
		assertEquals(3, mark("u3", "b5").getIntValue("chapterNum"));
	}

	@Test
	public void deletingShelfBooksAsksUntilToldNotTo() {
		login("u2");
		synchronized (server) {
			server.bookmarks.add(new JSONObject().fluentPut("markId", "m-shelf-b2").fluentPut("owner", "u2").fluentPut("bookId", "b2"));
			server.bookmarks.add(new JSONObject().fluentPut("markId", "m-shelf-b6").fluentPut("owner", "u2").fluentPut("bookId", "b6"));
		}
		// Both books are marked for u2, so the shelf lists two rows before any delete.
		View tab = collectTab(), page = CollectBookshelf.newInstance("bookshelf").getView(), list = page.findViewById(R.id.collect_list);
		waitFor(() -> shows(list, "星光旅人") && shows(list, "兔子日记"));
		tab.findViewById(R.id.bookshelf_edit).performClick();
		row(list, "星光旅人").findViewById(R.id.bookshelf_edit_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.cb_isShow)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !shows(list, "星光旅人"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("删除成功啦"));
		assertNull(mark("u2", "b6"));
		// Cleared so the dialog check below sees only dialogs shown after this point.
		ShadowAlertDialog.reset();
		tab.findViewById(R.id.bookshelf_edit).performClick();
		row(list, "兔子日记").findViewById(R.id.bookshelf_edit_delete).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		waitFor(() -> shows(page, "收藏喜欢的漫画，喂饱书架"));
		assertNull(mark("u2", "b2"));
	}

	@Test
	public void historyListsWhatWasReadAndResumesAtTheSavedPage() {
		ComicBrowser2 reader = read("b1", 1);
		((ViewPager) reader.findViewById(R.id.pic_gallery)).setCurrentItem(1);
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View tab = collectTab();
		tab.findViewById(R.id.history_tab_rl).performClick();
		View list = CollectHistory.newInstance("history").getView().findViewById(R.id.collect_list);
		waitFor(() -> shows(list, "山海奇谭"));
		View row = row(list, "山海奇谭");
		assertTrue(shows(row, "阅读至第2话"));
		row.findViewById(R.id.history_reread).performClick();
		Intent resume = shadowOf(home.get()).getNextStartedActivity();
		assertEquals("b1c2", resume.getStringExtra(ConstantValue.BookInfo.CID));
		assertEquals("2", resume.getStringExtra(ConstantValue.BookInfo.PID));
	}

	@Test
	public void clearingHistoryAsksFirst() {
		// Reading b6's first chapter and pressing back leaves a history entry to clear.
		read("b6", 0).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View tab = collectTab(), page = CollectHistory.newInstance("history").getView();
		tab.findViewById(R.id.history_tab_rl).performClick();
		waitFor(() -> shows(page, "星光旅人"));
		tab.findViewById(R.id.history_clean).performClick();
		// The confirm dialog may appear later, so the test waits for it before pressing the
		// positive button.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("删除成功啦"));
		assertTrue(shows(page, "兔子发现你还没读过漫画呢"));
		assertTrue(ShanTooDatabase.queryHistory().isEmpty());
	}

	/** The chapter picker as the detail's "下载" opens it. */
	private DownloadManagerActivity picker(String bookId) {
		ComicDetailActivity detail = detail(bookId);
		// top_bar_right_textview is the detail screen's download entry, which starts
		// DownloadManagerActivity.
		detail.findViewById(R.id.top_bar_right_textview).performClick();
		DownloadManagerActivity picker = Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.chapter);
		// Waits until every chapter cell is attached, so download() can reach each one through
		// getChildAt.
		waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
		return picker;
	}

	/** Picks the chapters (1-based) and starts their download, as the user does. */
	private static void download(DownloadManagerActivity picker, int... chapters) {
		// Chapter n maps to cell n-1. Each chosen cell's download_chapter view is clicked, then
		// the download button.
		GridView grid = (GridView) picker.findViewById(R.id.chapter);
		for (int chapter : chapters) {
			grid.getChildAt(chapter - 1).findViewById(R.id.download_chapter).performClick();
		}
		picker.findViewById(R.id.download).performClick();
	}

	@Test
	public void pickedChaptersDownloadInTheBackgroundAndASecondBatchIsRefused() {
		// Both pickers are opened before taking the lock, since picker() waits for server data.
		DownloadManagerActivity picker = picker("b2"), other = picker("b6");
		synchronized (server) {
			// the server holds its replies, so the first batch is still running
			download(picker, 2);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已经进入后台下载了"));
			assertTrue(picker.isFinishing());
			other.findViewById(R.id.download_all_selected).performClick();
			other.findViewById(R.id.download).performClick();
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已有下载任务"));
			assertFalse(other.isFinishing());
		}
		waitFor(() -> ChapterManager.getLoadSize() == 0);
		// Once the lock is released, the batch finishes: b2c2 has downLoad "1" and three files,
		// b2c1 has "2", and the refused b6c1 is stored in the FAILURE state.
		assertEquals("1", ShanTooDatabase.queryChapter("b2c2").downLoad);
		assertEquals(3, new File(ConstantValue.downloadDir + "/b2/b2c2").list().length);
		assertEquals("2", ShanTooDatabase.queryChapter("b2c1").downLoad);
		assertEquals(State.FAILURE, ShanTooDatabase.queryChapter("b6c1").state);
	}

	/** A book of two chapters (3 and 2 pages) under new ids, so that no earlier test left its pages in the app's database. */
	private static void newBook(String bookId, String bookName) {
		// Chapter c1 gets pages p1 to p3 and c2 gets p1 to p2, because n runs to 3 - c. Each
		// pageKey is "page-" followed by its pageId.
		List<String> chapters = List.of(bookId + "c1", bookId + "c2");
		synchronized (server) {
			for (int c = 0; c < 2; c++) {
				List<JSONObject> pages = new ArrayList<JSONObject>();
				for (int n = 1; n <= 3 - c; n++) {
					pages.add(new JSONObject().fluentPut("pageId", chapters.get(c) + "p" + n).fluentPut("pageKey", "page-" + chapters.get(c) + "p" + n));
				}
				server.chapters.put(chapters.get(c), new JSONObject().fluentPut("chapterId", chapters.get(c)).fluentPut("bookId", bookId)
						.fluentPut("index", c + 1).fluentPut("pages", pages));
			}
			// A copy of b1 with no categories and the two new chapters.
			server.books.put(bookId, ((JSONObject) server.books.get("b1").clone()).fluentPut("bookId", bookId).fluentPut("bookName", bookName)
					.fluentPut("categoryIds", List.of()).fluentPut("chapters", chapters));
		}
	}

	@Test
	public void readingOneChapterWhileAnotherDownloadsLeavesItNotDownloaded() {
		newBook("dl1", "边读边下");
		try {
			// Index 1 reads dl1c2, while the download below takes chapter 1, dl1c1. The chapter
			// that was read must not count as downloaded, so the shelf shows one chapter.
			read("dl1", 1);
			read("dl1", 1); // again: this time the reader has the chapter's pages from the database
			download(picker("dl1"), 1);
			waitFor(() -> ChapterManager.getLoadSize() == 0);
			assertEquals("1", ShanTooDatabase.queryChapter("dl1c1").downLoad);
			assertEquals(3, new File(ConstantValue.downloadDir + "/dl1/dl1c1").list().length);
			assertFalse("1".equals(ShanTooDatabase.queryChapter("dl1c2").downLoad));
			View tab = collectTab();
			tab.findViewById(R.id.download_tab_rl).performClick();
			waitFor(() -> CollectDownload.newInstance("download").getView() != null);
			View shelf = CollectDownload.newInstance("download").getView().findViewById(R.id.collect_list);
			waitFor(() -> shows(shelf, "边读边下"));
			assertTrue(shows(row(shelf, "边读边下"), "已下载1话"));
		} finally {
			// Removes the book and both chapters even when a check fails.
			synchronized (server) {
				server.books.remove("dl1");
				server.chapters.keySet().removeAll(List.of("dl1c1", "dl1c2"));
			}
		}
	}

	@Test
	public void downloadProgressStopsStartsAndPausesChapters() {
		DownloadManagerActivity picker = picker("b5");
		View list;
		synchronized (server) {
			// Under the lock, chapter 1 is downloading and 2 and 3 are waiting. After stop-all,
			// only chapter 3 is restarted, so it alone finishes (3/3) once the lock is released.
			// The other two stay paused until start-all.
			download(picker, 1, 2, 3);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownProgressActivity.class).putExtra(ConstantValue.BookInfo.SELECT, "2")
					.putExtra("isShow", true).putExtra(ConstantValue.BookInfo.BID, "b5").putExtra(ConstantValue.BookInfo.BOOKNAME, "少年剑客");
			DownProgressActivity progress = Robolectric.buildActivity(DownProgressActivity.class, intent).setup().get();
			list = progress.findViewById(R.id.list_download);
			waitFor(() -> shows(list, "第3话"));
			assertTrue(shows(row(list, "第1话"), "下载中"));
			assertTrue(shows(row(list, "第2话"), "等待中"));
			progress.findViewById(R.id.iv_state).performClick(); // the header's stop-all
			waitFor(() -> shows(row(list, "第1话"), "已暂停") && shows(row(list, "第2话"), "已暂停") && shows(row(list, "第3话"), "已暂停"));
			row(list, "第3话").findViewById(R.id.iv_state).performClick();
			waitFor(() -> shows(row(list, "第3话"), "下载中"));
		}
		waitFor(() -> ChapterManager.getLoadSize() == 0);
		waitFor(() -> shows(row(list, "第3话"), "已下载"));
		assertTrue(shows(row(list, "第3话"), "3/3"));
		assertTrue(shows(row(list, "第1话"), "已暂停"));
		assertTrue(shows(row(list, "第2话"), "已暂停"));
		// findViewById from the root returns the first iv_state in the tree, which is the same
		// header control clicked above.
		list.getRootView().findViewById(R.id.iv_state).performClick(); // start-all
		waitFor(() -> shows(row(list, "第1话"), "已下载") && shows(row(list, "第2话"), "已下载"));
	}

	@Test
	public void downloadedComicsAreListedAndReadOffline() {
		// Chapter 1 of b4 is downloaded, then the network is removed. The download shelf, the
		// progress list and the reader must all work from stored data, and the reader's loading
		// view stays GONE.
		download(picker("b4"), 1);
		waitFor(() -> ChapterManager.getLoadSize() == 0);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		View tab = collectTab();
		tab.findViewById(R.id.download_tab_rl).performClick();
		waitFor(() -> CollectDownload.newInstance("download").getView() != null);
		View shelf = CollectDownload.newInstance("download").getView().findViewById(R.id.collect_list);
		waitFor(() -> shows(shelf, "雾城疑案"));
		assertTrue(shows(row(shelf, "雾城疑案"), "已下载1话"));
		row(shelf, "雾城疑案").performClick();
		DownProgressActivity progress = Robolectric.buildActivity(DownProgressActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
		View list = progress.findViewById(R.id.list_download);
		waitFor(() -> shows(list, "已下载"));
		row(list, "第1话").performClick();
		ComicBrowser2 reader = Robolectric.buildActivity(ComicBrowser2.class, shadowOf(progress).getNextStartedActivity()).setup().get();
		TextView booktag = (TextView) reader.findViewById(R.id.browser_booktag);
		waitFor(() -> booktag.getText().toString().equals("1/3  第1话"));
		assertEquals(View.GONE, reader.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void aChapterNotYetStoredOpensAtItsSavedPage() {
		// rs1 is new, so its chapters are not stored yet. PID "2" opens the page tag at 2/3, which
		// is pager index 1, because PID counts from 1 and the pager from 0.
		newBook("rs1", "续读");
		try {
			ComicDetailActivity activity = detail("rs1");
			((GridView) activity.findViewById(R.id.chapter)).performItemClick(null, 0, 0);
			Intent resume = shadowOf(activity).getNextStartedActivity().putExtra(ConstantValue.BookInfo.PID, "2");
			ComicBrowser2 reader = Robolectric.buildActivity(ComicBrowser2.class, resume).setup().get();
			TextView booktag = (TextView) reader.findViewById(R.id.browser_booktag);
			waitFor(() -> booktag.getText().toString().equals("2/3  第1话"));
			assertEquals(1, ((ViewPager) reader.findViewById(R.id.pic_gallery)).getCurrentItem());
		} finally {
			synchronized (server) {
				server.books.remove("rs1");
				server.chapters.keySet().removeAll(List.of("rs1c1", "rs1c2"));
			}
		}
	}

	@Test
	public void deletingDownloadsAsksUntilToldNotTo() {
		// Each batch is awaited before the next, because a second batch is refused while one is
		// running.
		download(picker("b6"), 1);
		waitFor(() -> ChapterManager.getLoadSize() == 0);
		download(picker("b1"), 2);
		waitFor(() -> ChapterManager.getLoadSize() == 0);
		View tab = collectTab();
		tab.findViewById(R.id.download_tab_rl).performClick();
		waitFor(() -> CollectDownload.newInstance("download").getView() != null);
		View list = CollectDownload.newInstance("download").getView().findViewById(R.id.collect_list);
		waitFor(() -> shows(list, "星光旅人") && shows(list, "山海奇谭"));
		tab.findViewById(R.id.download_edit).performClick();
		// Edit mode shows each row's delete view once the list redraws, so the test waits for it.
		waitFor(() -> row(list, "星光旅人").findViewById(R.id.download_edit_delete).getVisibility() == View.VISIBLE);
		row(list, "星光旅人").findViewById(R.id.download_edit_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.cb_isShow)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !shows(list, "星光旅人"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("删除成功啦"));
		// The delete removes b6's chapters from the database and its folder from the download
		// directory.
		assertTrue(ShanTooDatabase.queryChapters("b6").isEmpty());
		assertFalse(new File(ConstantValue.downloadDir + "/b6").exists());
		ShadowAlertDialog.reset();
		tab.findViewById(R.id.download_edit).performClick();
		waitFor(() -> row(list, "山海奇谭").findViewById(R.id.download_edit_delete).getVisibility() == View.VISIBLE);
		row(list, "山海奇谭").findViewById(R.id.download_edit_delete).performClick();
		// Because the box was checked, the second delete shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> !shows(list, "山海奇谭"));
		assertFalse(new File(ConstantValue.downloadDir + "/b1").exists());
	}

	/** The row of a pull-to-refresh list that shows the text. */
	private static View row(View refreshList, String text) {
		// Unlike ReadingTest's row helper, this one throws AssertionError when nothing matches
		// instead of returning null. It searches only the rows currently attached to the inner
		// ListView.
		ListView list = ((PullToRefreshListView) refreshList).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
