/*
 * Robolectric tests for drawing feeds: the square and followed lists on the home page's 发现 tab,
 * feed details, praise, comments, posting pictures with text and tags, and the picture and tag
 * pickers. All of them run against the shared server from AppTest, and each test starts logged
 * out. feed() adds drawings by u3 and records their ids so the After step removes them, and
 * login() builds a User by hand from the server record. Photos is registered as the MediaStore
 * provider, so the picture picker lists the JPEG files the tests write with photo().
 */
package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvitec.shantu.activity.BigViewPageActivity;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.LabelActivity;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.PictureListActivity;
import com.fenvitec.shantu.activity.PostFeedActivity;
import com.fenvitec.shantu.activity.RecommendedFocusActivity;
import com.fenvitec.shantu.activity.MorePraiseActivity;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.utils.ConstantValue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class FeedTest extends AppTest {
	@Before
	public void logout() {
		ConstantValue.UserInfos.setUser(null);
	}

	/**
	 * Ids of feeds this test put on the server, including ones the app posted, removed by
	 * removeFeeds.
	 */
	private final List<String> added = new ArrayList<String>();

	@After
	public void removeFeeds() {
		synchronized (server) {
			server.feeds.keySet().removeAll(added);
		}
	}

	/** A drawing by 画师阿墨 on the server, removed after the test. */
	private JSONObject feed(String id, String content, String time, String... pictures) {
		JSONObject f = new JSONObject();
		// When no pictures are given, the feed gets the single key pic-<id>; createTime and
		// updateTime are the same.
		f.fluentPut("feedId", id).fluentPut("templateId", "2").fluentPut("authorId", "u3").fluentPut("content", content)
				.fluentPut("pictures", pictures.length > 0 ? List.of(pictures) : List.of("pic-" + id)).fluentPut("createTime", time).fluentPut("updateTime", time);
		synchronized (server) {
			server.feeds.put(id, f);
		}
		added.add(id);
		return f;
	}

	/** The home page on its 发现 tab; the window is in touch mode, as when a finger scrolls the lists. */
	private HomePageActivity discoverTab() {
		// Touch mode must be set before the activity is built for its window to start in it.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		activity.findViewById(R.id.main_fx).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Swipes a list up until its last row shows. */
	private static void scrollToEnd(ListView list) {
		// Stops once the last adapter row is visible, or after 200 swipes, so a list that never
		// grows cannot loop forever.
		for (int i = 0; i < 200 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			// Idling after each swipe lets the list react, for example by loading and binding more
			// rows.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The shown row of a list with the text. */
	private static View row(ListView list, String text) {
		// Only the rows currently on screen are children, so the row has to be scrolled into view
		// first.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	@Test
	public void squareFeedShowsNoticesAndPagesThroughFeeds() {
		// Adds 21 feeds, 第10张 to 第30张, one second apart, so 第30张 has the latest time of those
		// added.
		for (int i = 10; i < 31; i++) {
			feed("page" + i, "第" + i + "张", "2015-07-01 10:00:" + i);
		}
		HomePageActivity activity = discoverTab();
		final View root = activity.getWindow().getDecorView();
		waitFor(() -> shows(root, "第30张"));
		assertTrue(shows(root, "夏日手绘大赛开始啦"));
		assertTrue(shows(root, "社区公约"));
		activity.findViewById(R.id.rl_notice).performClick();
		// rl_notice opens the notice in FeedDetailActivity, titled 活动公告.
		FeedDetailActivity notice = Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("活动公告", ((TextView) notice.findViewById(R.id.top_bar_title)).getText().toString());

		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_feeds)).getRefreshableView();
		// Scrolling to the end asks for more; once the list holds over 25 rows, a second scroll
		// reaches an older server feed.
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() > 25);
		scrollToEnd(list);
		assertTrue(shows(list, "本周新番推荐"));
	}

	private static User login(String userId) {
		User user = new User();
		synchronized (server) {
			JSONObject u = server.users.get(userId);
			user.userId = userId;
			user.nickName = u.getString("nickName");
			user.profileUrl = server.imageBase() + u.getString("profileUrl");
			user.signType = u.getString("signType");
			// focusCount is the number of follow records where the user is the fan, which
			// UserInfos.isFocused reads.
			user.focusCount = String.valueOf(server.follows.stream().filter(f -> userId.equals(f.getString("fansUserId"))).count());
		}
		ConstantValue.UserInfos.setUser(user);
		return user;
	}

	/** A feed's detail as the home page's ops and banners open it: by id. */
	private static FeedDetailActivity detail(String feedId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class);
		// Both type extras are OTHER and the position is -1, so the detail is fetched by feed id
		// alone.
		intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.OTHER.toString());
		intent.putExtra(ConstantValue.Feed.JUMPTYPE, ConstantValue.FeedType.OTHER.toString());
		intent.putExtra(ConstantValue.Feed.POSITION, -1);
		intent.putExtra(ConstantValue.Feed.FEEDID, feedId);
		return Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
	}

	@Test
	public void followedFeedsAskToLogInThenToFindArtistsThenList() {
		HomePageActivity home = discoverTab();
		ViewPager pager = (ViewPager) home.findViewById(R.id.feed_viewpager);
		View title = home.findViewById(R.id.feeds_top_title);
		// A title tap switches to the other page, so after the swipe back to 0 a second tap again
		// lands on 1.
		title.performClick(); // a title tap shows the other page
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0); // a swipe back
		title.performClick();
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idle();
		TextView button = (TextView) home.findViewById(R.id.tv_login);
		assertEquals("登录关注更多手绘大触", ((TextView) home.findViewById(R.id.login_text)).getText().toString());
		button.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		login("u2");
		// This broadcast makes the followed page re-read the login state, without a restart.
		home.sendBroadcast(new Intent("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN"));
		shadowOf(Looper.getMainLooper()).idle();
		// u2 follows nobody, so the button offers to find artists instead of listing feeds.
		assertEquals("寻找大触", button.getText().toString());
		button.performClick();
		assertEquals(RecommendedFocusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		login("u1");
		home.sendBroadcast(new Intent("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN"));
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_dynamics)).getRefreshableView();
		waitFor(() -> shows(list, "兔子日记"));
		scrollToEnd(list);
		assertTrue(shows(list, "本周新番推荐"));
		// Only feeds of artists u1 follows are listed, so the new-feed text above must be absent.
		assertFalse(shows(list, "第一次画兔子"));
		assertEquals(View.GONE, home.findViewById(R.id.rlyt_login).getVisibility());
	}

	@Test
	public void openFeedFromListThenItsImagesFullScreen() {
		// A current timestamp puts the new feed near the top of the list.
		feed("det1", "两张图的手绘", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "det1-a", "det1-b");
		HomePageActivity home = discoverTab();
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_feeds)).getRefreshableView();
		waitFor(() -> shows(list, "两张图的手绘"));
		row(list, "两张图的手绘").performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), intent.getComponent().getClassName());
		FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
		final View root = detail.getWindow().getDecorView();
		waitFor(() -> shows(root, "两张图的手绘") && shows(root, "画师阿墨"));
		LinearLayout images = (LinearLayout) detail.findViewById(R.id.ll_image);
		assertEquals(2, images.getChildCount());
		images.getChildAt(1).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		// The viewer receives every picture key of the feed, in order, as a serializable list.
		assertEquals(List.of("det1-a", "det1-b"), big.getSerializableExtra("list"));
		BigViewPageActivity viewer = Robolectric.buildActivity(BigViewPageActivity.class, big).setup().get();
		// Tapping the second image opens the viewer at it, so it shows position 2 of 2.
		assertEquals("2", ((TextView) viewer.findViewById(R.id.product_detail_size)).getText().toString());
		assertEquals("/2", ((TextView) viewer.findViewById(R.id.product_detail_size_total)).getText().toString());
	}

	@Test
	public void praiseInTheListThenTheDetailSaysDoneAndListPraisers() {
		feed("pr1", "求赞", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		login("u1");
		HomePageActivity home = discoverTab();
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_feeds)).getRefreshableView();
		waitFor(() -> shows(list, "求赞"));
		// Praising from the row updates the row's own count once the server has the praise.
		row(list, "求赞").findViewById(R.id.layout_praise).performClick();
		final TextView count = (TextView) row(list, "求赞").findViewById(R.id.tv_praise);
		waitFor(() -> "1".equals(count.getText().toString()));
		assertTrue(server.praises.stream().anyMatch(p -> "pr1".equals(p.getString("refId")) && "u1".equals(p.getString("userId"))));

		row(list, "求赞").performClick();
		FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.layout_praise).performClick();
		// A second praise in the detail is refused with a toast, and the server still has one
		// praise for pr1.
		assertEquals("已阅(´•ω•`)", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.praises.stream().filter(p -> "pr1".equals(p.getString("refId"))).count());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorePraiseActivity.class);
		intent.putExtra(ConstantValue.Feed.FEEDID, "pr1");
		MorePraiseActivity praisers = Robolectric.buildActivity(MorePraiseActivity.class, intent).setup().get();
		final View root = praisers.getWindow().getDecorView();
		waitFor(() -> shows(root, "林小画"));
	}

	@Test
	public void praiseFromTheDetailsBottomBarAsksToLogInThenCountsOnce() {
		feed("pr2", "底栏求赞", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		HomePageActivity home = discoverTab();
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_feeds)).getRefreshableView();
		waitFor(() -> shows(list, "底栏求赞"));
		row(list, "底栏求赞").performClick();
		FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		View bar = detail.findViewById(R.id.llyt_option);
		final TextView count = (TextView) bar.findViewById(R.id.tv_praise);
		// Logged out, the praise tap opens the login screen; AccountTest.logIn completes a QQ
		// login there.
		bar.findViewById(R.id.llyt_praise).performClick();
		AccountTest.logIn(AccountTest.started(detail, LoginActivity.class), R.id.tv_qqlogin);
		String me = ConstantValue.UserInfos.getUserId();

		// The same tap after login counts the praise, and the count in the list row behind the
		// detail updates as well.
		bar.findViewById(R.id.llyt_praise).performClick();
		waitFor(() -> "1".equals(count.getText().toString()));
		assertTrue(server.praises.stream().anyMatch(p -> "pr2".equals(p.getString("refId")) && me.equals(p.getString("userId"))));
		waitFor(() -> "1".equals(((TextView) row(list, "底栏求赞").findViewById(R.id.tv_praise)).getText().toString()));
		bar.findViewById(R.id.llyt_praise).performClick();
		assertEquals("已阅(´•ω•`)", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.praises.stream().filter(p -> "pr2".equals(p.getString("refId"))).count());
	}

	@Test
	public void commentThenReplyToAFloor() {
		feed("cm1", "来评论", "2015-07-03 10:00:00");
		login("u1");
		FeedDetailActivity detail = detail("cm1");
		final View root = detail.getWindow().getDecorView();
		waitFor(() -> shows(root, "来评论"));
		EditText edit = (EditText) detail.findViewById(R.id.et_comment);
		View send = detail.findViewById(R.id.btn_send);
		// Send stays disabled while the box is empty.
		assertFalse(send.isEnabled());
		edit.setText("好看");
		assertTrue(send.isEnabled());
		send.performClick();
		final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_feeds)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 2);
		scrollToEnd(list);
		assertTrue(shows(list, "好看"));
		assertEquals("评论砸中目标 ( •̀∀•́ )", ShadowToast.getTextOfLatestToast());

		row(list, "好看").findViewById(R.id.ll_click).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the comment on floor 1 fills the box with a reply prefix; the prefix alone keeps
		// send disabled.
		assertEquals("回复1楼：", edit.getText().toString());
		assertFalse(send.isEnabled());
		edit.append("谢谢");
		send.performClick();
		waitFor(() -> list.getAdapter().getCount() > 3);
		scrollToEnd(list);
		assertTrue(shows(list, "谢谢"));
		// The reply becomes floor 2 and records floor 1 as the floor it answers.
		JSONObject reply = server.comments.stream().filter(c -> "cm1".equals(c.getString("feedId")) && c.getIntValue("floorNumber") == 2)
				.findFirst().get();
		assertEquals("谢谢", reply.getString("content"));
		assertEquals(1, reply.getIntValue("replyFloorNumber"));
	}

	/** The phone's photo albums (MediaStore) as PictureListActivity's PhotoManager reads them. */
	public static class Photos extends ContentProvider {
		/**
		 * Static and shared across tests, so each test clears it before adding files.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row gives path, album name "Camera" and an id equal to its index. The
			// projection must name exactly three columns, or MatrixCursor.addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path, "Camera", paths.indexOf(path) });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A small picture at the file, as a camera or the gallery leaves it. */
	private static String photo(File file) throws Exception {
		// Creates the folder, then writes a 60×90 black JPEG through ImageIO.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getAbsolutePath();
	}

	@Test
	public void postTwoPicturesWithTextAndATag() throws Exception {
		login("u1");
		Photos.paths.clear();
		Photos.paths.add(photo(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "one.jpg")));
		Photos.paths.add(photo(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "two.jpg")));
		// Registering under MediaStore.AUTHORITY sends the picker's MediaStore queries to Photos.
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
		HomePageActivity home = discoverTab();
		home.findViewById(R.id.btn_write_dynamic).performClick();
		PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		// The post screen opens with a chooser dialog; its bottom option starts
		// PictureListActivity.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bottom).performClick();
		Intent pick = shadowOf(post).getNextStartedActivity();
		PictureListActivity picker = Robolectric.buildActivity(PictureListActivity.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// populateItems builds the grid's item views, so item clicks work without a layout pass.
		shadowOf(grid).populateItems();
		shadowOf(grid).performItemClick(0);
		shadowOf(grid).performItemClick(1);
		TextView done = (TextView) picker.findViewById(R.id.bottom_title);
		// Two picked out of the limit of 9.
		assertEquals("完成(2/9)", done.getText().toString());
		done.performClick();
		// The picker's result intent is handed back to the post screen, as the system would on its
		// close.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		((EditText) post.findViewById(R.id.et_content)).setText("雨天的兔子");
		// The container opens LabelActivity; the added tag comes back the same way as the
		// pictures.
		post.findViewById(R.id.container).performClick();
		Intent label = shadowOf(post).getNextStartedActivity();
		LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, label).setup().get();
		((EditText) labels.findViewById(R.id.input_label_box)).setText("雨天");
		labels.findViewById(R.id.add_lable_text).performClick();
		shadowOf(post).receiveResult(label, Activity.RESULT_OK, shadowOf(labels).getResultIntent());

		post.findViewById(R.id.top_bar_right_textview).performClick();
		waitFor(() -> post.isFinishing());
		assertEquals("作品发射成功ヾ(*´▽‘*)ﾉ", ShadowToast.getTextOfLatestToast());
		// The app assigned the new feed's id, so it is looked up by its content and added to the
		// cleanup list.
		JSONObject feed = server.feeds.values().stream().filter(f -> "雨天的兔子".equals(f.getString("content"))).findFirst().get();
		added.add(feed.getString("feedId"));
		assertEquals("u1", feed.getString("authorId"));
		List<String> pictures = feed.getJSONArray("pictures").toJavaList(String.class);
		assertEquals(2, pictures.size());
		// Both picture keys were uploaded into server.blobs, and the tag became a server topic
		// named 雨天.
		assertTrue(server.blobs.keySet().containsAll(pictures));
		assertEquals("雨天", server.topics.get(feed.getJSONArray("topicIds").getString(0)).getString("topicName"));
	}

	@Test
	public void postRefusesNoPictureBlankTextAndABannedTag() throws Exception {
		login("u1");
		int feeds = server.feeds.size();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostFeedActivity.class);
		// The screen starts with the tag 违禁画, which the server refuses only on the final attempt.
		intent.putExtra("topicName", "违禁画");
		PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class, intent).setup().get();
		// The top option starts a camera intent whose EXTRA_OUTPUT names the file the photo must
		// be written to.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.top).performClick();
		Intent camera = shadowOf(post).getNextStartedActivity();
		EditText text = (EditText) post.findViewById(R.id.et_content);
		View publish = post.findViewById(R.id.top_bar_right_textview);
		text.setText("画");
		publish.performClick();
		// Text without a picture is refused before anything is sent.
		assertEquals("要让兔子带着图一起发射咩(づ￣ 3￣)づ！", ShadowToast.getTextOfLatestToast());

		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// After the photo is written and the result returned, a blank description is the next
		// refusal.
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, new Intent());
		text.setText("  ");
		publish.performClick();
		assertEquals("作品描述不能没有哒！", ShadowToast.getTextOfLatestToast());

		text.setText("画");
		ConnectivityManager connectivity = (ConnectivityManager) post.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network makes the upload fail; its message reaches the screen's toast, and the
		// progress dialog closes.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		publish.performClick(); // offline: the uploading thread hands the message to the screen
		waitFor(() -> "网络它走掉了⊱Q﹏Q⊰".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		ConstantValue.QINIUKEY = "stale"; // a token the upload server no longer takes (401)
		publish.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("图图发射失败鸟"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The refused upload also fetched a new token, so the next publish can upload and reach
		// the server.
		waitFor(() -> !"stale".equals(ConstantValue.QINIUKEY)); // the 401 fetched a fresh token for the next try
		publish.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("违禁词"));
		// The tag refusal adds no feed and keeps the screen open.
		assertEquals(feeds, server.feeds.size());
		assertFalse(post.isFinishing());
	}

	@Test
	public void pickersStopAtNinePicturesAndFiveTags() throws Exception {
		Photos.paths.clear();
		for (int i = 0; i < 10; i++) {
			Photos.paths.add(photo(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "p" + i + ".jpg")));
		}
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), PictureListActivity.class)
				.putStringArrayListExtra("photo_list", new ArrayList<String>(Photos.paths.subList(1, 10)));
		PictureListActivity picker = Robolectric.buildActivity(PictureListActivity.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		shadowOf(grid).populateItems();
		// The grid lists newest first, so p0, the oldest and unpicked one, is the last cell.
		shadowOf(grid).performItemClick(grid.getCount() - 1); // newest first: the oldest, unpicked photo is last
		assertEquals("已选9张，共可选9张", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", ((TextView) picker.findViewById(R.id.bottom_title)).getText().toString());

		Intent label = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class)
				.putStringArrayListExtra("tags_list", new ArrayList<String>(List.of("一", "二", "三", "四", "五")));
		LabelActivity labels = Robolectric.buildActivity(LabelActivity.class, label).setup().get();
		((EditText) labels.findViewById(R.id.input_label_box)).setText("六");
		labels.findViewById(R.id.add_lable_text).performClick();
		assertEquals("最多支持5个标签", ShadowToast.getTextOfLatestToast());
		// The refused sixth tag leaves the result list at the original five.
		assertEquals(List.of("一", "二", "三", "四", "五"), shadowOf(labels).getResultIntent().getStringArrayListExtra("tags_list"));
	}
}
