/*
 * Tests login, session and navigation behaviour of MainActivity against the StubServer from
 * Backend. setUp stores a full configuration in the database and clears the AppContext user
 * fields, which are static and would otherwise carry over between tests. It also makes AsyncTasks
 * run inline, so a single idle() of the main looper finishes each login. main() builds the
 * activity and waits for the login page; tests then drive loginFunction, goHome, beReady and
 * broadcasts from there. getMaster calls the Master service directly to exercise token renewal.
 */
package com.xj.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xj.Backend;
import com.xj.app.AppContext;
import com.xj.app.LocalService;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.stubserver.StubServer;
import com.xj.ui.DActivity;
import com.xj.ui.MainActivity;
import com.xj.util.DESHelper;
import com.xj.util.MD5Util;
import com.xj.util.ToolUtil;
import com.xj.util.WebServiceData;
import com.xj.xjguardapp.R;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The assertions compare the stored mStr_pwd with DESHelper.encryptECB under this key, so it
	 * must equal the key the app uses for the remembered password.
	 */
	static final String KEY = "YOUR_DES_KEY_PLACEHOLDER";
	Application app;
	DatabaseHelper db;
	StubServer server;
	String base;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		db = new DatabaseHelper(app);
		server = Backend.server();
		base = "http://127.0.0.1:" + server.getPort();
		// Running each AsyncTask on the thread that executes it makes its result visible after one
		// main-looper idle, with no background wait.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// updateurl is a path on the same local backend, so the start-up update check goes to the
		// stub and no outside host.
		for (String[] kv : new String[][] { { "IP", base }, { "PORT", "" }, { "weburl", base + "/" },
				{ "updateurl", "127.0.0.1:" + server.getPort() + "/noupdate" }, { "appId", "guard-app" } }) {
			DbUtil.writeValue(kv[0], kv[1], db);
		}
		// AppContext fields persist between tests in the same JVM, so each one a test asserts on
		// starts empty here.
		AppContext.setUserId("");
		AppContext.setBattend("");
		AppContext.setAppKey("");
		AppContext.setHmurl("");
		AppContext.setAttendImagePath("");
	}

	/** MainActivity with the login page loaded, as after the app's start. */
	MainActivity main() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login page loads only after MainActivity's start-up work, so the wait keeps tests
		// from racing it.
		Backend.until(() -> (base + "/loginApp.html").equals(lastUrl(a)));
		return a;
	}

	static String lastUrl(MainActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans all broadcasts sent through the application so far and returns true if any had this
	 * action, whatever the order or count.
	 */
	boolean broadcast(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds one argument map holding the current JGID and calls getMaster at IP + PORT +
	 * "/Services/Master.svc"; with PORT empty that is base + "/Services/Master.svc".
	 */
	static List<HashMap<String, String>> getMaster() throws Exception {
		List<HashMap<String, String>> args = new ArrayList<HashMap<String, String>>();
		args.add(new HashMap<String, String>());
		args.get(0).put("JGID", AppContext.getJgid());
		return new WebServiceData(AppContext.getInstance(), "http://tempuri.org/", AppContext.getIP() + AppContext.getPORT()
				+ "/Services/Master.svc", "http://tempuri.org/IMaster/getMaster").getWebServiceData("getMaster", args);
	}

	@Test
	public void loginFunctionLogsInAndLoadsSettings() throws Exception {
		MainActivity a = main();
		// With a fourth argument of "1", the password is expected to be stored DES-encrypted in
		// mStr_pwd.
		a.loginFunction("13800000001", "123456", "1", "1");
		idle();
		assertEquals(DESHelper.encryptECB("123456", KEY), DbUtil.getValue("mStr_pwd", db));
		assertEquals("1", AppContext.getUserId_2());
		assertEquals("1", AppContext.getJgid());
		assertEquals("1", AppContext.getBattend());
		assertEquals("13800000001|1", AppContext.getMobile() + "|" + AppContext.getRoletype());
		// AppContext keeps the SHA-1 of the password, not the plain text.
		assertEquals(ToolUtil.SHA1("123456"), AppContext.getPassword());
		assertTrue(broadcast("com.xj.ui.attendenable"));
		// appKey and secret must match what the server holds for user "1"; Hmurl and
		// AttendImagePath are the values the stub answers with.
		assertEquals(server.setting("1", "appKey"), AppContext.getAppKey());
		assertEquals(server.setting("1", "secret"), AppContext.getSecret());
		assertEquals("127.0.0.1:9083", AppContext.getHmurl());
		assertEquals("imgsign", AppContext.getAttendImagePath());
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void failedLoginAfterASuccessfulOneAppliesNoEarlierUser() throws Exception {
		MainActivity a = main();
		a.loginFunction("13800000001", "123456", "1", "0");
		idle();
		// Port 0 gets a free port, and closing the socket before the second login leaves nothing
		// listening there, so that login's request fails.
		try (ServerSocket s = new ServerSocket(0)) {
			AppContext.setIP("http://127.0.0.1:" + s.getLocalPort());
		}
		a.loginFunction("13800000002", "123456", "1", "0");
		idle();
		// The failed login must not replace the data of the first, successful one.
		assertEquals("13800000001", AppContext.getMobile());
	}

	@Test
	public void outsidePageOpensInTheBrowserNotInTheAppView() throws Exception {
		MainActivity a = main();
		WebView view = (WebView) a.findViewById(R.id.webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A URL under base is loaded in the WebView itself.
		client.shouldOverrideUrlLoading(view, base + "/index.html");
		assertEquals(base + "/index.html", lastUrl(a));
		// A URL outside base leaves the last loaded URL unchanged and goes to an ACTION_VIEW
		// intent instead.
		client.shouldOverrideUrlLoading(view, "http://outside.example/page");
		assertEquals(base + "/index.html", lastUrl(a));
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://outside.example/page", browser.getAction() + " " + browser.getDataString());
	}

	@Test
	public void destroyedMainActivityTakesNoLogoutUpdateAnswerOrPendingHome() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Backend.until(() -> (base + "/loginApp.html").equals(lastUrl(c.get())));
		c.pause().stop().destroy();
		// This socket never accepts or answers, so the second activity's update check is still
		// waiting when that activity is destroyed.
		try (ServerSocket slowUpdateHost = new ServerSocket(0)) {
			DbUtil.writeValue("updateurl", "127.0.0.1:" + slowUpdateHost.getLocalPort(), db);
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		// Gives background work time to finish after the destroys; then the logout broadcast is
		// sent and three seconds of posted main-thread work are drained.
		Thread.sleep(500);
		app.sendBroadcast(new Intent("com.xj.ui.logout1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void emptyRecordsAreSkipped() throws Exception {
		Backend.login("13800000001", "123456");
		// The handler returns an empty map followed by one with Key S041; the client must drop the
		// empty record.
		server.register("Master.svc", "emptyRecord", (session, args) -> Arrays.asList(new HashMap<String, String>(),
				Collections.singletonMap("Key", "S041")));
		List<HashMap<String, String>> list = new WebServiceData(app, "http://tempuri.org/", base + "/Services/Master.svc",
				"http://tempuri.org/IMaster/emptyRecord").getWebServiceData("emptyRecord", null);
		assertEquals(1, list.size());
		assertEquals("S041", list.get(0).get("Key"));
	}

	@Test
	public void wrongPasswordChangesNothing() throws Exception {
		MainActivity a = main();
		// With the wrong password, no user id, appKey, broadcast or service may appear.
		a.loginFunction("13800000002", "654321", "1", "0");
		idle();
		assertEquals("", AppContext.getUserId_2());
		assertEquals("", AppContext.getAppKey());
		assertFalse(broadcast("com.xj.ui.attenddisable"));
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void beReadyAutoLogsInWithRememberedPassword() throws Exception {
		// Stores a remembered login (name, flag, role type and encrypted password) before the
		// activity starts.
		DbUtil.writeValue("mStr_name", "13800000001", db);
		DbUtil.writeValue("loginFlag", "1", db);
		DbUtil.writeValue("roletype", "1", db);
		DbUtil.writeValue("mStr_pwd", DESHelper.encryptECB("123456", KEY), db);
		MainActivity a = main();
		a.beReady();
		idle();
		// beReady decrypts the stored password and calls the page's autoLogin with name, plain
		// password, role type and the MD5 of the appId.
		assertEquals("javascript:autoLogin(\"13800000001\",\"123456\",\"1\",\"" + MD5Util.MD5("guard-app") + "\")", lastUrl(a));
	}

	@Test
	public void goHomeExitsOnSecondPressAndOtherwiseRunsFnHome() throws Exception {
		MainActivity a = main();
		// "0" runs fnHome in the page; with "1" the first press only shows a toast and the second
		// finishes the activity.
		a.goHome("0");
		idle();
		assertEquals("javascript:fnHome()", lastUrl(a));
		a.goHome("1");
		idle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.goHome("1");
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rejectedTokenRenewsSessionAndRetries() throws Exception {
		Backend.login("13800000001", "123456");
		String token = AppContext.getToken();
		// Expiring sessions makes the next call rejected; getMaster must log in again with stored
		// credentials, retry, return the settings and store a new token.
		server.expireSessions();
		List<HashMap<String, String>> settings = getMaster();
		assertEquals("S029", settings.get(1).get("Key"));
		assertFalse(token.equals(AppContext.getToken()));
	}

	@Test
	public void failedReloginLogsOutToLoginPage() throws Exception {
		MainActivity a = main();
		Backend.login("13800000001", "123456");
		// The stored SHA-1 no longer matches the server's password, so the login after expiry
		// fails.
		AppContext.setPassword(ToolUtil.SHA1("changed"));
		server.expireSessions();
		a.goHome("0");
		idle();
		// The failing call returns an empty list; the second idle runs the logout broadcast and
		// page reload posted by it.
		assertTrue(getMaster().isEmpty());
		idle();
		assertTrue(broadcast("com.xj.ui.logout1"));
		assertEquals(base + "/loginApp.html", lastUrl(a));
	}

	@Test
	public void changeUserClearsPasswordAndReturnsToLoginPage() throws Exception {
		MainActivity a = main();
		Backend.login("13800000001", "123456");
		DbUtil.writeValue("mStr_pwd", DESHelper.encryptECB("123456", KEY), db);
		a.goHome("0");
		idle();
		// changeuser must clear the remembered password and the user id and send MainActivity back
		// to the login page.
		DActivity d = Robolectric.buildActivity(DActivity.class).setup().get();
		d.findViewById(R.id.changeuser).performClick();
		idle();
		assertEquals("", DbUtil.getValue("mStr_pwd", db));
		assertEquals("", AppContext.getUserId_2());
		assertEquals(base + "/loginApp.html", lastUrl(a));
	}
}
