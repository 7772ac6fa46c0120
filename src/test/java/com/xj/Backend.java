package com.xj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xj.app.AppContext;
import com.xj.db.DatabaseHelper;
import com.xj.db.DbUtil;
import com.xj.stubserver.StubServer;
import com.xj.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test helper: one stub backend per JVM (free port, temp data folder), a login through the app, polling. */
public class Backend {
	private static StubServer server;

	/**
	 * Port 0 lets the stub choose a free port. synchronized keeps concurrent callers from starting
	 * a second server.
	 */
	public static synchronized int start() throws Exception {
		if (server == null) {
			server = StubServer.start(0, Files.createTempDirectory("stubdata").toFile());
		}
		return server.getPort();
	}

	public static StubServer server() throws Exception {
		start();
		return server;
	}

	public static File dataDir() throws Exception {
		return server().getDataDir();
	}

	/** Logs in through MainActivity.loginFunction, as the login page does (LocalService is only asked for);
	 * the toasts it showed are cleared. */
	public static void login(String mobile, String password) throws Exception {
		String base = "http://127.0.0.1:" + start();
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Every address points at the stub. PORT is empty because IP already carries the port, and
		// the app joins the two as they are.
		DbUtil.writeValue("weburl", base + "/", db);
		DbUtil.writeValue("updateurl", "127.0.0.1:" + start() + "/noupdate", db);
		DbUtil.writeValue("IP", base, db);
		DbUtil.writeValue("PORT", "", db);
		// Cleared so that the wait below only sees values set by this login.
		AppContext.setToken("");
		AppContext.setSaltContext("");
		AppContext.setAppKey("");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.loginFunction(mobile, password, "1", "0");
		// A non-empty AppKey is taken as the sign that login has finished.
		until(() -> !AppContext.getAppKey().isEmpty());
		ShadowToast.reset();
	}

	/** Runs the main looper, its clock moving on, until cond holds (at most 10 s). */
	public static void until(Callable<Boolean> cond) throws Exception {
		// Real 50 ms sleeps let the background threads run, and idleFor moves the looper clock by
		// the same step.
		for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
