/*
 * Exercises the app's secondary screens and background behaviour under Robolectric: push
 * broadcasts and red dots, the periodic feed check, the message center, update dialogs, cache
 * clearing, saved settings, feedback, text-only screens and the exit prompt. Tests change the
 * shared server fixture inside synchronized(server) and undo the change in finally. The helpers
 * sign in by copying a fixture user, build activities with a default intent, fake push deliveries,
 * and click list rows by their text. The main looper is idled after broadcasts and clicks that
 * post work, so assertions see the result.
 */
package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvitec.shantu.activity.AboutActivity;
import com.fenvitec.shantu.activity.ComicDetailActivity;
import com.fenvitec.shantu.activity.DownloadProgressManagerActivity;
import com.fenvitec.shantu.activity.FeedDetailActivity;
import com.fenvitec.shantu.activity.FeedbackActivity;
import com.fenvitec.shantu.activity.MessageCenterActivity;
import com.fenvitec.shantu.activity.MessageCommentActivity;
import com.fenvitec.shantu.activity.MessagePraiseActivity;
import com.fenvitec.shantu.activity.SettingActivity;
import com.fenvitec.shantu.activity.UseAgreementActivity;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.SharePrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;

public class MiscTest extends AppTest {
	/** the broadcast the Getui push service sends pass-through messages with (manifest: PushReceiver) */
	static final String PUSH_ACTION = "com.igexin.sdk.action.GETUI_APPID";

