package com.xj;

import com.xj.app.AppContext;
import com.xj.stubserver.StubServer;
import com.xj.util.DESHelper;
import com.xj.util.StrUtil;
import com.xj.util.ToolUtil;
import com.xj.util.WebServiceData;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Test helper: one stub backend per JVM (free port, temp data folder) and a login against it as the app does it. */
public class Backend {
	private static StubServer server;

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

	/** Logs in like MainActivity's LoginAsyncTask + SystemSettingAsyncTask (without LocalService). */
	public static void login(String mobile, String password) throws Exception {
		AppContext.setIP("http://127.0.0.1:" + start());
		AppContext.setPORT("");
		AppContext.setToken("");
		AppContext.setSaltContext("");
		String pwd = ToolUtil.SHA1(password);
		List<HashMap<String, String>> user = new WebServiceData(RuntimeEnvironment.getApplication(), "http://tempuri.org/",
				AppContext.getIP() + "/Services/Login.svc", "http://tempuri.org/ILogin/doLoginByRoleType")
				.getWebServiceDataFromOnePoint("doLoginByRoleType", args("mobile", mobile, "pwd", pwd, "roleType", "1"));
		if (user.size() != 1) {
			throw new IllegalStateException("login failed for " + mobile);
		}
		AppContext.setUserId(user.get(0).get("USERID"));
		AppContext.setJgid(user.get(0).get("JGID"));
		AppContext.setRoletype("1");
		AppContext.setBattend(user.get(0).get("battend"));
		AppContext.setMobile(mobile);
		AppContext.setPassword(pwd);
		for (HashMap<String, String> m : new WebServiceData(RuntimeEnvironment.getApplication(), "http://tempuri.org/",
				AppContext.getIP() + "/Services/Master.svc", "http://tempuri.org/IMaster/getMaster")
				.getWebServiceData("getMaster", args("JGID", AppContext.getJgid()))) {
			if ("ys".equals(m.get("Key"))) {
				List<String> ys = StrUtil.halfCut(DESHelper.decryptECB(m.get("Value"), AppContext.getSaltContext().substring(98, 122)));
				List<String> ys1 = StrUtil.halfCut(ys.get(0)), ys2 = StrUtil.halfCut(ys.get(1));
				AppContext.setAppKey(ys2.get(0) + ys1.get(0));
				AppContext.setSecret(ys1.get(1) + ys2.get(1));
			} else if ("S029".equals(m.get("Key"))) {
				AppContext.setHmurl(m.get("Value"));
			} else if ("S041".equals(m.get("Key"))) {
				AppContext.setAttendImagePath(m.get("Value"));
			}
		}
	}

	private static List<HashMap<String, String>> args(String... kv) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < kv.length; i += 2) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put(kv[i], kv[i + 1]);
			list.add(m);
		}
		return list;
	}

	/** Runs the main looper, its clock moving on, until cond holds (at most 10 s). */
	public static void until(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
