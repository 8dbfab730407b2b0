package com.lc.ibps.base.core.util;

import org.springframework.context.i18n.LocaleContextHolder;

public class I18nUtil {

	/**
	 * The text of key from the context's MessageSource (messages.properties) in the current locale.
	 */
	public static String getMessage(String key) {
		// Needs the context from AppUtil, so it cannot be used before Spring starts.
		return AppUtil.context.getMessage(key, null, LocaleContextHolder.getLocale());
	}
}
