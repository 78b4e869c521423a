/*
 * Robolectric tests that drive the account screens against the shared server object from AppTest,
 * checking its records, SharedPreferences, toasts and visible text. Each test starts logged out
 * with a fresh shantu.account property; the login flows produce that account, OpenID and nickname.
 * After each test, the After step waits for pending requests and clears the property. Static
 * helpers build server users and walk screens tap by tap, and FeedTest reuses logIn and started.
 * Changes to the server's collections are made while holding the server's lock.
 */
package com.fenvitec.shantu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvitec.shantu.activity.CutPicActivity;
import com.fenvitec.shantu.activity.LoginActivity;
import com.fenvitec.shantu.activity.MyCenterActivity;
import com.fenvitec.shantu.activity.MyFansActivity;
import com.fenvitec.shantu.activity.PersonDataActivity;
import com.fenvitec.shantu.activity.RecommendedFocusActivity;
import com.fenvitec.shantu.activity.SettingActivity;
import com.fenvitec.shantu.activity.SignatureActivity;
import com.fenvitec.shantu.application.StApplication;
import com.fenvitec.shantu.data.User;
import com.fenvitec.shantu.server.BackendServer;
import com.fenvitec.shantu.utils.ConstantValue;
import com.fenvitec.shantu.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;

/** Launch, sign-in, recommended artists, daily sign-in, my page, avatar/background, profile, logout. */
public class AccountTest extends AppTest {
	private final StApplication app = (StApplication) RuntimeEnvironment.getApplication();

	@Before
	public void loggedOut() {
		ConstantValue.UserInfos.setUser(null);
		// nanoTime makes the account unique to each test, so a social login creates a new server
		// user and counts as a first login.
		System.setProperty("shantu.account", "acct" + System.nanoTime());
	}

	@After
	public void settleAndDefaultAccount() {
		// Lets in-flight requests finish before the next test resets the user, so a late response
		// does not run into it.
		settle();
		System.clearProperty("shantu.account");
	}

	/** A new server user with no follows, sign-ins or carrots, logged in. */
	static String newUser() {
		// nanoTime keeps ids distinct across tests sharing one server.
		String id = "acct-u" + System.nanoTime();
		synchronized (server) {
			// Starts from u1's record so every other field, such as the nickname 林小画 and the
			// signature checked later, matches u1.
			JSONObject u = (JSONObject) server.users.get("u1").clone();
			u.put("userId", id);
			// Empty signType, zero carrots and a fresh id that no follow or sign-in record points
			// to give the "no follows, sign-ins or carrots" state.
			u.put("signType", "");
			u.put("carrotBalance", 0);
			server.users.put(id, u);
		}
		login(id);
		return id;
	}

	static void login(String userId) {
		// Round-trips the server's JSON into User, so the app sees exactly the server's current
		// record.
		ConstantValue.UserInfos.setUser(JSON.parseObject(server.users.get(userId).toJSONString(), User.class));
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start and resume and makes the window visible, so views can be
		// found and clicked at once.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start.
		// If nothing was started it returns null, and the getComponent call fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static HomePageActivity userTab() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		tap(home, R.id.main_wd);
		return home;
	}

