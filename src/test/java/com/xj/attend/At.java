/*
 * Helpers shared by the attendance tests. login signs a seed user in to the stub backend and
 * prepares the local database. fix starts LocalService and feeds it a GPS location. toast, idle
 * and photo wait on toasts or the main looper, or write test images. Every test in this package
 * that needs a location calls login first and then fix.
 */
package com.xj.attend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.xj.Backend;
import com.xj.app.AppContext;
import com.xj.app.LocalService;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Shared bits of the attendance tests: logged-in user 1, fresh attend table, fixes. */
final class At {
	/**
	 * Stub server of the latest login, replaced by each login call; tests read its data directory
	 * to find uploaded or seeded images.
	 */
	static StubServer server;

	/** Logs a seed user in to the stub backend; the local attend/trace tables start empty. */
	static DatabaseHelper login(String mobile, String attendImagePath) throws Exception {
		Backend.login(mobile, "123456");
		server = Backend.server();
		AppContext.setAttendImagePath(attendImagePath);
		DatabaseHelper db = new DatabaseHelper(app());
		// Runs DbUtil's schema update on the helper before the delete, so the trace table that the
		// delete touches is in place.
		DbUtil.updateSQLV2_0_3(db);
		db.execute("delete from trace");
		return db;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts LocalService and gives it a GPS fix through Android's LocationManager. */
	static void fix(double lat, double lng) {
		// A new service is created on each call; it must exist before the location is simulated,
		// or no listener would receive it.
		Robolectric.buildService(LocalService.class).create();
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAccuracy(20);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		// Lets the main looper run the callbacks that the simulated location queued.
		idle();
	}

	static void idle() {
		// Runs main-looper tasks due within the next 50 ms of Robolectric's clock, not real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}


	static void toast(final String text) throws Exception {
		// Polls through Backend.until until the latest toast's text equals text; an earlier toast
		// with the same text also matches.
		Backend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static File photo(File f, int w, int h) throws Exception {
		// Creates missing parent directories, so paths under the server data directory or a camera
		// output path can be written.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank ARGB bitmap of w x h, written as PNG at quality 100; tests only check its
			// size and existence, so .jpg file names do not matter.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
