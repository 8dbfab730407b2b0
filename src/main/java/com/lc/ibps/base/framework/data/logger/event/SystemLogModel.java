package com.lc.ibps.base.framework.data.logger.event;

import javax.servlet.http.HttpServletRequest;

/**
 * What a system log records of a provider call: its request and, when it failed, the error.
 */
public class SystemLogModel {

	/**
	 * The example listener reads this without a null check, so it must be set.
	 */
	private HttpServletRequest request;

	/**
	 * Null when the call succeeded; it is then logged as "null".
	 */
	private Throwable thr;

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public Throwable getThr() {
		return thr;
	}

	public void setThr(Throwable thr) {
		this.thr = thr;
	}
}
