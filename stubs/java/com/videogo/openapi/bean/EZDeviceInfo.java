package com.videogo.openapi.bean;

/**
 * Stand-in for the Ezviz SDK's device description: serial, name, status (1 online, 2 offline) and
 * the number of cameras (channels 1..cameraNum).
 */
public class EZDeviceInfo {
	private String deviceSerial, deviceName;
	private int status = 1, cameraNum = 1;

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCameraNum() {
		return cameraNum;
	}

	public void setCameraNum(int cameraNum) {
		this.cameraNum = cameraNum;
	}
}
