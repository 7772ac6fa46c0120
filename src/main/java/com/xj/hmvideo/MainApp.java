package com.xj.hmvideo;

import com.syrovan.api.HMJni;

/**
 * 华迈SDK及当前登录的服务器、设备树
 */
public class MainApp {
	private static final HMJni jni = new HMJni();
	/**
	 * Both are 0 until assigned. HmPlayActivity passes treeId to openVideo.
	 */
	public static int serverId = 0;
	public static int treeId = 0;

	public static HMJni getJni() {
		return jni;
	}
}
