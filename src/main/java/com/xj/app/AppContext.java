package com.xj.app;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.xj.application.XjEnvironmentApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用上下文：登录后的会话值与已打开的界面
 */
public class AppContext extends XjEnvironmentApplication {
	/**
	 * Set in onCreate, so getInstance returns null until the application object has been created.
	 */
	private static AppContext instance;
	/**
	 * Only addActivity adds to this list, and exit is the only place that empties it.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 结束所有已打开的界面 */
	public void exit() {
		// Activities that are already finishing are skipped, so finish is not called on them
		// twice.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop rather than inside it, so the list is not changed while it is
		// being iterated.
		activityList.clear();
	}

	/**
	 * Session values are static and start as "" until a setter stores something else. Reads made
	 * before login therefore get "", not null.
	 */
	private static String mUserId = "";
	public static void setUserId(String value) {
		mUserId = value;
	}
	public static String getUserId_2() {
		return mUserId;
	}

	/**
	 * LocalService joins getIP() and getPORT() directly in front of a service path. Any separator
	 * must already be part of these two values.
	 */
	private static String mIP = "";
	public static String getIP() {
		return mIP;
	}
	public static void setIP(String value) {
		mIP = value;
	}

	private static String mPORT = "";
	public static String getPORT() {
		return mPORT;
	}
	public static void setPORT(String value) {
		mPORT = value;
	}

	private static String mWBUrl = "";
	public static String getWBUrl() {
		return mWBUrl;
	}
	public static void setWBUrl(String value) {
		mWBUrl = value;
	}

	private static String mAppId = "";
	public static String getAppId() {
		return mAppId;
	}
	public static void setAppId(String value) {
		mAppId = value;
	}

	private static String mUpdateUrl = "";
	public static String getUpdateUrl() {
		return mUpdateUrl;
	}
	public static void setUpdateUrl(String value) {
		mUpdateUrl = value;
	}

	private static String mVersion = "";
	public static String getVersion() {
		return mVersion;
	}
	public static void setVersion(String value) {
		mVersion = value;
	}

	private static String mAttendImagePath = "";
	public static String getAttendImagePath() {
		return mAttendImagePath;
	}
	public static void setAttendImagePath(String value) {
		mAttendImagePath = value;
	}

	private static String mYsstr = "";
	public static String getYsstr() {
		return mYsstr;
	}
	public static void setYsstr(String value) {
		mYsstr = value;
	}

	private static String mHmurl = "";
	public static String getHmurl() {
		return mHmurl;
	}
	public static void setHmurl(String value) {
		mHmurl = value;
	}

	private static String mJgid = "";
	public static String getJgid() {
		return mJgid;
	}
	public static void setJgid(String value) {
		mJgid = value;
	}

	private static String mRoletype = "";
	public static String getRoletype() {
		return mRoletype;
	}
	public static void setRoletype(String value) {
		mRoletype = value;
	}

	private static String mBattend = "";
	public static String getBattend() {
		return mBattend;
	}
	public static void setBattend(String value) {
		mBattend = value;
	}

	private static String mMobile = "";
	public static String getMobile() {
		return mMobile;
	}
	public static void setMobile(String value) {
		mMobile = value;
	}

	private static String mPassword = "";
	public static String getPassword() {
		return mPassword;
	}
	public static void setPassword(String value) {
		mPassword = value;
	}

	private static String mSaltContext = "";
	public static String getSaltContext() {
		return mSaltContext;
	}
	public static void setSaltContext(String value) {
		mSaltContext = value;
	}

	private static String mToken = "";
	public static String getToken() {
		return mToken;
	}
	public static void setToken(String value) {
		mToken = value;
	}

	private static String mAppKey = "";
	public static String getAppKey() {
		return mAppKey;
	}
	public static void setAppKey(String value) {
		mAppKey = value;
	}

	private static String mSecret = "";
	public static String getSecret() {
		return mSecret;
	}
	public static void setSecret(String value) {
		mSecret = value;
	}

	private static String mLatitude = "";
	public static String getLatitude() {
		return mLatitude;
	}
	public static void setLatitude(String value) {
		mLatitude = value;
	}

	private static String mLongitude = "";
	public static String getLongitude() {
		return mLongitude;
	}
	public static void setLongitude(String value) {
		mLongitude = value;
	}

	/**
	 * The flags stay false until they are set.
	 */
	private static boolean mVedioflag = false;
	public static boolean getVedioflag() {
		return mVedioflag;
	}
	public static void setVedioflag(boolean value) {
		mVedioflag = value;
	}

	private static boolean mAttendflag = false;
	public static boolean getAttendflag() {
		return mAttendflag;
	}
	public static void setAttendflag(boolean value) {
		mAttendflag = value;
	}

	private static boolean mMyflag = false;
	public static boolean getMyflag() {
		return mMyflag;
	}
	public static void setMyflag(boolean value) {
		mMyflag = value;
	}

	/**
	 * Null until setDeviceInfo runs. EZRealPlayActivity reads the device serial from it, so it
	 * must be set before that screen opens.
	 */
	private static EZDeviceInfo mDeviceInfo = null;
	public static EZDeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}
	public static void setDeviceInfo(EZDeviceInfo value) {
		mDeviceInfo = value;
	}

	/**
	 * Starts as an empty location object. LocalService replaces it on every location fix.
	 */
	private static BDLocation mBdlocation = new BDLocation();
	public static BDLocation getBdlocation() {
		return mBdlocation;
	}
	public static void setBdlocation(BDLocation value) {
		mBdlocation = value;
	}
}