	/** Idles until the app's requests have all been answered, as a user waits for a screen before the next tap. */
	static void settle() {
		waitFor(() -> {
			int[] inFlight = { 0 };
			// Volley's cancelAll calls the filter once per queued request. The filter counts each
			// call and returns false, since ++n < 0 cannot hold, so nothing is cancelled. With 3
			// requests pending the count ends at 3 and the wait goes on; with none it stays 0 and
			// settle returns.
			StApplication.getRequestQueue().cancelAll(request -> ++inFlight[0] < 0);
			return inFlight[0] == 0;
		});
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchRegistersTheDeviceOnceAndRestoresASavedQqLogin() {
		// Waits for the registration started by the app's own launch, then clears appId so the
		// next onCreate must register again.
		waitFor(() -> !ConstantValue.appId.isEmpty());
		ConstantValue.appId = "";
		app.onCreate();
		// Registration is done when the saved appId appears; the static appId must match it.
		waitFor(() -> !SharePrefUtil.getString(app, "appId", "").isEmpty());
		String appId = SharePrefUtil.getString(app, "appId", "");
		assertEquals(appId, ConstantValue.appId);
		assertTrue(server.devices.containsKey(appId));
		int devices = server.devices.size();

		SharePrefUtil.saveString(app, "CHANNEL", "QQ");
		SharePrefUtil.saveObj(app, "user_info", JSON.parseObject(server.users.get("u1").toJSONString(), User.class));
		SharePrefUtil.saveString(app, "QQ_ACCESS_TOKEN", "qq-token-x");
		SharePrefUtil.saveString(app, "QQ_OPENID", "qq-linxiaohua");
		SharePrefUtil.saveString(app, "QQ_EXPIRES_IN", "7776000");
		// With an appId saved, a second launch should reuse it and restore the saved QQ login at
		// once.
		app.onCreate();
		assertEquals("u1", ConstantValue.UserInfos.getUserId());
		assertEquals(appId, ConstantValue.appId);
		// An idle pass gives any stray registration request a chance to reach the server before
		// the device count is compared.
		waitFor(() -> true);
		assertEquals(devices, server.devices.size());

		// no saved QQ session: the saved user is not restored
		SharePrefUtil.saveString(app, "QQ_ACCESS_TOKEN", "");
		// An empty QQ access token counts as no session, even though user_info is still saved.
		app.onCreate();
		assertFalse(ConstantValue.UserInfos.isLogined());
	}

	/** Taps a sign-in button on the login screen the intent opens; returns what it started, once it has closed. */
	static Intent logIn(Intent toLogin, int button) {
		// Tapping the sign-in button logs in and closes the screen. Its next started activity is
		// null when nothing follows the login.
		return logIn(Robolectric.buildActivity(LoginActivity.class, toLogin).setup(), button);
	}

	static Intent logIn(ActivityController<LoginActivity> controller, int button) {
		LoginActivity login = controller.get();
		tap(login, button);
		// The screen finishes only after the server's answer, so this waits rather than asserting
		// straight after the tap.
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		// Drives the rest of the lifecycle so the closed login screen is torn down before the
		// caller opens another.
		controller.pause().stop().destroy();
		return next;
	}

	static String userTabText(HomePageActivity home, int id) {
		// The user tab's views live in the fragment held by R.id.wd, not directly in the activity
		// layout.
		return ((TextView) home.getSupportFragmentManager().findFragmentById(R.id.wd).getView().findViewById(id)).getText().toString();
	}

	@Test
	public void qqLoginFromTheUserTabLogsInUpdatesTheTabAndOpensRecommendedArtistsOnFirstLogin() {
		String account = System.getProperty("shantu.account");
		HomePageActivity home = userTab();
		tap(home, R.id.llyt_login);
		// llyt_login opens LoginActivity when logged out; logIn runs it and returns what it
		// started afterwards.
		Intent next = logIn(started(home, LoginActivity.class), R.id.tv_qqlogin);

		// The new user's channel and account on the server, the saved channel, OpenID and user,
		// and the tab's name all come from the same login.
		JSONObject user = server.users.get(ConstantValue.UserInfos.getUserId());
		assertEquals("QQ", user.getString("channel"));
		assertEquals(account, user.getString("account"));
		assertEquals("QQ", SharePrefUtil.getString(app, "CHANNEL", ""));
		assertEquals(account, SharePrefUtil.getString(app, "QQ_OPENID", ""));
		assertEquals(user.getString("userId"), ((User) SharePrefUtil.getObj(app, "user_info")).userId);
		assertEquals(account, userTabText(home, R.id.tv_username));
		assertEquals(RecommendedFocusActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void weiboAndWeixinLogInUnderTheirChannelsAndWeixinNeedsItsClient() {
		String account = System.getProperty("shantu.account");
		Intent toLogin = new Intent(app, LoginActivity.class);
		logIn(toLogin, R.id.tv_sinalogin);
		assertEquals("SINAWEIBO", server.users.get(ConstantValue.UserInfos.getUserId()).getString("channel"));
		assertEquals(account, ConstantValue.UserInfos.getUser().nickName);

		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
		tap(login.get(), R.id.tv_wxlogin);
		// With no Weixin client installed, the tap only shows this toast and the screen stays
		// open.
		assertEquals("兔子要微信客户端座驾登录(；′⌒`)", toast());
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm is what lets the same still-open login screen
		// proceed.
		shadowOf(app.getPackageManager()).installPackage(weixin);
		assertEquals(RecommendedFocusActivity.class.getName(), logIn(login, R.id.tv_wxlogin).getComponent().getClassName());
		assertEquals("WEIXIN", server.users.get(ConstantValue.UserInfos.getUserId()).getString("channel"));
		// a second login is not a first one: no recommended artists
		assertNull(logIn(toLogin, R.id.tv_wxlogin));
	}

	@Test
	public void recommendedArtistsCanBeFollowedOneOrAll() {
		String me = newUser();
		RecommendedFocusActivity focus = open(RecommendedFocusActivity.class, new Intent(app, RecommendedFocusActivity.class));
		View root = focus.getWindow().getDecorView();
		// Waits until both recommended artists are listed before tapping.
		waitFor(() -> shows(root, "画师阿墨") && shows(root, "山兔官方"));
		assertEquals("+关注", text(focus, R.id.user_focus_status));
		// The first row's +关注 button follows only that artist, u3; u2 stays unfollowed until 全部关注.
		tap(focus, R.id.user_focus_status);
		waitFor(() -> follows(me, "u3"));
		assertFalse(follows(me, "u2"));
		tap(focus, R.id.focus_all);
		waitFor(() -> "已全部关注".equals(toast()));
		assertTrue(follows(me, "u2"));
		// Advancing the main looper clock 2.5 s runs the screen's delayed close after the
		// all-followed toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(focus.isFinishing());
	}

	@Test
	public void dailySignInAddsCarrotsOnceADay() {
		String me = newUser();
		HomePageActivity home = userTab();
		// A new user has not signed in today, so the label starts at 签到.
		waitFor(() -> "签到".equals(userTabText(home, R.id.tv_user_sign)));
		tap(home, R.id.tv_user_sign);
		// The label flips and the carrot count reads X5 once the server grants SIGN_AWARD to a
		// zero balance.
		waitFor(() -> "已签到".equals(userTabText(home, R.id.tv_user_sign)) && "X5".equals(userTabText(home, R.id.tv_carrotnum)));
		assertEquals(BackendServer.SIGN_AWARD, server.users.get(me).getIntValue("carrotBalance"));

		// the same day, in a new session: the server says signed and the tab refuses
		HomePageActivity again = userTab();
		waitFor(() -> "已签到".equals(userTabText(again, R.id.tv_user_sign)));
		// A second home page reads 已签到 from the server, so the tap is refused in the app and sends
		// nothing.
		tap(again, R.id.tv_user_sign);
		assertEquals("不许重复签到（╬￣皿￣）", toast());
		waitFor(() -> true);
		// Exactly one sign-in record proves the refused tap made no second request.
		assertEquals(1, server.signIns.stream().filter(s -> me.equals(s.getString("userId"))).count());
	}

	@Test
	public void myPageShowsMyCountsAndDrawingsAndOpensMyFans() {
		login("u3");
		HomePageActivity home = userTab();
		// The collection count shows only after its request returns, and is then written in
		// parentheses.
		waitFor(() -> userTabText(home, R.id.tv_mycollection_num).startsWith("("));
		assertEquals("(" + count(server.favorites, "userId", "u3") + ")", userTabText(home, R.id.tv_mycollection_num));
		tap(home, R.id.llyt_login);
		MyCenterActivity center = open(MyCenterActivity.class, started(home, MyCenterActivity.class));
		waitFor(() -> shows(center.getWindow().getDecorView(), "画师阿墨") && ((GridView) center.findViewById(R.id.gv_feeds)).getCount() > 1);
		// Fans are follow records whose focusUserId is u3; the following count uses fansUserId
		// instead.
		assertEquals(String.valueOf(count(server.follows, "focusUserId", "u3")), text(center, R.id.center_fans));
		assertEquals(String.valueOf(count(server.follows, "fansUserId", "u3")), text(center, R.id.center_focus));
		assertEquals("画画是一辈子的事", text(center, R.id.tv_signature));
		tap(center, R.id.fans_rl);
		// The fans screen receives the viewed user's id as the USERID extra.
		assertEquals("u3", started(center, MyFansActivity.class).getStringExtra("USERID"));
	}

	/** Picks a picture from the album in the chooser that the tap opened, crops it and hands the crop back. */
	static void pickAndCrop(Activity screen, String bgOrHead) throws Exception {
		// Assumes the tap just before this opened the chooser dialog; tv_album makes the screen
		// start ACTION_PICK for a result.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_album).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A real 400×300 PNG, so the crop screen has an image to decode.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the picked file's URI as the album's result; the screen must then start
		// CutPicActivity.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent toCut = started(screen, CutPicActivity.class);
		// BGORHEAD tells the crop screen which of the two pictures it is for, BG or HEAD.
		assertEquals(bgOrHead, toCut.getStringExtra("BGORHEAD"));
		CutPicActivity cut = open(CutPicActivity.class, toCut);
		// The top-bar right button confirms the crop and finishes with a result code, which is
		// then handed back to the screen.
		tap(cut, R.id.top_bar_right_textview);
		assertTrue(cut.isFinishing());
		shadowOf(screen).receiveResult(toCut, shadowOf(cut).getResultCode(), null);
	}

	/** under native graphics, which decode the picked file for real */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changingTheBackgroundOrAvatarCropsUploadsAndShowsIt() throws Exception {
		String me = newUser();
		// External storage must read as mounted for the crop to be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyCenterActivity center = open(MyCenterActivity.class, new Intent(app, MyCenterActivity.class).putExtra("USERID", me));
		// Waits until the app holds an upload token issued by the server and the background view
		// exists, so the upload can succeed.
		waitFor(() -> server.uploadTokens.contains(ConstantValue.QINIUKEY) && center.findViewById(R.id.rlyt_bg) != null);
		tap(center, R.id.rlyt_bg);
		pickAndCrop(center, "BG");
		waitFor(() -> "修改成功！".equals(toast()));
		String key = server.users.get(me).getString("backgroundPic");
		// The uploaded key starts with BG_ and the user id, and its bytes are stored in
		// server.blobs.
		assertTrue(key.startsWith("BG_" + me));
		assertTrue(server.blobs.containsKey(key));
		assertEquals(key, ConstantValue.UserInfos.getUser().backgroundPic);

		// the avatar, from the profile screen
		PersonDataActivity edit = open(PersonDataActivity.class, new Intent(app, PersonDataActivity.class).putExtra("USERID", me));
		tap(edit, R.id.rlyt_head);
		pickAndCrop(edit, "HEAD");
		// The avatar is stored as a full URL, the image base followed by a key starting with HEAD_
		// and the user id, so the key is the URL minus that prefix.
		waitFor(() -> ConstantValue.UserInfos.getUser().profileUrl.startsWith(server.imageBase() + "HEAD_" + me));
		String avatar = ConstantValue.UserInfos.getUser().profileUrl;
		assertEquals(avatar, server.users.get(me).getString("profileUrl"));
		assertTrue(server.blobs.containsKey(avatar.substring(server.imageBase().length())));
	}

	@Test
	public void editingTheProfileSavesNicknameSexAndBirthday() {
		String me = newUser();
		PersonDataActivity edit = open(PersonDataActivity.class, new Intent(app, PersonDataActivity.class).putExtra("USERID", me));
		// The profile has loaded once the name shows u1's nickname, which newUser copied.
		waitFor(() -> "林小画".equals(text(edit, R.id.tv_name)));
		tap(edit, R.id.llyt_name);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("新名字");
		dialog.findViewById(R.id.tv_sure).performClick();
		tap(edit, R.id.llyt_sex);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_man).performClick();
		pickBirthday(edit, 2000, 1, 2);
		// The back key's down and up events go to the activity, which asks before leaving with
		// unsaved edits instead of finishing.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); // the back key asks first
		assertFalse(edit.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shows(ask.getWindow().getDecorView(), "修改信息未保存"));
		// Dismissing the question keeps the edits, so the save below still sends them.
		ask.dismiss();
		tap(edit, R.id.top_bar_right_textview);
		waitFor(() -> "保存成功！".equals(toast()));
		JSONObject user = server.users.get(me);
		assertEquals("新名字", user.getString("nickName"));
		assertEquals("MAN", user.getString("sex"));
		assertEquals("2000-01-02", user.getString("birthday"));
		// The signature was not edited and keeps the value copied from u1.
		assertEquals("每天画一点", user.getString("signature"));
		assertTrue(edit.isFinishing());
	}

	/** Nothing in the app opens the signature screen; it edits the signature of the profile loaded last. */
	@Test
	public void signatureShowsTheCurrentOneAndClosesOnlyOnceSaved() throws Exception {
		// The signature screen reads the signature of the profile screen opened just before it.
		String me = newUser();
		PersonDataActivity profile = open(PersonDataActivity.class, new Intent(app, PersonDataActivity.class).putExtra("USERID", me));
		waitFor(() -> "林小画".equals(text(profile, R.id.tv_name)));
		SignatureActivity sign = open(SignatureActivity.class, new Intent(app, SignatureActivity.class));
		EditText edit = (EditText) sign.findViewById(R.id.et_edititem);
		assertEquals("每天画一点", edit.getText().toString());
		edit.setText("新签名");
		JSONObject user;
		synchronized (server) {
			// With the user removed, the save request fails and the screen has to stay open.
			user = server.users.remove(me); // the server refuses: no such user
		}
		tap(sign, R.id.top_bar_right_textview);
		// settleRequests waits for the failed save to be answered before the isFinishing check.
		settleRequests();
		assertFalse(sign.isFinishing());
		synchronized (server) {
			// Restoring the record lets the same edited text save on the second tap.
			server.users.put(me, user);
		}
		tap(sign, R.id.top_bar_right_textview);
		waitFor(sign::isFinishing);
		assertEquals("新签名", server.users.get(me).getString("signature"));
	}

	@Test
	public void profileSaveRefusesNoChangeAFutureBirthdayAndAnEmptyNickname() {
		String me = newUser();
		PersonDataActivity edit = open(PersonDataActivity.class, new Intent(app, PersonDataActivity.class).putExtra("USERID", me));
		waitFor(() -> "林小画".equals(text(edit, R.id.tv_name)));
		// Saving with nothing changed is refused with a toast before any request.
		tap(edit, R.id.top_bar_right_textview);
		assertEquals("你还没有修改过资料哦!", toast());
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// A birthday after today is refused at save time, not when it is picked.
		pickBirthday(edit, tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
		tap(edit, R.id.top_bar_right_textview);
		assertEquals("您选择的生日不正确哦!", toast());
		tap(edit, R.id.llyt_name);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("  ");
		dialog.findViewById(R.id.tv_sure).performClick();
		tap(edit, R.id.top_bar_right_textview);
		assertEquals("昵称不能为空，无法保存！", toast());
		waitFor(() -> true);
		// After an idle pass the server still holds the original nickname and birthday, so none of
		// the three refusals sent anything.
		assertEquals("林小画", server.users.get(me).getString("nickName"));
		assertEquals("1995-03-08", server.users.get(me).getString("birthday"));
	}

	static void pickBirthday(PersonDataActivity edit, int year, int month, int day) {
		tap(edit, R.id.llyt_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		// DatePicker months are 0-based, so pickBirthday(edit, 2000, 1, 2) sets month 0 and the
		// server later stores 2000-01-02.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the date set by the OK button reaches the screen before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logoutForgetsTheUserAndResetsTheUserTab() {
		login("u1");
		SharePrefUtil.saveString(app, "CHANNEL", "WEIXIN");
		SharePrefUtil.saveObj(app, "user_info", ConstantValue.UserInfos.getUser());
		HomePageActivity home = userTab();
		assertEquals("林小画", userTabText(home, R.id.tv_username));
		settle();
		tap(home, R.id.llyt_more);
		SettingActivity settings = open(SettingActivity.class, started(home, SettingActivity.class));
		tap(settings, R.id.rlyt_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A null default tells a missing key apart from the "" that logout writes to CHANNEL.
		waitFor(() -> "".equals(SharePrefUtil.getString(app, "CHANNEL", null)));
		assertEquals("不要丢下兔子( ˘•灬•˘ )", toast());
		assertFalse(ConstantValue.UserInfos.isLogined());
		assertNull(SharePrefUtil.getObj(app, "user_info"));
		// The already open home page's user tab shows the logged-out prompt again without being
		// rebuilt.
		assertEquals("戳我登录，和兔子一起捡萝卜！", userTabText(home, R.id.tv_username));
		assertTrue(settings.isFinishing());
	}

	static long count(java.util.List<JSONObject> list, String field, String value) {
		synchronized (server) {
			// Counts records whose field equals value, reading under the server's lock so a
			// request being answered cannot change the list mid-stream.
			return list.stream().filter(x -> value.equals(x.getString(field))).count();
		}
	}

	static boolean follows(String fan, String target) {
		synchronized (server) {
			// A follow record links fansUserId, the follower, to focusUserId, the one followed.
			return server.follows.stream().anyMatch(f -> fan.equals(f.getString("fansUserId")) && target.equals(f.getString("focusUserId")));
		}
	}
}
