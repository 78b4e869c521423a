package com.fenvitec.shantu;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {
	@Test
	public void homeTabShowsBannerHotOpsArtistsAndLikes() {
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		waitFor(() -> shows(root, "《樱花约定》"));
		assertTrue(shows(root, server.posters.get(0).getString("posterTitle")));
		assertTrue(shows(root, "本周精选"));
		assertTrue(shows(root, "画师阿墨"));
	}
}
