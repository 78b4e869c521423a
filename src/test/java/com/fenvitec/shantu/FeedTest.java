package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenvitec.shantu.activity.BigViewPageActivity;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.LoginActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class FeedTest extends AppTest {
	@Before
	public void logout() {
		ConstantValue.UserInfos.setUser(null);
	}

	private final List<String> added = new ArrayList<String>();

	@After
	public void removeFeeds() {
		synchronized (server) {
			server.feeds.keySet().removeAll(added);
		}
	}

	private JSONObject feed(String id, String content, String time) {
		JSONObject f = new JSONObject();
		f.fluentPut("feedId", id).fluentPut("templateId", "2").fluentPut("authorId", "u3").fluentPut("content", content)
				.fluentPut("pictures", List.of("pic-" + id)).fluentPut("createTime", time).fluentPut("updateTime", time);
		synchronized (server) {
			server.feeds.put(id, f);
		}
		added.add(id);
		return f;
	}

	private HomePageActivity discoverTab() {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		activity.findViewById(R.id.main_fx).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Swipes a list up until its last row shows. */
	private static void scrollToEnd(ListView list) {
		for (int i = 0; i < 200 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The shown row of a list with the text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	@Test
	public void squareFeedShowsNoticesAndPagesThroughFeeds() {
		{
			for (int i = 10; i < 31; i++) {
				feed("page" + i, "第" + i + "张", "2015-07-01 10:00:" + i);
			}
			HomePageActivity activity = discoverTab();
			final View root = activity.getWindow().getDecorView();
			waitFor(() -> shows(root, "第30张"));
			assertTrue(shows(root, "夏日手绘大赛开始啦"));
			assertTrue(shows(root, "社区公约"));
			final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_feeds)).getRefreshableView();
			scrollToEnd(list);
			System.out.println("VIS " + list.getFirstVisiblePosition() + " " + list.getLastVisiblePosition() + " h=" + list.getHeight() + " req=" + list.isLayoutRequested() + "/" + root.isLayoutRequested() + " att=" + list.isAttachedToWindow() + " shown=" + list.isShown() + " " + texts(list));
			waitFor(() -> list.getAdapter().getCount() > 25);
			scrollToEnd(list);
			waitFor(() -> shows(root, "本周新番推荐"));
		}
	}

	@Test
	public void newFeedsLightTheRedDotAndTheTabCountsThem() {
		HomePageActivity activity = discoverTab();
		final View dot = activity.findViewById(R.id.main_fx_reddot);
		final View root = activity.getWindow().getDecorView();
		waitFor(() -> shows(root, "社区公约"));
		feed("fresh1", "新画的", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
			waitFor(() -> HomePageActivity.isShowRedDot);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
			assertEquals(View.VISIBLE, dot.getVisibility());
			activity.findViewById(R.id.main_fx).performClick();
			waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
					&& ShadowToast.getLatestToast().getView().findViewById(R.id.news_count) != null);
			Toast toast = ShadowToast.getLatestToast();
			assertEquals("有1条新动态", ((TextView) toast.getView().findViewById(R.id.news_count)).getText().toString());
			waitFor(() -> dot.getVisibility() == View.GONE);
		}
	}

	private static User login(String userId) {
		User user = new User();
		synchronized (server) {
			JSONObject u = server.users.get(userId);
			user.userId = userId;
			user.nickName = u.getString("nickName");
			user.profileUrl = server.imageBase() + u.getString("profileUrl");
			user.signType = u.getString("signType");
			user.focusCount = String.valueOf(server.follows.stream().filter(f -> userId.equals(f.getString("fansUserId"))).count());
		}
		ConstantValue.UserInfos.setUser(user);
		return user;
	}

	private static FeedDetailActivity detail(String feedId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class);
		intent.putExtra(ConstantValue.FEEDTYPE, ConstantValue.FeedType.OTHER.toString());
		intent.putExtra(ConstantValue.Feed.JUMPTYPE, ConstantValue.FeedType.OTHER.toString());
		intent.putExtra(ConstantValue.Feed.POSITION, -1);
		intent.putExtra(ConstantValue.Feed.FEEDID, feedId);
		return Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
	}

	@Test
	public void followedFeedsAskToLogInThenToFindArtistsThenList() {
		HomePageActivity home = discoverTab();
		((ViewPager) home.findViewById(R.id.feed_viewpager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		TextView button = (TextView) home.findViewById(R.id.tv_login);
		assertEquals("登录关注更多手绘大触", ((TextView) home.findViewById(R.id.login_text)).getText().toString());
		button.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		login("u2");
		home.sendBroadcast(new Intent("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("寻找大触", button.getText().toString());
		button.performClick();
		assertEquals(RecommendedFocusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		login("u1");
		home.sendBroadcast(new Intent("com.fenvitec.shantu.Fragment_User.ACTION_USER_LOGIN"));
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_dynamics)).getRefreshableView();
		waitFor(() -> shows(list, "兔子日记"));
		scrollToEnd(list);
		assertTrue(shows(list, "本周新番推荐"));
		assertFalse(shows(home.findViewById(R.id.rlyt_login), "寻找大触"));
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void openFeedFromListThenItsImagesFullScreen() {
		feed("det1", "两张图的手绘", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		server.feeds.get("det1").put("pictures", List.of("det1-a", "det1-b"));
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
		assertEquals(List.of("det1-a", "det1-b"), big.getSerializableExtra("list"));
		BigViewPageActivity viewer = Robolectric.buildActivity(BigViewPageActivity.class, big).setup().get();
		assertEquals("2", ((TextView) viewer.findViewById(R.id.product_detail_size)).getText().toString());
		assertEquals("/2", ((TextView) viewer.findViewById(R.id.product_detail_size_total)).getText().toString());
	}

	@Test
	public void praiseOnceThenAlreadyPraisedAndListPraisers() {
		feed("pr1", "求赞", "2015-07-02 10:00:00");
		login("u1");
		FeedDetailActivity detail = detail("pr1");
		final View root = detail.getWindow().getDecorView();
		waitFor(() -> shows(root, "求赞"));
		detail.findViewById(R.id.layout_praise).performClick();
		waitFor(() -> server.praises.stream().anyMatch(p -> "pr1".equals(p.getString("refId")) && "u1".equals(p.getString("userId"))));
		final TextView count = (TextView) detail.findViewById(R.id.tv_praise);
		waitFor(() -> "1".equals(count.getText().toString()));
		detail.findViewById(R.id.layout_praise).performClick();
		assertEquals("已阅(´•ω•`)", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.praises.stream().filter(p -> "pr1".equals(p.getString("refId"))).count());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorePraiseActivity.class);
		intent.putExtra(ConstantValue.Feed.FEEDID, "pr1");
		MorePraiseActivity praisers = Robolectric.buildActivity(MorePraiseActivity.class, intent).setup().get();
		final View list = praisers.getWindow().getDecorView();
		waitFor(() -> shows(list, "林小画"));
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
		assertEquals("回复1楼：", edit.getText().toString());
		assertFalse(send.isEnabled());
		edit.append("谢谢");
		send.performClick();
		waitFor(() -> list.getAdapter().getCount() > 3);
		scrollToEnd(list);
		assertTrue(shows(list, "谢谢"));
		JSONObject reply = server.comments.stream().filter(c -> "cm1".equals(c.getString("feedId")) && c.getIntValue("floorNumber") == 2)
				.findFirst().get();
		assertEquals("谢谢", reply.getString("content"));
		assertEquals(1, reply.getIntValue("replyFloorNumber"));
	}
}
