/*
 * Wraps android.util.Log so that every level prints only while the static DEBUG flag is set, and
 * setLogOption changes that flag at runtime for all later calls in the process.
 */
package com.xj.util;

import android.util.Log;

public class DebugLog {
	/**
	 * Starts true, so logging stays on until setLogOption(false) is called.
	 */
	private static boolean DEBUG = true; // 这个开关控制是否打印log，需要自行修改的

	public static void setLogOption(boolean bIsPrintLog){
		DEBUG = bIsPrintLog;
	}
	
	private DebugLog()
	{
	}

	@SuppressWarnings("unused")
	public static void debug(String tag, String log)
	{
		if (DEBUG)
			Log.d(tag, log);
	}

	@SuppressWarnings("unused")
	public static void verbose(String tag, String log)
	{
		if (DEBUG)
			Log.v(tag, log);
	}

	@SuppressWarnings("unused")
	public static void warn(String tag, String log)
	{
		if (DEBUG)
			Log.w(tag, log);
	}

	@SuppressWarnings("unused")
	public static void info(String tag, String log)
	{
		if (DEBUG)
			Log.i(tag, log);
	}

	@SuppressWarnings("unused")
	public static void error(String tag, String log)
	{
		if (DEBUG)
			Log.e(tag, log);
	}
}
