package com.xj;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** SystemClock.sleep really waits (and moves Robolectric's clock), so the app's poll-with-timeout threads give the backend real time. */
@Implements(SystemClock.class)
public class RealSleepClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of losing it.
			Thread.currentThread().interrupt();
		}
		// Also advances Robolectric's clock, so timers due within the sleep fire.
		ShadowPausedSystemClock.sleep(millis);
	}
}
