/*
 * Publishes a system log event for requests that reach a provider method. The around advice runs
 * first and tags the current request. Anonymous users get a marker that suppresses logging, while
 * logged-in users have their id and full name stored as request attributes. After the method
 * returns or throws, a SystemLogEvent is published carrying the request and, on failure, the
 * throwable. A "log.executed" attribute is set at that point, so further provider calls in the
 * same request do not log again.
 */
package com.lc.ibps.cloud.validator.aop;

import com.lc.ibps.api.base.model.DefaultNoneUser;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.builder.Builder;
import com.lc.ibps.base.framework.data.logger.event.SystemLogEvent;
import com.lc.ibps.base.framework.data.logger.event.SystemLogModel;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.context.RequestContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class AopLogHandler {
	@Pointcut("execution(public * com.lc.ibps..*.provider..*.*(..))")
	public void aroud() {

	}

	@Around("aroud()")
	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		// Without a bound request, no attributes are touched and the method simply proceeds.
		if(!isRequestNull()) {
			User user = ContextUtil.getCurrentUser();
			if(user instanceof DefaultNoneUser) {
				RequestContext.getHttpServletRequest().setAttribute("log.executed.0", "0");
			} else {
				// Removing the marker means an earlier anonymous tag on this request no longer
				// suppresses logging once a real user is seen.
				RequestContext.getHttpServletRequest().removeAttribute("log.executed.0");
				RequestContext.getHttpServletRequest().setAttribute("uid", ContextUtil.getCurrentUserId());
				RequestContext.getHttpServletRequest().setAttribute("ufn", ContextUtil.getCurrentUserFullName());
			}
		}
		return joinPoint.proceed();
	}

	@AfterReturning("aroud()")
	public void doAfterReturning() throws Throwable {
		if(isIgnoreUri()) {
			return;
		}
		// Set before publishing, so any later provider call in the same request sees it in
		// isIgnoreUri and returns early.
		RequestContext.getHttpServletRequest().setAttribute("log.executed", "0");
		SystemLogModel model = Builder.of(SystemLogModel::new)
				.with(SystemLogModel::setRequest, RequestContext.getHttpServletRequest()).build();
		AppUtil.publishEvent(new SystemLogEvent(model));

	}

	@AfterThrowing(pointcut = "aroud()", throwing = "e")
	public void doAfterThrowing(JoinPoint joinPoint, Throwable e) {
		if(isIgnoreUri()) {
			return;
		}
		RequestContext.getHttpServletRequest().setAttribute("log.executed", "0");
		SystemLogModel model = Builder.of(SystemLogModel::new)
				.with(SystemLogModel::setRequest, RequestContext.getHttpServletRequest())
				.with(SystemLogModel::setThr, e).build();
		AppUtil.publishEvent(new SystemLogEvent(model));
	}

	/**
	 * Returns true in four cases: there is no request, the user was anonymous, the request was
	 * already logged, or its URI exactly equals an entry of the comma-separated ignore list.
	 * Entries are not trimmed, so "/a, /b" ignores "/a" but not "/b". With the defaults, a request
	 * to /log/log/save is never logged.
	 */
	private boolean isIgnoreUri() {
		if(isRequestNull()) {
			return true;
		}
		String uri = RequestContext.getHttpServletRequest().getRequestURI();
		String ignores = AppUtil.getProperty("com.lc.system.log.ignores", "/log/log/save,/log/log/saveLogs,/log/log/query,/log/log/get");
		String[] ignoreArray = ignores.split(",");
		Set<String> ignoreSet = new HashSet<>(Arrays.asList(ignoreArray));
		// 未登录用户标记及已记录标记
		Object logExecuted0 = RequestContext.getHttpServletRequest().getAttribute("log.executed.0");
		Object logExecuted = RequestContext.getHttpServletRequest().getAttribute("log.executed");
		if(Objects.nonNull(logExecuted0) || Objects.nonNull(logExecuted) || ignoreSet.contains(uri)) {
			return true;
		}

		return false;

	}

	private boolean isRequestNull() {
		HttpServletRequest request = RequestContext.getHttpServletRequest();
		if(Objects.isNull(request)) {
			return true;
		}

		return false;
	}
}
