/*
 * Base class for the Robolectric tests. server is static and started only while null, so every
 * test class in the JVM shares one server and the data earlier tests left in it. Each class points
 * the app's base url and image url at that server. After each test, settleRequests idles the main
 * looper until the app's request queues are empty. waitFor and shows let tests idle until replies
 * from other threads have reached the views.
 */
package com.fenvitec.shantu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenvitec.shantu.activity.BaseActivity;
import com.fenvitec.shantu.activity.BaseFeedActivity;
import com.fenvitec.shantu.api.StApiImpl;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.server.BackendServer;
import com.fenvitec.shantu.utils.ConstantValue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Shared test helper: one backend stand-in for the run, the app pointed at it, and a wait that idles the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
		}
		// Set again for every class, so classes that run later still see this server's urls.
		System.setProperty("shantu.baseUrl", server.baseUrl());
		ConstantValue.BaseURL = server.baseUrl();
		ConstantValue.IMAGEURL = server.imageBase();
	}

	/**
	 * Lets replies still on their way arrive before the test ends. Volley holds back a request while another to the same
	 * address is unanswered, and BaseActivity and BaseFeedActivity keep the first test's queue (static mApi), so a reply
	 * dropped with this test's looper would stall that address in every later test; a late reply on the application's
	 * own queue (fragments) would otherwise land in the next test (e.g. UserFragment logging its user back in).
	 */
	@After
	public void settleRequests() throws Exception {
		List<Set<?>> inFlight = new ArrayList<Set<?>>();
		for (Class<?> type : new Class<?>[] { BaseActivity.class, BaseFeedActivity.class, StApplication.class }) {
			// Reflection reads Volley's set of current requests: it goes from each class's static
			// mApi (the owner is null) to that object's StApiImpl queue, then to the queue's
			// request set.
			inFlight.add((Set<?>) field(RequestQueue.class, "mCurrentRequests", field(StApiImpl.class, "mRequestQueue", field(type, "mApi", null))));
		}
		// The five seconds end the wait without failing, so a request that never completes does
		// not fail the test here.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && inFlight.stream().anyMatch(requests -> {
			// Volley itself locks this set when adding or finishing requests, so it is read under
			// the same lock.
			synchronized (requests) {
				return !requests.isEmpty();
			}
		})) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static Object field(Class<?> type, String name, Object owner) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Idles the main looper until the condition holds (replies from the server arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// A ten-second limit. The condition is checked after each idle, so one that already holds
		// returns after a single idle.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Pauses between idles so replies posted from other threads can reach the main
				// looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Every visible text under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A hidden or gone view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	public static boolean shows(View root, String text) {
		for (String t : texts(root)) {
			// Substring match, so part of a longer text counts.
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
