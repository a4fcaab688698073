package com.tencent.msdk.tools;

/**
 * 字符串判断工具
 */
public class T {
	/**
	 * @return null 或 "" 时为 true
	 */
	public static boolean ckIsEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
