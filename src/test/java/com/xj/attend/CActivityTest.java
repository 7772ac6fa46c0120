/*
 * Tests CActivity, the sign-in tab with a Baidu map, the address, the date and today's record
 * list. open waits until the address is shown, and signButton returns the map's first child.
 * listed reports the list state: -1 before the fetch, 0 for the no-data view, otherwise the
 * adapter's count. The tests cover the date and map centre, a date taken from a proxied network
 * response, a sign-in without a photo that adds a row, and a failed sign-in against a closed port.
 */
package com.xj.attend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.xj.Backend;
import com.xj.RealSleepClock;
import com.xj.app.AppContext;
import com.xj.ui.CActivity;
import com.xj.xjguardapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class CActivityTest {
	/**
	 * Expected address for the 31.2304, 121.4737 fix used throughout: north latitude and east
	 * longitude printed to six decimals, followed by the hemisphere.
	 */
	static final String ADDRESS = "北纬31.230400 东经121.473700(北半球)";

	static CActivity open() throws Exception {
		final CActivity a = Robolectric.buildActivity(CActivity.class).setup().get();
		// The address is filled in once the location reaches the activity, so a non-empty address
		// marks the screen as ready.
		Backend.until(() -> ((TextView) a.findViewById(R.id.address)).getText().length() > 0);
		return a;
	}

	static View signButton(CActivity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getChildAt(0);
	}

	/** Records listed once the list is fetched (0 for "nodata"), -1 before. */
	static int listed(CActivity a) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		// A visible nodata view wins over the adapter, so an empty fetch reads 0 even if an
		// adapter is set.
		return a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE ? 0 : list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void todayMapAddressAndNoRecords() throws Exception {
		At.login("13800000002", "");
		At.fix(31.2304, 121.4737);
		final CActivity a = open();
		// Pattern u gives the ISO day, 1 for Monday to 7 for Sunday; %7 turns Sunday into 0, and
		// the result indexes the weekday characters, so 7 picks 天.
		String week = "天一二三四五六".charAt(Integer.parseInt(new SimpleDateFormat("u").format(new Date())) % 7) + "";
		assertEquals(new SimpleDateFormat("MM/dd").format(new Date()) + " 星期" + week, ((TextView) a.findViewById(R.id.date)).getText().toString());
		MapStatus status = ((MapView) a.findViewById(R.id.bmapView)).getMap().getMapStatus();
		assertEquals(31.2304, status.target.latitude, 1e-9);
		assertEquals(121.4737, status.target.longitude, 1e-9);
		assertEquals(ADDRESS, ((TextView) a.findViewById(R.id.address)).getText().toString());
		// User 2 has no records, so the fetch ends on the nodata view and the list is hidden.
		Backend.until(() -> listed(a) == 0);
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
	}

	/** The date shown is the network time (a proxy for www.baidu.com answers 2030-01-01); destroy unregisters. */
	@Test
	public void networkDateAndNoReceiverAfterDestroy() throws Exception {
		At.login("13800000002", "");
		At.fix(31.2304, 121.4737);
		// Port 0 picks a free port; the thread below serves every connection it accepts as a
		// minimal HTTP proxy.
		try (final ServerSocket proxy = new ServerSocket(0)) {
			new Thread(() -> {
				try {
					while (true) {
						try (Socket s = proxy.accept()) {
							BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
							// Reads request headers up to the blank line and ignores their
							// content.
							while (!in.readLine().isEmpty()) {
							}
							// Every request gets an empty 200 response whose Date header the
							// activity should display as 01/01 星期二.
							s.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: Tue, 01 Jan 2030 12:00:00 GMT\r\n"
									+ "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
						}
					}
				} catch (IOException e) {
				}
			}).start();
			// Routes the activity's HTTP requests to the local proxy by port; the finally block
			// resets the port.
			System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
			ActivityController<CActivity> c = Robolectric.buildActivity(CActivity.class).setup();
			assertEquals("01/01 星期二", ((TextView) c.get().findViewById(R.id.date)).getText().toString());
			// Destroy must unregister the mAttendRefresh receiver, which the assertion below
			// checks.
			c.pause().stop().destroy();
			assertFalse(shadowOf(At.app()).hasReceiverForIntent(new Intent("mAttendRefresh")));
		} finally {
			// Resets the proxy port after the test, whether the test passed or failed.
			System.setProperty("http.proxyPort", "9");
		}
	}

	@Test
	public void signInWithoutPhotoListsTheRecord() throws Exception {
		At.login("13800000001", "");
		At.fix(31.2304, 121.4737);
		final CActivity a = open();
		Backend.until(() -> listed(a) >= 0);
		final int before = listed(a);
		// With an empty attend image path, the click signs in directly rather than opening
		// AttendAddActivity.
		signButton(a).performClick();
		At.toast("打卡成功!");
		Backend.until(() -> listed(a) == before + 1);
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The new record is row 0 and carries the address of the fix.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(ADDRESS, ((TextView) row.findViewById(R.id.address)).getText().toString());
	}

	@Test
	public void signInFailsWhenBackendDown() throws Exception {
		At.login("13800000001", "");
		At.fix(31.2304, 121.4737);
		final CActivity a = open();
		Backend.until(() -> listed(a) >= 0);
		// The socket closes at once, leaving a port nothing listens on, so the backend calls fail.
		try (ServerSocket s = new ServerSocket(0)) {
			AppContext.setIP("http://127.0.0.1:" + s.getLocalPort());
		}
		signButton(a).performClick();
		At.toast("打卡失败!");
	}
}
