package com.lc.ibps.base.core.util;

import org.springframework.util.ObjectUtils;

public class BeanUtils {

	/**
	 * Null, an empty string, collection, map or array are empty.
	 */
	public static boolean isNotEmpty(Object obj) {
		// A string of spaces is not empty here, since only its length counts.
		return !ObjectUtils.isEmpty(obj);
	}
}
