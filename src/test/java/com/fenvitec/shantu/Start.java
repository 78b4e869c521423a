/*
 * Runs the home page activity under Robolectric with native graphics, so the decor view can be
 * laid out and drawn into a real bitmap once the app has loaded its data.
 */
package com.fenvitec.shantu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The program's start (README): the launcher against the backend stand-in; prints the screen's texts and writes start.png in the build directory. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		waitFor(() -> shows(root, server.books.get("b1").getString("bookName")));
		// The text alone does not show that images have loaded, so two more seconds of wall-clock
		// time are waited out.
		long imagesLoaded = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > imagesLoaded);
		for (String text : texts(root)) {
			System.out.println(text);
		}
		// Exact 480x800 specs fix the layout to the bitmap's size, whatever display size
		// Robolectric reports.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File picture = new File(System.getProperty("buildDir"), "start.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + picture);
	}
}
