/*
 * Drives the app's social screens under Robolectric and checks both what they show and the records
 * left in the shared `server` object inherited from AppTest. The static helpers at the top do the
 * setup work. They log a user in by copying a server user record into ConstantValue.UserInfos,
 * start activities from intents and find views by exact text. They also tap popup entries and
 * dialog buttons, and count server records that match given field values. Each test logs in (or
 * logs out with null), opens a screen, acts on it, then waits until the screen and the server
 * lists agree. Tests that seed records or flip flags restore the server afterwards so later tests
 * see the seeded state, and every change to server data happens inside synchronized (server).
 */
package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvitec.shantu.activity.BigViewPageActivity;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.HdZtActivity;
import com.fenvitec.shantu.activity.HisCenterActivity;
import com.fenvitec.shantu.activity.LabelDetailActivity;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.MyAlbumsActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.activity.MyCollectActivity;
import com.fenvitec.shantu.activity.MyFansActivity;
import com.fenvitec.shantu.activity.MyFocusActivity;
import com.fenvitec.shantu.activity.MyPaintedActivity;
import com.fenvitec.shantu.activity.PostFeedActivity;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.utils.ConstantValue;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Favourites, shares, reports, deletes, the cloud album, follows, profiles, topics and activities. */
public class SocialTest extends AppTest {

	/**
	 * A null id clears the logged-in user. Otherwise the server's user record is serialised and
	 * parsed into a new User, so the app works on its own object rather than on the server's
	 * record.
	 */
	static void login(String userId) {
		ConstantValue.UserInfos.setUser(userId == null ? null : JSON.parseObject(server.users.get(userId).toJSONString(), User.class));
	}

