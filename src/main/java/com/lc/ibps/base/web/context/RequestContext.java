/*
 * Finds the servlet request of the current thread through Spring's RequestContextHolder.
 */
package com.lc.ibps.base.web.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class RequestContext {

	/**
	 * The request bound to the current thread, null outside a request.
	 */
	public static HttpServletRequest getHttpServletRequest() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// On a thread with no bound request, or with attributes that are not servlet ones, the
		// result is null, which ContextUtil turns into an anonymous user.
		return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
	}
}
