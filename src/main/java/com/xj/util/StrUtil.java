package com.xj.util;

import java.util.ArrayList;
import java.util.List;

public class StrUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 是否全为数字 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** 将字符串对半拆分，前一半为 length/2 个字符 */
	public static List<String> halfCut(String str) {
		List<String> list = new ArrayList<String>();
		// For odd lengths the extra character goes to the second half: "abcde" gives "ab" and
		// "cde".
		int half = str.length() / 2;
		list.add(str.substring(0, half));
		list.add(str.substring(half));
		return list;
	}
}
