/*
 * Drives HomePageActivity under Robolectric against the shared test server, checking that the home
 * tab renders server content, that pull-to-refresh fetches it again, and that recommended artists
 * can be followed and reloaded. Each test changes server lists inside synchronized(server) before
 * launching the activity and restores them in finally, so later tests see the original fixture
 * data.
 */
package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.fenvitec.shantu.utils.ConstantValue;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class HomeTest extends AppTest {
	@Test
	public void homeTabShowsBannerHotOpsArtistsAndLikes() {
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		waitFor(() -> shows(root, "《樱花约定》") && shows(root, server.posters.get(0).getString("posterTitle"))
				&& shows(root, "本周精选") && shows(root, "画师阿墨"));
	}

	@Test
	public void pullToRefreshReloadsAndYouMayLikeLoadsItsNextPage() {
		JSONObject hot = server.opsHot.get(0);
		String title = hot.getString("title");
		synchronized (server) {
			for (int i = 0; i < 20; i++) {
				// Each added like is inserted at index 0, which is why the finally block can
				// remove exactly these entries with subList(0, 20).
				server.userLikes.add(0, new JSONObject().fluentPut("opsId", "b4").fluentPut("opsType", "CARTOON"));
			}
		}
		try {
			HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
			final View root = activity.getWindow().getDecorView();
			StaggeredGridView likes = ((PullToRefreshStaggeredGridView) activity.findViewById(R.id.ptrgv)).getRefreshableView();
			waitFor(() -> shows(root, "《樱花约定》"));
			// The -1 leaves one grid child out of the count, so 24 must move together with the
			// number of likes inserted above.
			assertEquals(24, likes.getChildCount() - 1);
			synchronized (server) {
				hot.put("title", "新的热门");
			}
			((PullToRefreshStaggeredGridView) activity.findViewById(R.id.ptrgv)).setRefreshing();
			waitFor(() -> shows(root, "新的热门"));
		} finally {
			synchronized (server) {
				server.userLikes.subList(0, 20).clear();
				// The title is put back on the same shared JSON object that the test changed,
				// restoring the fixture for other tests.
				hot.put("title", title);
			}
		}
	}

	@Test
	public void everyRecommendedArtistShowsAndCanBeFollowedAndChangeReloadsThem() {
		synchronized (server) {
			server.bigStars.addAll(List.of("u1", "u2"));
		}
		String me = AccountTest.newUser();
		try {
			HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
			final View root = activity.getWindow().getDecorView();
			ListView artists = (ListView) activity.findViewById(R.id.lv_bigV);
			waitFor(() -> shows(artists, "画师阿墨") && shows(artists, "林小画") && shows(artists, "山兔官方"));
			for (int i = 0; i < 3; i++) {
				assertEquals("+关注", ((TextView) artists.getChildAt(i).findViewById(R.id.user_focus_status)).getText().toString());
			}
			// Taps the follow button of the third row; the wait below succeeds only when the
			// server records the follow and a row shows 已关注.
			artists.getChildAt(2).findViewById(R.id.user_focus_status).performClick();
			waitFor(() -> AccountTest.follows(me, "u2") && shows(root, "已关注"));
			synchronized (server) {
				// Dropping u1 from the server's list before tapping the change button lets the
				// reload be checked: 林小画 must vanish while 山兔官方 stays.
				server.bigStars.remove("u1");
			}
			activity.findViewById(R.id.rl_re).performClick();
			waitFor(() -> !shows(artists, "林小画") && shows(artists, "山兔官方"));
		} finally {
			synchronized (server) {
				server.bigStars.removeAll(List.of("u1", "u2"));
			}
			// The signed-in user is global, so it is cleared here to keep later tests signed out.
			ConstantValue.UserInfos.setUser(null);
		}
	}
}
