package com.xj.video;

import com.videogo.openapi.EZOpenSDK;
import com.xj.app.AppContext;

/**
 * 萤石云SDK入口
 */
public class EzvizApplication {

	/** 以当前的AppKey初始化并返回萤石云SDK */
	public static EZOpenSDK getOpenSDK() {
		// initLib runs on every call with the current AppKey, so the key must be set before the
		// first call.
		EZOpenSDK.initLib(AppContext.getInstance(), AppContext.getAppKey());
		return EZOpenSDK.getInstance();
	}
}
