package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/**
 * Stand-in for the Ezviz SDK's checked exception: a failed cloud call, carrying its ErrorInfo.
 */
public class BaseException extends Exception {
	private final ErrorInfo info;

	public BaseException(int errorCode, String description) {
		super(description + " (" + errorCode + ")");
		info = new ErrorInfo(errorCode, description);
	}

	public Object getObject() {
		return info;
	}
}
