/*
 * Checks that one GPS fix given through At.fix reaches AppContext's location and its latitude and
 * longitude strings, sends an mBDLocationRefresh broadcast, and ends up in the local trace table
 * and in the stub backend's trace list.
 */
package com.xj.attend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xj.Backend;
import com.xj.app.AppContext;
import com.xj.db.DatabaseHelper;
import com.xj.stubserver.AttendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {
	@Test
	public void fixReachesAppContextBroadcastTraceTableAndBackend() throws Exception {
		DatabaseHelper db = At.login("13800000001", "");
		// An old trace row, which is expected to be gone after the fix.
		db.execute("insert into trace values(1,1,'2000-01-01 08:00:00','1','2')", new String[0]);
		At.fix(22.5431, 114.0579);
		assertEquals(22.5431, AppContext.getBdlocation().getLatitude(), 1e-9);
		assertEquals("22.5431", AppContext.getLatitude());
		assertEquals("114.0579", AppContext.getLongitude());
		List<Intent> sent = shadowOf(At.app()).getBroadcastIntents();
		assertEquals("mBDLocationRefresh", sent.get(sent.size() - 1).getAction());
		// No trace row whose date string sorts before '2001' remains.
		assertEquals(0, db.getResultList("select * from trace where attenddate < '2001'", new String[0]).size());
		List<HashMap<String, String>> rows = db.getResultList("select userid,longitude from trace where latitude = '22.5431'", new String[0]);
		assertEquals(1, rows.size());
		assertEquals("114.0579", rows.get(0).get("longitude"));
		// The upload to the backend is asynchronous, so trace() is polled.
		Backend.until(() -> trace() != null);
		Map<String, String> t = trace();
		assertEquals("1", t.get("JGID"));
		assertEquals("1", t.get("USERID"));
		assertEquals("114.0579", t.get("longitude"));
	}

	static Map<String, String> trace() {
		// Returns the backend trace with this test's latitude, or null; matching by latitude skips
		// traces left by other fixes.
		for (Map<String, String> t : AttendService.traces(At.server)) {
			if ("22.5431".equals(t.get("latitude"))) {
				return t;
			}
		}
		return null;
	}
}
