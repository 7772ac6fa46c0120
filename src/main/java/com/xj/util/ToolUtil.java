package com.xj.util;

import java.security.MessageDigest;

public class ToolUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** SHA1 摘要，小写十六进制 */
	public static String SHA1(String str) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		// Uses MD5Util's lowercase hex, which gives 40 characters for the 20-byte digest.
		return MD5Util.toHex(digest.digest(str.getBytes("UTF-8")));
	}

	/** 去掉字符串中所有的子串 */
	public static String eliminateSubStr(String str, String sub) {
		return str.replace(sub, "");
	}
}
