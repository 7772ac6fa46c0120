package com.videogo.errorlayer;

/**
 * Stand-in for the Ezviz SDK's error description (see com.videogo.openapi.EZOpenSDK for the codes
 * the stand-in cloud gives).
 */
public class ErrorInfo {
	public int errorCode;
	public String description;

	public ErrorInfo(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}
}
