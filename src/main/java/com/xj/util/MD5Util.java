package com.xj.util;

import java.security.MessageDigest;

public class MD5Util {
	/** MD5 摘要，32位小写十六进制 */
	public static String MD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// "& 0xff" maps a negative byte to 0-255, so each byte gives exactly two digits; -1
			// gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
