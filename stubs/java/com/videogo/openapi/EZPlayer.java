package com.videogo.openapi;

import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Stand-in for the Ezviz SDK's player: real play of one camera of a device of the stand-in cloud
 * (EZOpenSDK). startRealPlay succeeds when the device exists, is online (status 1) and has the
 * camera; the stream then shows in EZOpenSDK.liveStreams() until stopRealPlay or release.
 */
public class EZPlayer {
	private final EZOpenSDK sdk;
	private final String stream, deviceSerial;
	private final int cameraNo;
	private SurfaceHolder holder;

	EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
		this.sdk = sdk;
		this.deviceSerial = deviceSerial;
		this.cameraNo = cameraNo;
		stream = deviceSerial + "/" + cameraNo;
	}

	public void setSurfaceHold(SurfaceHolder holder) {
		this.holder = holder;
	}

	public boolean startRealPlay() {
		try {
			EZDeviceInfo device = sdk.getDeviceInfo(deviceSerial);
			if (holder == null || device.getStatus() != 1 || cameraNo < 1 || cameraNo > device.getCameraNum()) {
				return false;
			}
		} catch (BaseException e) {
			return false;
		}
		EZOpenSDK.streams.add(stream);
		return true;
	}

	public void stopRealPlay() {
		EZOpenSDK.streams.remove(stream);
	}

	public void release() {
		stopRealPlay();
		holder = null;
	}
}
