package com.xj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.xj.stubserver.StubServer;
import com.xj.ui.MainTabActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the stub backend on this machine and the manifest's launcher activity
 * under Robolectric, then prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// The port comes from the "port" system property and defaults to 9082. Data in
		// target/stub-data is kept between runs.
		StubServer server = StubServer.start(Integer.getInteger("port", 9082), new File("target/stub-data"));
		System.out.println("stub backend: http://127.0.0.1:" + server.getPort() + "/");
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Runs pending main-looper work, so the printed tree shows the state after the first tab
		// has started.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen of " + tab.getClass().getName() + ":");
		print(tab.getWindow().getDecorView(), "  ");
		// Only the next started activity is reported, and only if there is one.
		Intent next = shadowOf(tab).getNextStartedActivity();
		if (next != null) {
			System.out.println("then opened: " + next.getComponent().getClassName());
		}
		server.stop();
	}

	private static void print(View view, String indent) {
		// Invisible and gone views are skipped together with their children, so only what is on
		// screen gets printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			// getResourceEntryName gives the id's name without the package or type.
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof WebView) {
			line += " url=" + shadowOf((WebView) view).getLastLoadedUrl();
		}
		System.out.println(indent + line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
