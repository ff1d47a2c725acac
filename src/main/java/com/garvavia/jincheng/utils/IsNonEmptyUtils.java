/*
 * Null-safe emptiness checks: a list must have at least one element, and a string must not be
 * blank after trim().
 */
package com.garvavia.jincheng.utils;

import java.util.List;

/**
 * Description : 判断返回过来 的 集合 String 等 是不是空指针
 */

public class IsNonEmptyUtils {

	public static boolean isList(List<?> lists) {
		if (lists != null && lists.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isString(String ss) {
		if (ss != null && ss.trim()!= null && ss.trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
