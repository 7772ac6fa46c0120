/*
 * Keeps a static reference to the running Application, set in onCreate, and initializes the Baidu
 * map SDK with it at startup; getInstance returns null until onCreate has run.
 */
package com.xj.application;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class XjEnvironmentApplication extends Application {

	public boolean m_bKeyRight = true;
	private static XjEnvironmentApplication mInstance = null;
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		SDKInitializer.initialize(this);
	}
	public static XjEnvironmentApplication getInstance() {
	    return mInstance;
	}
}
