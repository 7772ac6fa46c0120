// Stand-in for the Baidu map SDK's initializer: the plain map/geocoder stand-ins need no setup,
// so it only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
