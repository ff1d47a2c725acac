/*
 * Null-safe emptiness checks: a list counts as non-empty when it has at least one element, and a
 * string when it has at least one character left after trimming.
 */
package com.garvavia.download.utils;

import java.util.List;

public class IsNonEmptyUtils {
	public static boolean isList(List list) {
		if (list != null && list.size() > 0) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isString(String str) {
		if (str != null && str.trim() != null && str.trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