	/**
	 * Extras come in alternating key, value pairs; ("USERID", "u2") puts one String extra
	 * USERID=u2. An odd count reads past the end of the array and throws, and every value is a
	 * String, so screens needing other extra types go through the Intent overload.
	 */
	static <T extends Activity> T open(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		// Delegates so that both ways of opening an activity share the same lifecycle setup.
		return open(type, intent);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and whatever loading it starts on the way is already under way when it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** a feed as FeedUtils.setHomeOnClick and the message lists open it: by id */
	static FeedDetailActivity openFeed(String feedId) {
		// The same OTHER value is passed both as the jump type and as the feed type.
		String other = ConstantValue.FeedType.OTHER.toString();
		return open(FeedDetailActivity.class, ConstantValue.Feed.JUMPTYPE, other, ConstantValue.FEEDTYPE, other, ConstantValue.Feed.FEEDID, feedId);
	}

	static BigViewPageActivity openImage(String key, String authorId, String feedId) {
		// An Intent is built by hand because "current" must be an int, which the String-only open
		// helper cannot pass. The author id matters: it decides whether the save button is shown,
		// as the tests further down check.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigViewPageActivity.class);
		intent.putExtra("list", new ArrayList<String>(List.of(key)));
		intent.putExtra("current", 0);
		intent.putExtra(ConstantValue.Feed.AUTHORID, authorId);
		intent.putExtra(ConstantValue.Feed.FEEDID, feedId);
		intent.putExtra(ConstantValue.Feed.CONTENT, "");
		return open(BigViewPageActivity.class, intent);
	}

	static View root(Activity activity) {
		// Searching from the decor view also covers the title bar, not just the content layout.
		return activity.getWindow().getDecorView();
	}

	/** the first visible view under root showing exactly text */
	static View withText(View root, String text) {
		// A view that is invisible or gone is skipped together with all of its children, so a
		// hidden button with the same label is never returned.
		if (root.getVisibility() != View.VISIBLE)
			return null;
		// The search is depth first with children in index order, and the first match wins.
		// Matching is exact, so "删除" does not match a view showing "删除(1)".
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** taps an entry of the popup (share board, "more" menu, album filter) shown last */
	static void tapInPopup(String text) {
		// Pending main-looper work runs first, so whatever the previous click posted has happened
		// before the latest popup is read. If no entry has the text, withText returns null and
		// performClick fails the test with a NullPointerException.
		shadowOf(Looper.getMainLooper()).idle();
		withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text).performClick();
	}

	/** taps a dialog's positive button; the dialog handles it through the main looper */
	static void ok(AlertDialog dialog) {
		// The click alone only queues the dialog's handling; idling the looper runs it before the
		// caller asserts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the text of a view that may not be attached yet (list headers attach with their adapter) */
	static String textOf(Activity activity, int id) {
		TextView view = activity.findViewById(id);
		// Returning "" for a missing view lets waitFor conditions stay false instead of throwing
		// while a header is not attached yet.
		return view == null ? "" : view.getText().toString();
	}

	static String toast() {
		// String.valueOf turns "no toast yet" (null) into the text "null", so the callers'
		// startsWith checks fail normally instead of throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** how many records of the server's list have all the given field values */
	static int count(List<JSONObject> list, String... keysAndValues) {
		// The server's lock is held while streaming, the same lock tests take when changing these
		// lists. A record lacking a field gives null from getString, which never equals the wanted
		// value, so it does not match. With no pairs every record counts; count(server.follows,
		// "focusUserId", "u3") counts u3's fans.
		synchronized (server) {
			return (int) list.stream().filter(x -> {
				for (int i = 0; i < keysAndValues.length; i += 2)
					if (!keysAndValues[i + 1].equals(x.getString(keysAndValues[i])))
						return false;
				return true;
			}).count();
		}
	}

	static boolean follows(String fan, String target) {
		// A follow is one server record pairing a fan with the followed user, so any matching
		// record means the fan follows.
		return count(server.follows, "fansUserId", fan, "focusUserId", target) > 0;
	}

	/** a topic's feeds, newest first, as the server lists them (other tests may post with a seeded topic) */
	static List<JSONObject> tagged(String topicId) {
		synchronized (server) {
			// Feeds with no topicIds are skipped. The sort compares updateTime as text, which
			// orders "yyyy-MM-dd HH:mm:ss" stamps the same as time; "…00:00:29" sorts before
			// "…00:00:10" once reversed.
			return server.feeds.values().stream().filter(f -> f.getJSONArray("topicIds") != null && f.getJSONArray("topicIds").contains(topicId))
					.sorted(Comparator.comparing((JSONObject f) -> f.getString("updateTime")).reversed()).toList();
		}
	}

	/** the list row holding a view */
	static View row(View view) {
		// Climbs parents until reaching the child whose parent is the list; that child is the row.
		// For a view outside any list the climb reaches a non-View parent and the cast fails.
		while (!(view.getParent() instanceof AbsListView))
			view = (View) view.getParent();
		return view;
	}

	static Intent next(Activity activity) {
		// Robolectric hands out each started intent once, so successive calls return later intents
		// and null when none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	// ---------------------------------------------------------------- favourites

	@Test
	public void favouriteFromTheDetailShowsInMyFavouritesUntilCancelled() {
		// u2 does not have f3 as a favourite at the start, so the first click adds it. The click
		// listener is only attached once the detail has loaded, hence the wait before clicking.
		login("u2");
		FeedDetailActivity detail = openFeed("f3");
		View collect = detail.findViewById(R.id.top_bar_right3_imageview);
		waitFor(collect::hasOnClickListeners);
		collect.performClick();
		waitFor(() -> collect.isSelected());
		assertTrue(toast().startsWith("添加收藏over"));
		assertEquals(1, count(server.favorites, "userId", "u2", "feedId", "f3"));

		// Opened while the detail stays alive, so the later cancel on the detail can be seen
		// reaching this list.
		MyCollectActivity mine = open(MyCollectActivity.class, "USERID", "u2");
		waitFor(() -> shows(root(mine), "山海奇谭角色设定稿"));
		assertTrue(shows(root(mine), "我的收藏"));

		// The same icon on the same detail toggles the favourite off again.
		collect.performClick();
		waitFor(() -> !collect.isSelected());
		assertTrue(toast().startsWith("取消收藏over"));
		assertEquals(0, count(server.favorites, "userId", "u2", "feedId", "f3"));
		// the cancel broadcasts DATACHANGED and the open list reloads empty
		waitFor(() -> shows(root(mine), "你还没有收藏过手绘哦~"));
	}

	@Test
	public void favouriteIconFollowsTheServerAndAsksToLogInWhenLoggedOut() {
		login("u1");
		FeedDetailActivity detail = openFeed("f3");
		View collect = detail.findViewById(R.id.top_bar_right3_imageview);
		waitFor(collect::isSelected); // 5007: u1 has it already

		// Logged out, a fresh detail is opened: the old one keeps the user it was created with.
		login(null);
		detail = openFeed("f3");
		View loggedOut = detail.findViewById(R.id.top_bar_right3_imageview);
		waitFor(loggedOut::hasOnClickListeners);
		loggedOut.performClick();
		// Tapping favourite while logged out shows a dialog instead of calling the server;
		// confirming it must start LoginActivity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("速去登录"));
		ok(dialog);
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
	}

	// ---------------------------------------------------------------- share, report, delete

	@Test
	public void shareAFeedAndAnImageCountsOnTheServer() {
		login("u1");
		FeedDetailActivity detail = openFeed("f3");
		waitFor(() -> shows(root(detail), "山海奇谭角色设定稿"));
		// The count is read before sharing so the expected value does not depend on earlier tests'
		// shares.
		int before = server.feeds.get("f3").getIntValue("shareCount");
		detail.findViewById(R.id.rlyt_share).performClick();
		tapInPopup("QQ");
		// The share count text is the first child of the share button's layout.
		TextView shareCount = (TextView) ((ViewGroup) detail.findViewById(R.id.rlyt_share)).getChildAt(0);
		waitFor(() -> String.valueOf(before + 1).equals(shareCount.getText().toString()));
		// New shares are appended, so the newest is the last element.
		JSONObject first = server.shares.get(server.shares.size() - 1);
		assertEquals("FEED f3 QQ", first.getString("refType") + " " + first.getString("refId") + " " + first.getString("platform"));

		// The image carries feed id f3, so sharing it raises the same feed's count, giving before
		// + 2 in total.
		BigViewPageActivity image = openImage("feed-f3-1", "u3", "f3");
		image.findViewById(R.id.rlyt_share).performClick();
		tapInPopup("微信");
		waitFor(() -> server.feeds.get("f3").getIntValue("shareCount") == before + 2);
		JSONObject last = server.shares.get(server.shares.size() - 1);
		assertEquals("WEIXIN", last.getString("platform"));
		assertEquals("u1", last.getString("userId"));
	}

	@Test
	public void reportSomeoneElsesFeedButNotWithAnEmptyReason() {
		login("u1");
		FeedDetailActivity detail = openFeed("f3");
		waitFor(() -> shows(root(detail), "山海奇谭角色设定稿"));
		// Tracked so the empty-reason attempt can be shown to add nothing.
		int reports = server.reports.size();
		detail.findViewById(R.id.top_bar_right_imageview).performClick();
		// On someone else's feed the "more" menu offers report but not delete.
		assertFalse(shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除"));
		tapInPopup("举报");
		// Confirming without typing a reason must be refused locally.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(toast().startsWith("举报内容不能为空！"));
		assertEquals(reports, server.reports.size());

		detail.findViewById(R.id.top_bar_right_imageview).performClick();
		tapInPopup("举报");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请填写举报原因", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText("盗图");
		ok(dialog);
		waitFor(() -> count(server.reports, "feedId", "f3", "content", "盗图", "userId", "u1") == 1);
		waitFor(() -> toast().startsWith("举报成功啦！"));
	}

	@Test
	public void deleteMyOwnFeed() {
		synchronized (server) {
			// A throwaway feed authored by u1, so u1 sees delete rather than report in the menu.
			server.feeds.put("sf1", JSON.parseObject("{feedId:'sf1',templateId:'2',authorId:'u1',content:'要删掉的草稿',pictures:['sf1-1'],"
					+ "topicIds:[],createTime:'2015-01-01 00:00:00',updateTime:'2015-01-01 00:00:00',shareCount:0}"));
		}
		login("u1");
		FeedDetailActivity detail = openFeed("sf1");
		waitFor(() -> shows(root(detail), "要删掉的草稿"));
		detail.findViewById(R.id.top_bar_right_imageview).performClick();
		assertFalse(shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "举报"));
		tapInPopup("删除");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该手绘吗?", shadowOf(confirm).getMessage().toString());
		JSONObject feed;
		synchronized (server) {
			feed = server.feeds.remove("sf1"); // gone from the server meanwhile: the server refuses the delete
		}
		ok(confirm);
		waitFor(() -> toast().startsWith("删除失败鸟"));
		// A refused delete leaves the detail open.
		assertFalse(detail.isFinishing());
		synchronized (server) {
			// Put back so the second attempt can succeed.
			server.feeds.put("sf1", feed);
		}
		detail.findViewById(R.id.top_bar_right_imageview).performClick();
		tapInPopup("删除");
		ok(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(detail::isFinishing);
		assertFalse(server.feeds.containsKey("sf1"));
		assertTrue(toast().startsWith("删除成功啦"));
	}

	// ---------------------------------------------------------------- cloud album

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveSomeonesDrawingToTheCloudAlbumAndThePhone() {
		login("u2");
		// The file is removed first so that a non-empty file afterwards proves this save wrote it.
		File file = new File(ConstantValue.collection, "feed-f3-1.jpg");
		file.delete();
		BigViewPageActivity image = openImage("feed-f3-1", "u3", "f3");
		View save = image.findViewById(R.id.rlyt_down);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		waitFor(() -> count(server.pictures, "ownerId", "u2", "picKey", "feed-f3-1") == 1);
		waitFor(() -> file.length() > 0);
		assertEquals("已保存到手机相册和『我的-云相册』", toast());
		// The copy saved from someone else's picture is filed under the FRIENDS kind.
		assertEquals("FRIENDS", server.pictures.get(server.pictures.size() - 1).getString("kind"));

		// saved already (2601): the same answer, no second copy
		ShadowToast.reset();
		save.performClick();
		waitFor(() -> "已保存到手机相册和『我的-云相册』".equals(toast()));
		assertEquals(1, count(server.pictures, "ownerId", "u2", "picKey", "feed-f3-1"));
		// Removes the copy so the album tests start from the seeded pictures.
		synchronized (server) {
			server.pictures.removeIf(x -> "u2".equals(x.getString("ownerId")) && "feed-f3-1".equals(x.getString("picKey")));
		}
	}

	@Test
	public void saveIsHiddenOnMyOwnPictureAndAsksToLogInWhenLoggedOut() {
		login("u3");
		// u3 authored the picture, so saving it is not offered.
		assertEquals(View.GONE, openImage("feed-f3-1", "u3", "f3").findViewById(R.id.rlyt_down).getVisibility());

		login(null);
		BigViewPageActivity image = openImage("feed-f3-1", "u3", "f3");
		image.findViewById(R.id.rlyt_down).performClick();
		// Logged out, the save tap shows the same log-in prompt as favourites.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("速去登录"));
	}

	@Test
	public void browseFilterAndDeleteAlbumPictures() {
		synchronized (server) {
			// An extra FRIENDS picture for u1, so the filter and the delete have a known target.
			server.pictures.add(JSON.parseObject("{ownerId:'u1',picKey:'social-pic',fromUserId:'u3',feedId:'f3',feedContent:'',kind:'FRIENDS',"
					+ "createTime:'2015-06-20 00:00:00'}"));
		}
		login("u1");
		MyAlbumsActivity albums = open(MyAlbumsActivity.class, "USERID", "u1");
		AbsListView list = ((PullToRefreshListView) albums.findViewById(R.id.list_myalbums)).getRefreshableView();
		// Counted after seeding, so both totals include the new picture.
		int all = count(server.pictures, "ownerId", "u1"), friends = count(server.pictures, "ownerId", "u1", "kind", "FRIENDS");
		// one header row above the pictures
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + all);

		albums.findViewById(R.id.top_bar_title).performClick();
		// The title opens the album filter popup, and the chosen filter becomes the new title.
		tapInPopup("小伙伴的云相册");
		waitFor(() -> list.getAdapter().getCount() == 1 + friends);
		assertEquals("小伙伴的云相册", ((TextView) albums.findViewById(R.id.top_bar_title)).getText().toString());

		// The right-hand text button is tapped first so that tapping a picture selects it, as the
		// "删除(1)" label then shows.
		albums.findViewById(R.id.top_bar_right_textview).performClick();
		// Position 1 is the first picture, just under the header row.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(shows(root(albums), "删除(1)"));
		albums.findViewById(R.id.llyt_delete).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> count(server.pictures, "ownerId", "u1", "picKey", "social-pic") == 0);
		waitFor(() -> toast().startsWith("删除成功啦"));
		// The deleted picture was a FRIENDS one, so the list drops to header plus friends − 1;
		// with 2 friends' pictures, 3 rows become 2.
		assertEquals(friends, list.getAdapter().getCount());
		assertEquals(all - 1, count(server.pictures, "ownerId", "u1"));
	}

	// ---------------------------------------------------------------- follows and profiles

	@Test
	public void followAndUnfollowFromTheirPage() {
		login("u2");
		// u3's fan count is taken from the server before opening, as the page should show it.
		String fans = String.valueOf(count(server.follows, "focusUserId", "u3"));
		HisCenterActivity his = open(HisCenterActivity.class, "USERID", "u3");
		waitFor(() -> "+关注".equals(textOf(his, R.id.tv_attentionme)) && fans.equals(textOf(his, R.id.center_fans)));
		his.findViewById(R.id.tv_attentionme).performClick();
		// the count is adjusted locally, then reloaded from the server (refreshFocusFansList)
		String more = String.valueOf(Integer.parseInt(fans) + 1);
		waitFor(() -> "已关注".equals(textOf(his, R.id.tv_attentionme)) && more.equals(textOf(his, R.id.center_fans)));
		assertTrue(follows("u2", "u3"));

		his.findViewById(R.id.tv_attentionme).performClick();
		// Unfollowing brings both the label and the fan count back to the starting values.
		waitFor(() -> "+关注".equals(textOf(his, R.id.tv_attentionme)) && fans.equals(textOf(his, R.id.center_fans)));
		assertFalse(follows("u2", "u3"));
	}

	@Test
	public void followFromTheFeedDetailAndUnfollowFromMyFollows() {
		login("u2");
		FeedDetailActivity detail = openFeed("f3");
		// The follow button is found by its label within the detail.
		waitFor(() -> withText(root(detail), "+关注") != null);
		withText(root(detail), "+关注").performClick();
		waitFor(() -> follows("u2", "u3"));
		waitFor(() -> withText(root(detail), "已关注") != null);

		MyFocusActivity focus = open(MyFocusActivity.class, "USERID", "u2");
		waitFor(() -> shows(root(focus), "画师阿墨"));
		assertTrue(shows(root(focus), "我的关注"));
		// Searching inside this row picks the follow button belonging to 画师阿墨 rather than any
		// other row's.
		View row = row(withText(root(focus), "画师阿墨"));
		withText(row, "已关注").performClick();
		waitFor(() -> !follows("u2", "u3"));
		waitFor(() -> withText(row, "+关注") != null);
	}

	@Test
	public void followWhenLoggedOutAsksToLogInAndMyOwnPageOpensAfterwards() {
		login(null);
		HisCenterActivity his = open(HisCenterActivity.class, "USERID", "u3");
		waitFor(() -> shows(root(his), "画师阿墨"));
		his.findViewById(R.id.tv_attentionme).performClick();
		// Logged out, following starts LoginActivity instead of calling the server.
		Intent loginIntent = next(his);
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

		login("u3");
		// After logging in as u3, the page's own user, an OK result opens u3's own centre and
		// closes this page.
		shadowOf(his).receiveResult(loginIntent, Activity.RESULT_OK, null);
		Intent mine = next(his);
		assertEquals(MyCenterActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals("u3", mine.getStringExtra("USERID"));
		assertTrue(his.isFinishing());
	}

	@Test
	public void anotherUsersPageFansFollowsAndDrawings() {
		login("u2");
		HisCenterActivity his = open(HisCenterActivity.class, "USERID", "u3");
		waitFor(() -> shows(root(his), "知名插画师，《山海奇谭》作者"));
		assertTrue(shows(root(his), "画画是一辈子的事"));

		his.findViewById(R.id.fans_rl).performClick();
		// Each list is opened with the intent the page itself started, so it gets exactly the
		// extras the page passes.
		MyFansActivity fans = open(MyFansActivity.class, next(his));
		waitFor(() -> shows(root(fans), "林小画"));
		assertTrue(shows(root(fans), "Ta的粉丝"));

		his.findViewById(R.id.focus_rl).performClick();
		MyFocusActivity focus = open(MyFocusActivity.class, next(his));
		waitFor(() -> shows(root(focus), "林小画"));
		assertTrue(shows(root(focus), "Ta的关注"));

		his.findViewById(R.id.feed_rl).performClick();
		MyPaintedActivity painted = open(MyPaintedActivity.class, next(his));
		waitFor(() -> shows(root(painted), "山海奇谭角色设定稿"));
		assertTrue(shows(root(painted), "Ta的手绘"));
	}

	@Test
	public void myFansFlagsTheNewOnesAndClearsTheBadge() {
		JSONObject fan;
		// Marks u3's follow of u1 as unseen. findFirst().get() throws if the seeded record is
		// missing.
		synchronized (server) {
			fan = server.follows.stream().filter(f -> "u3".equals(f.getString("fansUserId")) && "u1".equals(f.getString("focusUserId")))
					.findFirst().get();
			fan.put("seen", false);
		}
		login("u1");
		MyFansActivity fans = open(MyFansActivity.class, "USERID", "u1", "newFansHint", "1");
		waitFor(() -> shows(root(fans), "画师阿墨"));
		assertTrue(shows(root(fans), "我的粉丝"));
		assertEquals(View.VISIBLE, fans.findViewById(R.id.user_new_fans_hint).getVisibility());
		// Opening the list must tell the server the new fan has been seen.
		waitFor(() -> fan.getBooleanValue("seen"));
		synchronized (server) {
			fan.put("seen", false); // as seeded
		}
	}

	// ---------------------------------------------------------------- topics and activities

	@Test
	public void topicDrawingsArtistsAndShare() {
		login("u1");
		synchronized (server) { // older drawings, so that the topic's grid has a second page
			// Twenty feeds, old10 to old29, whose seconds 10–29 keep the timestamps valid and
			// distinct.
			for (int i = 10; i < 30; i++)
				server.feeds.put("old" + i, JSON.parseObject("{feedId:'old" + i + "',templateId:'2',authorId:'u3',content:'旧作" + i
						+ "',pictures:['old" + i + "-1'],topicIds:['t2'],createTime:'2015-01-01 00:00:" + i + "',updateTime:'2015-01-01 00:00:" + i + "'}"));
		}
		// Computed after seeding, so the expected totals include the old feeds. Authors are
		// distinct nicknames, which is what the artist count shows.
		List<JSONObject> feeds = tagged("t2");
		List<String> authors = feeds.stream().map(f -> server.users.get(f.getString("authorId")).getString("nickName")).distinct().toList();
		LabelDetailActivity topic = open(LabelDetailActivity.class, "topicId", "t2", "topicName", "手绘");
		// Counts appear in parentheses, such as "(23)".
		waitFor(() -> ("(" + feeds.size() + ")").equals(textOf(topic, R.id.feed_num)));
		assertEquals("(" + authors.size() + ")", textOf(topic, R.id.man_num));
		AbsListView grid = ((PullToRefreshGridView) topic.findViewById(R.id.gridview)).getRefreshableView();
		waitFor(() -> grid.getChildCount() > 0);
		waitFor(() -> { // the grid's end asks for the next page of this topic
			shadowOf(grid).populateItems();
			return grid.getAdapter().getCount() == feeds.size();
		});
		synchronized (server) {
			// Removed once the grid holds every page. The expected first feed comes from the list
			// computed before the removal.
			server.feeds.keySet().removeIf(id -> id.startsWith("old"));
		}
		grid.getChildAt(0).performClick();
		Intent feed = next(topic);
		assertEquals(FeedDetailActivity.class.getName(), feed.getComponent().getClassName());
		// The first grid cell is the newest feed, as tagged sorts it.
		assertEquals(feeds.get(0).getString("feedId"), feed.getStringExtra(ConstantValue.Feed.FEEDID));

		topic.findViewById(R.id.label_man_rl).performClick();
		// The artists tab must list every author's nickname.
		waitFor(() -> authors.stream().allMatch(name -> shows(root(topic), name)));
		// a topic share is not reported to the server
		int shares = server.shares.size();
		topic.findViewById(R.id.label_share).performClick();
		tapInPopup("QQ");
		// Runs any posted work so a late share report would be counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shares, server.shares.size());
	}

	@Test
	public void activityHeaderEntriesJoinByPostingAndShare() {
		login("u1");
		String newest = tagged("t2").get(0).getString("content"); // an activity's entries are its topic's feeds
		HdZtActivity activity = open(HdZtActivity.class, ConstantValue.Feed.ACTIVITYID, "a1", ConstantValue.Feed.JUMPTYPE, "ACTIVITY");
		waitFor(() -> shows(root(activity), "夏日手绘大赛") && shows(root(activity), newest));
		assertEquals("活动", textOf(activity, R.id.top_bar_title));

		activity.findViewById(R.id.tv_topicname).performClick();
		Intent topic = next(activity);
		assertEquals(LabelDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("t2", topic.getStringExtra("topicId"));

		activity.findViewById(R.id.tv_send_hand).performClick();
		Intent post = next(activity);
		assertEquals(PostFeedActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("手绘", post.getStringExtra("topicName"));
		assertTrue(texts(root(open(PostFeedActivity.class, post))).contains("手绘")); // the activity's topic as a tag

		// Activities keep their own share count on the server, separate from feeds.
		int before = server.activities.get("a1").getIntValue("shareCount");
		activity.findViewById(R.id.top_bar_right_imageview).performClick();
		tapInPopup("新浪微博");
		waitFor(() -> server.activities.get("a1").getIntValue("shareCount") == before + 1);
		// The share record names the activity as its ref type.
		assertEquals("ACTIVITY", server.shares.get(server.shares.size() - 1).getString("refType"));
	}

	@Test
	public void aSpecialListsItsPicksWithoutPostingOrTopic() {
		login("u1");
		// The same screen opened as a special rather than an activity.
		HdZtActivity special = open(HdZtActivity.class, ConstantValue.Feed.ACTIVITYID, "s1", ConstantValue.Feed.JUMPTYPE, "SPECIAL");
		waitFor(() -> shows(root(special), "本周精选") && shows(root(special), "山海奇谭角色设定稿"));
		assertEquals("专题", textOf(special, R.id.top_bar_title));
		// A special offers neither posting nor its topic link.
		assertEquals(View.GONE, special.findViewById(R.id.rlyt_send_hand).getVisibility());
		assertEquals(View.GONE, special.findViewById(R.id.tv_topicname).getVisibility());
	}
}
