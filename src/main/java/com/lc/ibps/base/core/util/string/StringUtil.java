/*
 * True only when str holds a non-whitespace character, so null, "" and " " all give false.
 */
package com.lc.ibps.base.core.util.string;

import org.springframework.util.StringUtils;

public class StringUtil {

	public static boolean isNotBlank(String str) {
		return StringUtils.hasText(str);
	}
}
