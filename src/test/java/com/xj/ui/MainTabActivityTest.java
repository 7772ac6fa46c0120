/*
 * Tests the tab host MainTabActivity: a radio bar that switches embedded activities through its
 * LocalActivityManager, and broadcasts that show or hide the bar and the attendance button.
 * Clearing weburl in setUp makes the first tab, MainActivity, start as on a first run, showing its
 * welcome view and asking for the configuration QR. broadcast() sends an action and then idles the
 * main looper, so receivers have run before the assertions.
 */
package com.xj.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.xjguardapp.R;
import com.xj.zbar.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	private MainTabActivity tab;
	private RadioGroup bar;

	@Before
	public void setUp() {
		// Must happen before the host is built, because MainActivity reads weburl when created.
		DbUtil.writeValue("weburl", "", new DatabaseHelper(RuntimeEnvironment.getApplication()));
		tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		bar = (RadioGroup) tab.findViewById(R.id.main_radio);
	}

	private void broadcast(String action) {
		tab.sendBroadcast(new Intent(action));
		// Receivers run on the main looper; without idling, their visibility changes would not yet
		// be applied.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity shownTab() {
		// The embedded activity currently shown, as selected by the checked radio button.
		return tab.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void startsOnWelcomeAndAsksForConfigurationQrCode() {
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(MainActivity.class, shownTab().getClass());
		FrameLayout container = (FrameLayout) tab.findViewById(R.id.container);
		// The first tab's decor view is the container's first child, so the embedded MainActivity
		// is what is actually displayed.
		assertEquals(shownTab().getWindow().getDecorView(), container.getChildAt(0));
		assertEquals(View.VISIBLE, shownTab().findViewById(R.id.welcome).getVisibility());
		Intent scan = shadowOf(shownTab()).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
	}

	@Test
	public void loginShowsBarAndLogoutHidesItOnFirstTab() {
		broadcast("com.xj.ui.loginsuccess");
		assertEquals(View.VISIBLE, bar.getVisibility());
		// radio_button3 selects the DActivity tab.
		bar.check(R.id.radio_button3);
		assertEquals(DActivity.class, shownTab().getClass());

		// Logout hides the bar and resets the selection to radio_button0, bringing MainActivity
		// back.
		broadcast("com.xj.ui.logout");
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(R.id.radio_button0, bar.getCheckedRadioButtonId());
		assertEquals(MainActivity.class, shownTab().getClass());
	}

	@Test
	public void attendanceButtonFollowsBroadcasts() {
		View attend = tab.findViewById(R.id.radio_button2);
		// Disabling then enabling checks both directions of the radio_button2 visibility switch.
		broadcast("com.xj.ui.attenddisable");
		assertEquals(View.GONE, attend.getVisibility());
		broadcast("com.xj.ui.attendenable");
		assertEquals(View.VISIBLE, attend.getVisibility());
	}
}
