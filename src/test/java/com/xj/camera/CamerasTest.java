/*
 * Tests BActivity, the cameras tab, which lists project cameras from the backend in an expandable
 * list and routes a tap by camera type. Ezviz cameras open EZRealPlayActivity, HM cameras open
 * HmLoginActivity, and unknown types or missing devices show toasts. setUp resets MainApp.treeId,
 * logs user 1 in and registers Ezviz device EZ0001 with two cameras in EZOpenSDK. cameras waits
 * until the list, the no-data view or a toast appears, and tap finds a child by name, clicks it
 * and returns the intent it started. HmLoginTest reuses cameras and tap.
 */
package com.xj.camera;

import static com.xj.Backend.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.xj.Backend;
import com.xj.adapter.Video;
import com.xj.app.AppContext;
import com.xj.RealSleepClock;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.hmvideo.HmLoginActivity;
import com.xj.hmvideo.MainApp;
import com.xj.ui.BActivity;
import com.xj.ui.MainActivity;
import com.xj.video.EZRealPlayActivity;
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

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

/** The cameras tab (BActivity), Ezviz play from it and from the web page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class CamerasTest {

	@Before
	public void setUp() throws Exception {
		// Static state, reset so that one test's value does not carry into the next.
		MainApp.treeId = 0;
		Backend.login("13800000001", "123456");
		EZDeviceInfo d = new EZDeviceInfo();
		d.setDeviceSerial("EZ0001");
		d.setDeviceName("东门");
		d.setCameraNum(2);
		// Registers EZ0001 under AppContext's app key; ezvizDeviceNotFound expects a camera on
		// another device to be reported offline.
		EZOpenSDK.addDevice(AppContext.getAppKey(), d, false);
	}


	/** BActivity once its list (or the no-data view) is shown. */
	static BActivity cameras() throws Exception {
		final BActivity a = Robolectric.buildActivity(BActivity.class).setup().get();
		// Any of three outcomes ends the wait, so a failed fetch does not keep polling until the
		// timeout.
		until(() -> ((ExpandableListView) a.findViewById(R.id.listview)).getExpandableListAdapter() != null
				|| a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null);
		return a;
	}

	/** Taps the camera named name as the user would, returns the activity it starts (or null). */
	static Intent tap(Activity a, String name) throws Exception {
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.listview);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		// Searches every group and child, and taps the first match.
		for (int g = 0; g < ad.getGroupCount(); g++) {
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				if (name.equals(((Video) ad.getChild(g, c)).getDevicename())) {
					// The group must be expanded so the child has a flat list position for
					// performItemClick.
					lv.expandGroup(g);
					int pos = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					lv.performItemClick(null, pos, ad.getChildId(g, c));
					// Waits for either a started activity or a toast; getNextStartedActivity then
					// returns null when only a toast came.
					until(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
					return shadowOf(a).getNextStartedActivity();
				}
			}
		}
		// No camera of that name appears in the list.
		throw new AssertionError(name);
	}

	@Test
	public void listsCamerasGroupedUnderProjects() throws Exception {
		ExpandableListAdapter ad = ((ExpandableListView) cameras().findViewById(R.id.listview)).getExpandableListAdapter();
		// Two projects, each with two cameras, in the stub backend's data for user 1.
		assertEquals(2, ad.getGroupCount());
		assertEquals("东区项目", ad.getGroup(0));
		assertEquals("东门萤石", ((Video) ad.getChild(0, 0)).getDevicename());
		assertEquals("仓库监控", ((Video) ad.getChild(0, 1)).getDevicename());
		assertEquals("西区项目", ad.getGroup(1));
		assertEquals(2, ad.getChildrenCount(1));
	}

	@Test
	public void noCamerasShowsNodata() throws Exception {
		// User 2 has no cameras; this login replaces the one made in setUp.
		Backend.login("13800000002", "123456");
		BActivity a = cameras();
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodata).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.listview).getVisibility());
	}

	@Test
	public void backendFailureToast() throws Exception {
		// Points the backend at a closed free port so the camera fetch fails.
		try (ServerSocket s = new ServerSocket(0)) {
			AppContext.setIP("http://127.0.0.1:" + s.getLocalPort());
		}
		cameras();
		assertEquals("获取项目摄像头失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ezvizCameraPlaysItsChannel() throws Exception {
		Intent i = tap(cameras(), "东门萤石");
		assertEquals(EZRealPlayActivity.class.getName(), i.getComponent().getClassName());
		// The default of 1 differs from the expected 2, so a missing extra fails the check.
		assertEquals(2, i.getIntExtra("camerano", 1));
		ActivityController<EZRealPlayActivity> play = Robolectric.buildActivity(EZRealPlayActivity.class, i).setup();
		// EZ0001/2 is the serial and camera number of the live stream the activity opened; destroy
		// must stop it.
		assertTrue(EZOpenSDK.liveStreams().contains("EZ0001/2"));
		play.pause().stop().destroy();
		assertTrue(!EZOpenSDK.liveStreams().contains("EZ0001/2"));
	}

	@Test
	public void ezvizCameraTappedWhileSharedListStillLoads() throws Exception {
		// Another thread holds the EZOpenSDK class monitor for two real seconds; the tap must
		// still start playback while the SDK is held.
		final CountDownLatch held = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (EZOpenSDK.class) {
				held.countDown();
				SystemClock.sleep(2000);
			}
		}).start();
		// Makes sure the monitor is taken before the cameras tab opens.
		held.await();
		assertEquals(EZRealPlayActivity.class.getName(), tap(cameras(), "东门萤石").getComponent().getClassName());
	}

	@Test
	public void ezvizDeviceNotFound() throws Exception {
		assertEquals(null, tap(cameras(), "西门萤石"));
		assertEquals("设备不在线。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hmCameraGoesToLogin() throws Exception {
		Intent i = tap(cameras(), "西门华迈");
		assertEquals(HmLoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("HM0001", i.getStringExtra("sn"));
	}

	@Test
	public void unknownTypeToast() throws Exception {
		assertEquals(null, tap(cameras(), "仓库监控"));
		assertEquals("未知类型摄像头，请联系管理员。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPagePlayVideo() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		String base = AppContext.getIP();
		for (String[] kv : new String[][] { { "IP", base }, { "PORT", "" }, { "weburl", base + "/" }, { "updateurl", base.substring(7) } }) {
			DbUtil.writeValue(kv[0], kv[1], db);
		}
		final MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// playVideo is the web page's entry point; EZ0001 is registered and EZ0404 is not.
		m.playVideo("EZ0001");
		until(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals(EZRealPlayActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals("EZ0001", AppContext.getDeviceInfo().getDeviceSerial());
		m.playVideo("EZ0404");
		until(() -> "设备不在线。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("设备不在线。", ShadowToast.getTextOfLatestToast());
	}
}
