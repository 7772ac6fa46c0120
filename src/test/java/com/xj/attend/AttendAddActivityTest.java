/*
 * Drives AttendAddActivity, the photo sign-in screen reached from CActivity. open taps the map's
 * sign button and builds the activity from the intent that was started; takePhoto answers the
 * camera request with a PNG written to the requested output file. The tests check that a landscape
 * photo is previewed and uploaded together with its thumbnail, that publishing without a photo
 * asks for one, and that a portrait photo restarts the camera. Each test runs At.login and At.fix
 * first, so the address and backend are ready.
 */
package com.xj.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xj.Backend;
import com.xj.RealSleepClock;
import com.xj.ui.AttendAddActivity;
import com.xj.ui.CActivity;
import com.xj.xjguardapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class AttendAddActivityTest {
	/** Opens AttendAddActivity from CActivity's sign-in as the app does when AttendImagePath is set. */
	static AttendAddActivity open(CActivity c) {
		// Robolectric only queues the activity that the click starts on the application, so it is
		// built by hand below.
		CActivityTest.signButton(c).performClick();
		Intent next = shadowOf(At.app()).getNextStartedActivity();
		assertEquals(AttendAddActivity.class.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume and makes the activity visible, so its views can be
		// read at once.
		return Robolectric.buildActivity(AttendAddActivity.class, next).setup().get();
	}

	/** Android's media scanner, which a camera intent asks about a file:// output of an app targeting SDK 22: answers with the file's URI. */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Taps "拍照" and answers the camera request with a w x h photo. */
	static File takePhoto(AttendAddActivity a, int w, int h) throws Exception {
		// Registered before the tap, so the provider call made while the camera intent is prepared
		// has something to reach.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.photo).performClick();
		ShadowActivity s = shadowOf(a);
		Intent camera = s.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo is written to the exact EXTRA_OUTPUT path the activity asked for, because the
		// activity reads the image back from there after the result.
		File f = At.photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
		// A null data intent, as a camera returns when it has written to EXTRA_OUTPUT.
		s.receiveResult(camera, Activity.RESULT_OK, null);
		return f;
	}

	@Test
	public void landscapePhotoIsShownUploadedAndRefreshesList() throws Exception {
		At.login("13800000001", "imgsign");
		At.fix(31.2304, 121.4737);
		final CActivity c = CActivityTest.open();
		// listed returns -1 until the list is fetched, so before counts the records user 1 already
		// has.
		Backend.until(() -> CActivityTest.listed(c) >= 0);
		final int before = CActivityTest.listed(c);
		AttendAddActivity a = open(c);
		assertEquals(CActivityTest.ADDRESS, ((TextView) a.findViewById(R.id.tv_sitename)).getText().toString());
		// 320 x 240 is wider than it is tall, which is the landscape case.
		File photo = takePhoto(a, 320, 240);
		assertNotNull(((ImageView) a.findViewById(R.id.iv_show_big_pic)).getDrawable());
		// After a photo the button text changes to "retake".
		assertEquals("重新拍摄", ((TextView) a.findViewById(R.id.photo)).getText().toString());
		((EditText) a.findViewById(R.id.et_remark)).setText("东门岗");
		a.findViewById(R.id.bt_dowork).performClick();
		// The success toast appears only once the upload has completed, and then the activity
		// finishes itself.
		At.toast("签到成功！");
		assertTrue(a.isFinishing());
		// The server stores images under imgsign/1, built from the attend image path given to
		// login and user 1; the tmb_ copy is the thumbnail.
		File dir = new File(At.server.getDataDir(), "imgsign/1");
		assertTrue(new File(dir, photo.getName()).isFile());
		assertTrue(new File(dir, "tmb_" + photo.getName()).isFile());
		// CActivity's list refreshes asynchronously, hence the wait for exactly one more row.
		Backend.until(() -> CActivityTest.listed(c) == before + 1);
	}

	@Test
	public void publishWithoutPhotoAsksForOne() throws Exception {
		At.login("13800000001", "imgsign");
		At.fix(31.2304, 121.4737);
		AttendAddActivity a = open(CActivityTest.open());
		a.findViewById(R.id.bt_dowork).performClick();
		At.toast("请上传照片。");
	}

	@Test
	public void portraitPhotoReopensCamera() throws Exception {
		At.login("13800000001", "imgsign");
		At.fix(31.2304, 121.4737);
		AttendAddActivity a = open(CActivityTest.open());
		// 240 x 320 is taller than it is wide; the activity rejects it, starts the camera again
		// and shows a toast asking for a landscape shot.
		takePhoto(a, 240, 320);
		Intent again = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.getAction());
		At.toast("请横置相机拍照。。");
	}
}
