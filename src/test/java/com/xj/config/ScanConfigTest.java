/*
 * Tests the first-run configuration path. With an empty stored weburl, MainActivity starts
 * CaptureActivity for a result. A QR code painted into a camera preview frame is decoded there,
 * and the activity's result is fed back into MainActivity. setUp captures the request intent that
 * both tests reuse when they deliver results. One test checks that a valid config JSON lands in
 * the database and in AppContext and that the login page loads; the other checks the toast shown
 * for bad results.
 */
package com.xj.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;

import com.xj.app.AppContext;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.ui.MainActivity;
import com.xj.xjguardapp.R;
import com.xj.zbar.CaptureActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** First run: MainActivity asks CaptureActivity for the config QR and applies it. */
@RunWith(RobolectricTestRunner.class)
public class ScanConfigTest {
	private DatabaseHelper db;
	private MainActivity main;
	/**
	 * The intent MainActivity started for a result; receiveResult needs this same intent to route
	 * a result back to MainActivity.
	 */
	private Intent scan;

	@Before
	public void setUp() {
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Clearing weburl before the activity is built makes MainActivity act as on a first run
		// and start the scanner; otherwise the class-name check below fails.
		DbUtil.writeValue("weburl", "", db);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getNextStartedActivityForResult consumes the recorded start, so it is read once here and
		// kept in a field.
		scan = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
	}

	@Test
	public void qrSeenByCameraSavesSettingsAndRequestsLoginPage() throws Exception {
		String host = Support.host(), web = "http://" + host + "/";
		ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
		// The frame has to reach the camera the activity itself opened, so its private camera
		// field is read by reflection; renaming that field breaks this test.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(c.get());
		// The frame is built at the preview size so the decoder reads a w*h luminance plane in the
		// layout it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The key field carries the app id AES-encrypted by Support.aes and is expected back
		// decrypted as "app-7". Port is empty, so IP is stored as the wcf value alone.
		String json = "{\"dn\":\"x\",\"wcf\":\"http://" + host + "\",\"port\":\"\",\"weburl\":\"" + web
				+ "\",\"updateurl\":\"" + host + "\",\"key\":\"" + Support.aes("app-7") + "\"}";
		// One frame delivered through the shadow runs the same decode path a real preview callback
		// would.
		shadowOf(camera).invokePreviewCallback(Support.nv21(json, size.width, size.height));

		ShadowActivity cap = shadowOf(c.get());
		// A successful decode finishes the capture activity; pausing it is what releases the
		// camera, checked next.
		assertTrue(c.get().isFinishing());
		c.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, cap.getResultCode());
		shadowOf(main).receiveResult(scan, cap.getResultCode(), cap.getResultIntent());

		// Each QR field goes to its own database key (wcf to IP, port to PORT, key decrypted to
		// appId) and is mirrored into AppContext.
		assertEquals("http://" + host, DbUtil.getValue("IP", db));
		assertEquals("", DbUtil.getValue("PORT", db));
		assertEquals(web, DbUtil.getValue("weburl", db));
		assertEquals("app-7", DbUtil.getValue("appId", db));
		assertEquals(host, DbUtil.getValue("updateurl", db));
		assertEquals("http://" + host, AppContext.getIP());
		assertEquals(web, AppContext.getWBUrl());
		assertEquals("app-7", AppContext.getAppId());
		assertEquals(host, AppContext.getUpdateUrl());
		assertEquals(web + "loginApp.html", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void wrongQrGivesMessage() {
		// Three bad results, each with its exact toast: JSON lacking the other fields, text that
		// is not JSON, and a null result extra. The endings differ, so each message shows which
		// branch fired.
		String[][] cases = { { "{\"wcf\":\"http://127.0.0.1\"}", "配置二维码不正确！" }, { "not json", "配置二维码不正确." },
				{ null, "配置二维码不正确！(二维码为空)" } };
		for (String[] k : cases) {
			// Every case reuses the same request intent, and the latest toast is checked right
			// after each delivery.
			shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", k[0]));
			assertEquals(k[1], ShadowToast.getTextOfLatestToast());
		}
	}
}
