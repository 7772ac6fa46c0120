package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Ezviz (萤石云) open SDK and the cloud behind it, held in this process.
 * Which devices exist: only those registered to the stand-in cloud with
 * {@link #addDevice(String, EZDeviceInfo, boolean)} under an app key (the account the key belongs
 * to); the test does this explicitly. The SDK answers for the app key given to initLib: without a
 * key every call fails with BaseException (ERROR_NO_APPKEY), an unknown serial with
 * ERROR_NO_DEVICE. {@link #liveStreams()} lists the "serial/camera" streams being played now.
 */
public class EZOpenSDK {
	public static final int ERROR_NO_APPKEY = 10001;
	public static final int ERROR_NO_DEVICE = 20002;

	private static final Map<String, Map<String, EZDeviceInfo>> devices = new LinkedHashMap<String, Map<String, EZDeviceInfo>>();
	private static final Map<String, Set<String>> shared = new LinkedHashMap<String, Set<String>>();
	static final Set<String> streams = Collections.synchronizedSet(new HashSet<String>());
	private static EZOpenSDK instance;

	private final String appKey;

	private EZOpenSDK(String appKey) {
		this.appKey = appKey;
	}

	/** 在云端登记一台设备（shared：在分享给该账号的设备列表中） */
	public static synchronized void addDevice(String appKey, EZDeviceInfo device, boolean isShared) {
		if (!devices.containsKey(appKey)) {
			devices.put(appKey, new LinkedHashMap<String, EZDeviceInfo>());
			shared.put(appKey, new HashSet<String>());
		}
		devices.get(appKey).put(device.getDeviceSerial(), device);
		if (isShared) {
			shared.get(appKey).add(device.getDeviceSerial());
		}
	}

	public static Set<String> liveStreams() {
		synchronized (streams) {
			return new HashSet<String>(streams);
		}
	}

	public static synchronized boolean initLib(Application application, String appKey) {
		instance = new EZOpenSDK(appKey == null ? "" : appKey);
		return !instance.appKey.isEmpty();
	}

	public static synchronized EZOpenSDK getInstance() {
		return instance;
	}

	public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
		synchronized (EZOpenSDK.class) {
			EZDeviceInfo device = account().get(deviceSerial);
			if (device == null) {
				throw new BaseException(ERROR_NO_DEVICE, "device " + deviceSerial + " does not exist");
			}
			return device;
		}
	}

	public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
		synchronized (EZOpenSDK.class) {
			List<EZDeviceInfo> all = new ArrayList<EZDeviceInfo>();
			for (EZDeviceInfo device : account().values()) {
				if (shared.get(appKey).contains(device.getDeviceSerial())) {
					all.add(device);
				}
			}
			int from = Math.min(pageIndex * pageSize, all.size());
			return new ArrayList<EZDeviceInfo>(all.subList(from, Math.min(from + pageSize, all.size())));
		}
	}

	public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
		return new EZPlayer(this, deviceSerial, cameraNo);
	}

	private Map<String, EZDeviceInfo> account() throws BaseException {
		if (appKey.isEmpty()) {
			throw new BaseException(ERROR_NO_APPKEY, "no app key");
		}
		Map<String, EZDeviceInfo> account = devices.get(appKey);
		return account == null ? new LinkedHashMap<String, EZDeviceInfo>() : account;
	}
}
