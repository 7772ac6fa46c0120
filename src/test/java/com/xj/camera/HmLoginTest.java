/*
 * Tests the HM camera path. setUp registers an HM server that holds HM0001 with the hmuser/hmpwd
 * account in HMJni, then taps 西门华迈 in the cameras tab to get the login intent. Each test builds
 * HmLoginActivity from that intent. A correct login saves the account in per-user preferences and
 * starts HmPlayActivity, a saved account logs in without input, an empty hmurl closes the screen,
 * and a wrong password leaves the preferences empty. plays checks that the video opens on create
 * and closes on destroy.
 */
package com.xj.camera;

import static com.xj.camera.CamerasTest.cameras;
import static com.xj.camera.CamerasTest.tap;
import static com.xj.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.syrovan.api.HMJni;
import com.xj.Backend;
import com.xj.app.AppContext;
import com.xj.RealSleepClock;
import com.xj.hmvideo.HmLoginActivity;
import com.xj.hmvideo.HmPlayActivity;
import com.xj.hmvideo.MainApp;
import com.xj.ui.BActivity;
import com.xj.xjguardapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The HM camera login (HmLoginActivity) and play (HmPlayActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class HmLoginTest {
	/**
	 * Kept so a test can tap the camera again after logging in.
	 */
	private BActivity cameras;
	private Intent loginIntent;

	@Before
	public void setUp() throws Exception {
		MainApp.treeId = 0;
		Backend.login("13800000001", "123456");
		// A server at AppContext's hmurl on port 80 that accepts hmuser/hmpwd for device HM0001.
		HMJni.addServer(AppContext.getHmurl(), 80, "hmuser", "hmpwd", "HM0001");
		cameras = cameras();
		loginIntent = tap(cameras, "西门华迈");
	}

	private SharedPreferences prefs() {
		// The file name joins the getJgid and getUserId_2 values with a dash, so each user has
		// separate saved HM credentials.
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"userinfo" + AppContext.getJgid() + "-" + AppContext.getUserId_2(), Context.MODE_PRIVATE);
	}

	/** Waits for the activity login starts: HmPlayActivity on HM0001, which opens and closes its video. */
	private void playsAfterLogin(final HmLoginActivity login) throws Exception {
		// Login connects asynchronously; this polls until HmPlayActivity is queued.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		plays(shadowOf(login).getNextStartedActivity());
		assertTrue(login.isFinishing());
	}

	private void plays(Intent play) throws Exception {
		assertEquals(HmPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("HM0001", play.getStringExtra("sn"));
		ActivityController<HmPlayActivity> c = Robolectric.buildActivity(HmPlayActivity.class, play).setup();
		// Video HM0001/0 must be open after setup and closed after destroy.
		assertTrue(HMJni.openVideos().contains("HM0001/0"));
		c.pause().stop().destroy();
		assertTrue(!HMJni.openVideos().contains("HM0001/0"));
	}

	@Test
	public void loginButtonSavesAccountAndPlays() throws Exception {
		HmLoginActivity login = Robolectric.buildActivity(HmLoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.id_edt_username)).setText("hmuser");
		((EditText) login.findViewById(R.id.id_edt_password)).setText("hmpwd");
		login.findViewById(R.id.id_btn_login).performClick();
		playsAfterLogin(login);
		assertEquals("hmuser", prefs().getString("name", ""));
		assertEquals("hmpwd", prefs().getString("pwd", ""));
		// tap now returns the play intent itself, not the login intent.
		plays(tap(cameras, "西门华迈")); // 已登录：直接播放
	}

	@Test
	public void savedAccountLogsInAutomatically() throws Exception {
		// commit writes synchronously, so the activity built next reads the saved account.
		prefs().edit().putString("name", "hmuser").putString("pwd", "hmpwd").commit();
		playsAfterLogin(Robolectric.buildActivity(HmLoginActivity.class, loginIntent).setup().get());
	}

	@Test
	public void emptyHmurlToastAndFinish() throws Exception {
		// Cleared after setUp's tap, so only the login screen's own check of hmurl is exercised.
		AppContext.setHmurl("");
		HmLoginActivity login = Robolectric.buildActivity(HmLoginActivity.class, loginIntent).setup().get();
		assertEquals("华迈平台参数未配置，请联系管理员。", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void failedConnectToast() throws Exception {
		HmLoginActivity login = Robolectric.buildActivity(HmLoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.id_edt_username)).setText("hmuser");
		((EditText) login.findViewById(R.id.id_edt_password)).setText("wrong");
		login.findViewById(R.id.id_btn_login).performClick();
		until(() -> ShadowToast.getLatestToast() != null);
		// The HMJni connect failure message is shown as it is.
		assertEquals("user name or password is wrong", ShadowToast.getTextOfLatestToast());
		// A failed login saves nothing.
		assertEquals("", prefs().getString("name", ""));
	}
}
