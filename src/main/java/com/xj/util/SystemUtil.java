package com.xj.util;

import android.os.Build;

public class SystemUtil {
	/** 系统版本号 */
	public static String getSystemVersion() {
		// This is the release name such as "4.4", not the API level.
		return Build.VERSION.RELEASE;
	}
}
