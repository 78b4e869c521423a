package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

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
				server.userLikes.add(0, new JSONObject().fluentPut("opsId", "b4").fluentPut("opsType", "CARTOON"));
			}
		}
		try {
			HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
			final View root = activity.getWindow().getDecorView();
			StaggeredGridView likes = ((PullToRefreshStaggeredGridView) activity.findViewById(R.id.ptrgv)).getRefreshableView();
			waitFor(() -> shows(root, "《樱花约定》"));
			assertEquals(24, likes.getChildCount() - 1);
			synchronized (server) {
				hot.put("title", "新的热门");
			}
			((PullToRefreshStaggeredGridView) activity.findViewById(R.id.ptrgv)).setRefreshing();
			waitFor(() -> shows(root, "新的热门"));
		} finally {
			synchronized (server) {
				server.userLikes.subList(0, 20).clear();
				hot.put("title", title);
			}
		}
	}
}
