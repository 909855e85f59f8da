package com.calrifen.android.util;

public class StringUtil {

	/**
	 * 字符串为null或""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
