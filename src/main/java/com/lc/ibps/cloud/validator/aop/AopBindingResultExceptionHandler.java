/*
 * Runs around every public method in a provider package and looks for Spring BindingResult
 * arguments. If any of them carries errors, the call is short-circuited. The default messages of
 * all errors across all such arguments are joined into one cause and returned as a BAD_REQUEST
 * APIResult, and the target is never invoked. Otherwise the method runs normally. The
 * aop.validation.open property can switch the check off.
 */
package com.lc.ibps.cloud.validator.aop;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

/**
 * 绑定结果验证错误aop处理
 */
@Aspect
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class AopBindingResultExceptionHandler {
	private static Logger logger = LoggerFactory.getLogger(AopBindingResultExceptionHandler.class);

	@Autowired
	private Environment env;

	@Pointcut("execution(public * com.lc.ibps..*.provider..*.*(..))")
	public void aroud() {

	}

	private boolean isOpen() {
		// Boolean.valueOf treats only "true" in any case as on. A missing property therefore
		// enables the check, and any other value such as "yes" disables it.
		String open = env.getProperty("aop.validation.open","true");
		return Boolean.valueOf(open);
	}

	private String getMethod(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		String className = method.getDeclaringClass().getName();
		return className + "." + method.getName();
	}

	@Around("aroud()")
	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		if(isOpen()) {
			List<BindingResult> results = new ArrayList<>();
			for (Object arg : joinPoint.getArgs()) {
				if (arg instanceof BindingResult) {
					results.add((BindingResult)arg);
				}
			}

			if (results.size() > 0) {

				StringBuilder errBuilder = new StringBuilder();

				for (BindingResult result : results) {
					// hasErrors only gates the debug line. The loop below runs either way and
					// finds nothing on a clean result.
					if(result.hasErrors()) {
						if(logger.isDebugEnabled()) {
							logger.debug("method {} binding result exception starting...", getMethod(joinPoint));
						}
					}
					for (ObjectError error : result.getAllErrors()) {
						if(logger.isDebugEnabled()) {
							logger.debug("error code is {}, message is {}.", error.getCode(),error.getDefaultMessage());
						}
						// Global and field errors alike add "message;", e.g. "name required;age
						// too small;".
						errBuilder.append(error.getDefaultMessage()).append(";");
					}
				}

				// An empty builder means every collected result was clean, so execution falls
				// through to proceed.
				if (errBuilder.length() > 0) {
					APIResult<Object> result = new APIResult<>();
					result.setState(StateEnum.BAD_REQUEST.getCode());
					result.setCause(errBuilder.toString());
					return result;
				}
			}
		}

		return joinPoint.proceed();

	}
}
