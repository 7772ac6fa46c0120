/*
 * Tests the settings tab DActivity and the AboutUs screen. tab() sets the battend flag in
 * AppContext before building the activity, because the tab reads it while being created. next()
 * clicks a view and returns the class name of the activity that the click started. The update
 * tests point AppContext at the backend's update.json and poll for the background result with
 * Backend.until.
 */
package com.xj.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.xj.Backend;
import com.xj.app.AppContext;
import com.xj.ui.AboutUs;
import com.xj.ui.AttendHisActivity;
import com.xj.ui.AttendImageHisActivity;
import com.xj.ui.DActivity;
import com.xj.xjguardapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab (DActivity) and AboutUs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
	/**
	 * battend must be set before setup(), since the attendance-history rows get their visibility
	 * during creation: "1" shows them and "0" hides them.
	 */
	private DActivity tab(String battend) {
		AppContext.setBattend(battend);
		return Robolectric.buildActivity(DActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls each see the
	 * start caused by their own click.
	 */
	private String next(DActivity d, int id) {
		d.findViewById(id).performClick();
		return shadowOf(d).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsVersionAndOpensItsEntries() {
		DActivity d = tab("1");
		// The shown version is V2.0.3; the update tests publish 2.0.3 for "same version" and 9.9.9
		// for "newer".
		assertEquals("V2.0.3", ((TextView) d.findViewById(R.id.version)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.l_attendhis).getVisibility());
		// The same attendhis button picks its target from AttendImagePath at click time: empty
		// opens AttendHisActivity, non-empty opens AttendImageHisActivity, with no rebuild needed
		// between the clicks.
		AppContext.setAttendImagePath("");
		assertEquals(AttendHisActivity.class.getName(), next(d, R.id.attendhis));
		AppContext.setAttendImagePath("/attend");
		assertEquals(AttendImageHisActivity.class.getName(), next(d, R.id.attendhis));
		assertEquals(AboutUs.class.getName(), next(d, R.id.aboutUs));
	}

	@Test
	public void attendanceHistoryHiddenWithoutBattend() {
		DActivity d = tab("0");
		assertEquals(View.GONE, d.findViewById(R.id.attendhis).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.l_attendhis).getVisibility());
	}

	/**
	 * update.json is written and the update URL set before the tab is built and clicked. The check
	 * finishes in the background, so callers poll for its toast or dialog.
	 */
	private void checkUpdate(String version) throws Exception {
		Support.updateJson(version, "new.apk");
		AppContext.setUpdateUrl(Support.host());
		tab("0").findViewById(R.id.updateversion).performClick();
	}

	@Test
	public void updateButtonSaysLatestForSameVersion() throws Exception {
		// An equal version ends in the toast rather than a dialog.
		checkUpdate("2.0.3");
		Backend.until(() -> "已经是最新版本。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateButtonShowsDialogForNewerVersion() throws Exception {
		// A higher version ends in a dialog whose title carries the new version number.
		checkUpdate("9.9.9");
		Backend.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请升级APP至版本9.9.9", shadowOf(d).getTitle().toString());
	}

	@Test
	public void aboutShowsNameAndVersionAndBackCloses() {
		AboutUs a = Robolectric.buildActivity(AboutUs.class).setup().get();
		assertEquals("XjGuard V2.0.3", ((TextView) a.findViewById(R.id.version)).getText().toString());
		// The back view finishes AboutUs.
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}
}