	/**
	 * Application context, reassigned in setUp for every test; it is used for broadcasts, system
	 * services and shared preferences.
	 */
	Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The signed-in user and isShowRedDot are static, so they carry over from one test to the
		// next unless they are reset here.
		ConstantValue.UserInfos.setUser(null);
		HomePageActivity.isShowRedDot = false;
	}

	static void login(String userId) {
		// The fixture JSON is serialized to a string and parsed into a new User, so the signed-in
		// user is a separate object from the server's map entry.
		ConstantValue.UserInfos.setUser(JSON.parseObject(server.users.get(userId).toJSONString(), User.class));
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent falls back to a plain explicit intent for the type; setup() runs create,
		// start and resume, so views can be looked up on return.
		return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
	}

	/** a pass-through message as the push service delivers it */
	void push(String refType, String refId, String desc) {
		Intent intent = new Intent(PUSH_ACTION);
		// The payload travels as UTF-8 JSON bytes carrying refType, refId and desc, alongside the
		// fixed action code and task and message ids.
		intent.putExtra("action", 10001);
		intent.putExtra("payload", JSON.toJSONString(new JSONObject().fluentPut("refType", refType).fluentPut("refId", refId)
				.fluentPut("desc", desc)).getBytes(StandardCharsets.UTF_8));
		intent.putExtra("taskid", "task-1");
		intent.putExtra("messageid", "msg-1");
		app.sendBroadcast(intent);
		// Idling the main looper runs the receiver and anything it posts before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickRow(ListView list, String text) {
		// Rows may arrive asynchronously, so this waits for the text first; only currently
		// laid-out children are searched, and if none matches, nothing is clicked and the method
		// returns quietly.
		waitFor(() -> shows(list, text));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				list.getChildAt(i).performClick();
				return;
			}
		}
	}

	static int unread(String userId, String type) {
		synchronized (server) {
			// fastjson's getBooleanValue gives false for a missing read flag, so such messages
			// count as unread; the lock keeps the count consistent with server-side changes.
			return (int) server.messages.stream().filter(m -> userId.equals(m.getString("toUserId")) && type.equals(m.getString("type"))
					&& !m.getBooleanValue("read")).count();
		}
	}

	// pushes for new messages / fans light the "我的" dots, but only for the signed-in user and with reminders on
	@Test
	public void pushedMessagesAndFansShowTheRedDots() {
		login("u1");
		ActivityController<HomePageActivity> first = Robolectric.buildActivity(HomePageActivity.class).setup();
		View wdDot = first.get().findViewById(R.id.main_wd_reddot), msgDot = first.get().findViewById(R.id.msg_reddot);
		assertEquals(View.GONE, msgDot.getVisibility());
		// with 消息提醒 off in Settings, reminders light nothing; on again, they do
		SettingActivity settings = open(SettingActivity.class, null);
		// The first click switches 消息提醒 off, and the later click on the same box turns it back on.
		settings.findViewById(R.id.ckb_remind).performClick();
		push("MESSAGEREMIND", "u1", "");
		push("FANSREMIND", "u1", "");
		assertEquals(View.GONE, wdDot.getVisibility());
		assertEquals(View.GONE, msgDot.getVisibility());
		settings.findViewById(R.id.ckb_remind).performClick();
		push("MESSAGEREMIND", "u1", "");
		// A single MESSAGEREMIND push lights both the 我的 dot and the message dot.
		assertEquals(View.VISIBLE, wdDot.getVisibility());
		assertEquals(View.VISIBLE, msgDot.getVisibility());
		first.destroy();

		// A new home screen checks the user filter: a fans push addressed to u3 is ignored while
		// u1 is signed in, and one for u1 lights the dot.
		HomePageActivity home = open(HomePageActivity.class, null);
		View dot = home.findViewById(R.id.main_wd_reddot);
		push("FANSREMIND", "u3", "");
		assertEquals(View.GONE, dot.getVisibility());
		push("FANSREMIND", "u1", "");
		assertEquals(View.VISIBLE, dot.getVisibility());
	}

	// the 15-minute check lights the "发现" dot when newer feeds exist; opening the tab refreshes and clears it
	@Test
	public void newFeedsLightTheDiscoverDotEveryFifteenMinutes() {
		HomePageActivity home = open(HomePageActivity.class, null);
		View root = home.getWindow().getDecorView();
		View dot = home.findViewById(R.id.main_fx_reddot);
		home.findViewById(R.id.main_fx).performClick();
		// Opening 发现 stores refresh_time in preferences; waiting for it ensures that time exists
		// before the newer feed is added.
		waitFor(() -> !SharePrefUtil.getString(app, "refresh_time", "").isEmpty());
		// Leaves the 发现 tab so the dot can light while that tab is not showing.
		home.findViewById(R.id.main_tj).performClick();
		// The new feed copies f2 under a fresh id with an updateTime one second ahead, in
		// "yyyy-MM-dd HH:mm:ss" form, so it is newer than the stored refresh time.
		JSONObject feed = JSON.parseObject(server.feeds.get("f2").toJSONString()).fluentPut("feedId", "fNew").fluentPut("content", "新来的兔子")
				.fluentPut("updateTime", LocalDateTime.now().plusSeconds(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		synchronized (server) {
			server.feeds.put("fNew", feed);
		}
		try {
			// idleFor advances the looper clock by 15 minutes, so the periodic check fires without
			// a real wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
			waitFor(() -> dot.getVisibility() == View.VISIBLE);
			home.findViewById(R.id.main_fx).performClick();
			// The toast's count of 1 matches the single feed added above.
			waitFor(() -> dot.getVisibility() == View.GONE && shows(root, "新来的兔子") && ShadowToast.getLatestToast() != null
					&& ShadowToast.getLatestToast().getView() != null && shows(ShadowToast.getLatestToast().getView(), "有1条新动态"));
		} finally {
			synchronized (server) {
				server.feeds.remove("fNew");
			}
		}
	}

	// a CARTOON push opens the comic; in the background it goes through the home screen
	@Test
	public void cartoonPushOpensTheComic() {
		push("CARTOON", "b1", "山海奇谭");
		// With the default process list the app counts as in the foreground, and the push starts
		// ComicDetailActivity directly with the book id and name as extras.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("b1", detail.getStringExtra(ConstantValue.BookInfo.BID));
		assertEquals("山海奇谭", detail.getStringExtra(ConstantValue.BookInfo.BOOKNAME));

		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		// Marking the app's process as cached makes the same push go through HomePageActivity
		// first.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		push("CARTOON", "b1", "山海奇谭");
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		// Opening the home screen with the push's intent must forward to the comic with the same
		// book id.
		Intent fromHome = shadowOf(open(HomePageActivity.class, home)).getNextStartedActivity();
		assertEquals(ComicDetailActivity.class.getName(), fromHome.getComponent().getClassName());
		assertEquals("b1", fromHome.getStringExtra(ConstantValue.BookInfo.BID));
	}

	// opening "praises" clears its badge on the server, lists who praised and jumps to the feed; same for comments
	@Test
	public void messagesClearTheirBadgesListAndOpenTheFeed() {
		login("u1");
		// A precondition on the fixture: u1 has to start with unread praises and comments, or the
		// clearing below proves nothing.
		assertTrue(unread("u1", "PRAISE") > 0 && unread("u1", "COMMENT") > 0);
		// The counts are passed as strings, built by concatenating them with an empty string.
		Intent intent = new Intent(app, MessageCenterActivity.class).putExtra("praiseNum", "" + unread("u1", "PRAISE"))
				.putExtra("commentNum", "" + unread("u1", "COMMENT"));
		MessageCenterActivity center = open(MessageCenterActivity.class, intent);
		center.findViewById(R.id.llyt_praise).performClick();
		// The hint hides once the server clear completes; afterwards only PRAISE is zeroed and
		// COMMENT stays unread.
		waitFor(() -> center.findViewById(R.id.new_praise_hint).getVisibility() == View.GONE);
		assertEquals(0, unread("u1", "PRAISE"));
		assertTrue(unread("u1", "COMMENT") > 0);
		Intent next = shadowOf(center).getNextStartedActivity();
		assertEquals(MessagePraiseActivity.class.getName(), next.getComponent().getClassName());
		MessagePraiseActivity praises = open(MessagePraiseActivity.class, next);
		clickRow(((PullToRefreshListView) praises.findViewById(R.id.message_praise_list))
				.getRefreshableView(), "第一次画兔子，请多指教");
		Intent feed = shadowOf(praises).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("f2", feed.getStringExtra(ConstantValue.Feed.FEEDID));

		center.findViewById(R.id.llyt_comments).performClick();
		// Opening comments clears that type on the server in the same way.
		waitFor(() -> unread("u1", "COMMENT") == 0);
		MessageCommentActivity comments = open(MessageCommentActivity.class, shadowOf(center).getNextStartedActivity());
		waitFor(() -> shows(comments.getWindow().getDecorView(), "1楼评论：画得真好！"));
	}

	@Test
	public void noMessagesShowsTheEmptyText() {
		synchronized (server) {
			// A throwaway user copied from u2 under a fresh id, which is removed again in finally.
			server.users.put("uNew", JSON.parseObject(server.users.get("u2").toJSONString()).fluentPut("userId", "uNew"));
		}
		try {
			login("uNew");
			MessagePraiseActivity praises = open(MessagePraiseActivity.class, null);
			waitFor(() -> shows(praises.getWindow().getDecorView(), "还没有收到赞哦~"));
		} finally {
			synchronized (server) {
				server.users.remove("uNew");
			}
		}
	}

	// a newer minor version offers the update at start; "更新" downloads the package and hands it to the installer
	@Test
	public void updateAtStartDownloadsAndInstalls() throws Exception {
		synchronized (server) {
			// 1.1 is a newer minor version than the installed 1.0, so the update is offered at
			// start.
			server.version.put("version", "1.1");
		}
		try {
			HomePageActivity home = open(HomePageActivity.class, null);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).getMessage().toString().contains("体验优化"));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The download runs asynchronously, so the test waits for the install intent instead
			// of asserting at once.
			waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent install = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(Environment.getExternalStorageDirectory(), "shantoo.apk");
			assertEquals(apk.getAbsolutePath(), install.getData().getPath());
			// The saved package must match the server's blob byte for byte.
			assertTrue(Arrays.equals(server.blobs.get("shantoo-1.0.apk"), Files.readAllBytes(apk.toPath())));
		} finally {
			synchronized (server) {
				server.version.put("version", "1.0");
			}
		}
	}

	// the update in settings: current version says so; a newer major version forces the update (no cancel)
	@Test
	public void settingsUpdateCheckCurrentOrForced() {
		SettingActivity settings = open(SettingActivity.class, null);
		View upgrade = settings.findViewById(R.id.rlyt_upgrade);
		// the version reply arrives after the screen opens; tapping before it does nothing
		waitFor(() -> {
			upgrade.performClick();
			return "已是最新版本(●´▽｀●)".equals(ShadowToast.getTextOfLatestToast());
		});
		synchronized (server) {
			// 2.0 is a newer major version, which turns the offer into a forced update.
			server.version.put("version", "2.0");
		}
		try {
			SettingActivity again = open(SettingActivity.class, null);
			waitFor(() -> {
				again.findViewById(R.id.rlyt_upgrade).performClick();
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			});
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			// Forced means there is no visible negative button and the dialog cannot be cancelled.
			assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
			assertFalse(shadowOf(dialog).isCancelable());
		} finally {
			synchronized (server) {
				server.version.put("version", "1.0");
			}
		}
	}

	// clearing the cache shows its size, asks, and empties it; an empty cache only says so
	@Test
	public void clearCacheAsksWithSizeThenEmptiesIt() throws Exception {
		SettingActivity settings = open(SettingActivity.class, null);
		try (FileOutputStream out = new FileOutputStream(new File(settings.getCacheDir(), "junk"))) {
			// 2048 zero bytes make sure the cache is not empty, so the dialog reports a size in
			// KB.
			out.write(new byte[2048]);
		}
		settings.findViewById(R.id.rlyt_clearcache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现"));
		assertTrue(shadowOf(dialog).getMessage().toString().contains("KB缓存"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the deletion and its toast run before the directory is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, settings.getCacheDir().listFiles().length);
		assertEquals("缓存已经升天！（ゝ。∂）～☆", ShadowToast.getTextOfLatestToast());

		// The shadows are reset so the second click's assertions see only its own dialog and
		// toast.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		settings.findViewById(R.id.rlyt_clearcache).performClick();
		// An empty cache skips the dialog and only shows the toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("缓存已经升天！（ゝ。∂）～☆", ShadowToast.getTextOfLatestToast());
	}

	// settings (and the reader default): the switches and the orientation are saved and shown again;
	// with the network warning off, moving to mobile data no longer warns
	@Test
	public void switchesAndOrientationAreSaved() {
		open(HomePageActivity.class, null);
		// Fakes a connected mobile network; the connectivity broadcast that follows should make
		// the app warn with a toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("兔子发现你在用流量看图哦，小心流量君(｡•́︿•̀｡)", ShadowToast.getTextOfLatestToast());

		SettingActivity settings = open(SettingActivity.class, null);
		// Each switch starts on and one click turns it off; rlyt_screen opens a chooser whose
		// tv_horizontal entry stores SCREENSETTING_STYLE as true.
		settings.findViewById(R.id.ckb_remind).performClick();
		settings.findViewById(R.id.ckb_network).performClick();
		settings.findViewById(R.id.rlyt_screen).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_horizontal).performClick();
		// The defaults passed are the opposite of the expected values, so a key that was never
		// written fails the assertion.
		assertFalse(SharePrefUtil.getBoolean(app, "MSG_REMIND", true));
		assertFalse(SharePrefUtil.getBoolean(app, "NETWORK_WARNING", true));
		assertTrue(SharePrefUtil.getBoolean(app, "SCREENSETTING_STYLE", false));
		SettingActivity again = open(SettingActivity.class, null);
		// A fresh SettingActivity has to read the saved values back into its views.
		assertFalse(((CheckBox) again.findViewById(R.id.ckb_remind)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.ckb_network)).isChecked());
		assertTrue(shows(again.findViewById(R.id.tv_screen), "横屏"));

		ShadowToast.reset();
		// With the network warning off, the same mobile-data broadcast must produce no toast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// feedback goes to the server and stays as a bubble; a blank one, or one offline, is refused
	@Test
	public void feedbackIsSentAndKeptBlankOrOfflineRefused() {
		login("u3");
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		EditText box = (EditText) feedback.findViewById(R.id.et_editbox);
		// The size is taken first so that the offline attempt can be shown to leave it unchanged.
		int before = server.feedbacks.size();
		// Whitespace-only text counts as blank and is refused with a toast.
		box.setText("   ");
		feedback.findViewById(R.id.tv_send).performClick();
		assertEquals("想虐程序猿就写内容喵呜≡ω≡", ShadowToast.getTextOfLatestToast());

		box.setText("阅读页能加夜间模式吗");
		feedback.findViewById(R.id.tv_send).performClick();
		waitFor(() -> shows(feedback.findViewById(R.id.llyt_content), "阅读页能加夜间模式吗"));
		assertEquals(before + 1, server.feedbacks.size());
		JSONObject sent = server.feedbacks.get(before);
		assertEquals("u3", sent.getString("userId"));
		assertEquals("阅读页能加夜间模式吗", sent.getString("content"));
		// The box is cleared after a successful send, and reopening the screen still shows the
		// bubble.
		assertEquals("", box.getText().toString());
		assertTrue(shows(open(FeedbackActivity.class, null).findViewById(R.id.llyt_content), "阅读页能加夜间模式吗"));

		// A null active network means offline; the send is refused and the server count stays at
		// before + 1.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		box.setText("离线时写的");
		feedback.findViewById(R.id.tv_send).performClick();
		assertEquals("冒泡失败了啦！\n快去检查手机联网了吗！o(￣ヘ￣o＃)", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.feedbacks.size());
	}

	// About shows the app version, the agreement its clauses; the download-progress screen is only its title
	@Test
	public void aboutAgreementAndDownloadScreensShowTheirTexts() {
		assertTrue(shows(open(AboutActivity.class, null).getWindow().getDecorView(), "版  本  号：v1.0"));
		View agreement = open(UseAgreementActivity.class, null).getWindow().getDecorView();
		assertTrue(shows(agreement, "欢迎使用闪兔漫画"));
		assertTrue(shows(agreement, "本协议适用中华人民共和国法律"));
		assertTrue(shows(open(DownloadProgressManagerActivity.class, null).getWindow().getDecorView(), "下载管理"));
	}

	// Back on the home screen asks first; only "确定" leaves
	@Test
	public void backOnHomeAsksBeforeLeaving() {
		HomePageActivity home = open(HomePageActivity.class, null);
		// onKeyDown is called directly with a back-key event; it only shows the dialog and leaves
		// the activity running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("你不和兔子玩耍了吗？"));
		assertFalse(home.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive click's effect runs on the main looper, so the looper is idled before
		// checking isFinishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
