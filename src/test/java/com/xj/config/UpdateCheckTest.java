/*
 * Tests MainActivity's update check when settings are already stored. start() writes weburl and
 * updateurl into the database before building the activity, so no QR scan happens and the check
 * goes to the given host. When update.json names a higher version a dialog appears, and confirming
 * it downloads the APK and starts the package installer. An equal version or an unreachable update
 * host ends with the login page loaded. Background work is awaited with Backend.until.
 */
package com.xj.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.xj.Backend;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.ui.MainActivity;
import com.xj.xjguardapp.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** MainActivity with stored settings: checkUpdate against the stub backend's update.json. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private MainActivity main;
	/**
	 * Backend base URL with a trailing slash, as stored in weburl; the login page is this plus
	 * "loginApp.html".
	 */
	private String web;

	private void start(String updateHost) throws Exception {
		// Support.host starts the backend, so the server is running before the activity exists
		// even when the update host points elsewhere.
		web = "http://" + Support.host() + "/";
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		DbUtil.writeValue("weburl", web, db);
		DbUtil.writeValue("updateurl", updateHost, db);
		// Settings must be in the database before setup(), because the activity reads them on
		// creation.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void untilLoginPage() throws Exception {
		WebView wv = main.findViewById(R.id.webview);
		Backend.until(() -> (web + "loginApp.html").equals(shadowOf(wv).getLastLoadedUrl()));
	}

	/**
	 * Publishes 9.9.9, which is higher than the app's 2.0.3, as the latest version, waits for the
	 * prompt, checks its title and confirms it.
	 */
	private AlertDialog okOnUpdateDialog(String apk) throws Exception {
		Support.updateJson("9.9.9", apk);
		start(Support.host());
		Backend.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到有新版本(9.9.9)已发布！", shadowOf(d).getTitle().toString());
		// External storage is marked mounted before the click so that the download can go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return d;
	}

	@Test
	public void newerVersionDownloadsApkAndStartsInstaller() throws Exception {
		// 100000 bytes with one non-zero byte let the byte-for-byte comparison catch a truncated
		// or shifted file.
		byte[] apk = new byte[100000];
		apk[7] = 42;
		Support.put("new.apk", apk);
		okOnUpdateDialog("new.apk");
		// Right after the click the latest dialog is the download progress dialog; it is kept so
		// the test can check that it was dismissed.
		Dialog progress = ShadowDialog.getLatestDialog();
		// A one-element array lets the polling lambda store the intent it found, since lambdas
		// capture only effectively final locals.
		Intent[] started = new Intent[1];
		Backend.until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		// The installer intent's data path names the downloaded file, whose bytes must equal what
		// the backend served.
		assertArrayEquals(apk, Files.readAllBytes(new File(started[0].getData().getPath()).toPath()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void failedDownloadAsksAgain() throws Exception {
		// missing.apk is never put into the backend's data directory, so the download fails.
		AlertDialog first = okOnUpdateDialog("missing.apk");
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits until the progress dialog is gone and some other alert dialog is the latest;
		// assertNotSame then proves that a new prompt appeared rather than the first one.
		Backend.until(() -> !progress.isShowing() && ShadowAlertDialog.getLatestAlertDialog() != progress);
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sameVersionLoadsLoginPage() throws Exception {
		Support.updateJson("2.0.3", "new.apk");
		start(Support.host());
		untilLoginPage();
	}

	@Test
	public void unreachableUpdateHostStillLoadsLoginPage() throws Exception {
		// Nothing is expected to answer on loopback port 1, yet the start must still fall through
		// to the login page.
		start("127.0.0.1:1");
		untilLoginPage();
	}
}
