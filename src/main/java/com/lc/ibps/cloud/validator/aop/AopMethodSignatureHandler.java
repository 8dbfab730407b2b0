/*
 * Rejects repeated calls to provider methods annotated with @Signature by signing each call and
 * checking that signature for uniqueness. The signature is computed from a configured secret, the
 * method's full name and the string form of each non-empty argument, so identical calls yield the
 * same sign. The sign is checked through a unique handler validator and, in delay mode, through a
 * Redis key kept for the annotation's value in milliseconds after the call ends. A repeat gets a
 * result from sendResult instead of running the method. Thread locals hand the per-call state to
 * the after-throwing advice, which releases the validator and key.
 */
package com.lc.ibps.cloud.validator.aop;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.base.framework.request.signature.IRequestSignature;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;
import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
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

/**
 * 请求签名验证重复处理
 */
@Aspect
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class AopMethodSignatureHandler {
	private static Logger logger = LoggerFactory.getLogger(AopMethodSignatureHandler.class);

	@Autowired
	private Environment env;

	@Autowired
	private IRequestSignature requestSignature;

	/**
	 * Inheritable thread locals carry the validator and sign from around to doAfterThrowing on the
	 * same thread. Child threads started during the call also see these values.
	 */
	private ThreadLocal<IHandlerValidator<UniqueHandlerValidation>> uniqueHandlerValidatorLocal = new InheritableThreadLocal<IHandlerValidator<UniqueHandlerValidation>>();

	private ThreadLocal<String> signLocal = new InheritableThreadLocal<String>();

	@Pointcut("execution(public * com.lc.ibps..*.provider..*.*(..))")
	public void aroud() {

	}

	private boolean isOpen(JoinPoint joinPoint) {
		return isOpen() && isSignaturable(joinPoint);
	}

	private boolean isOpen() {
		return env.getProperty("aop.method.signature.open", Boolean.class, true);
	}
	
	private boolean isErrorThrow() {
		return env.getProperty("aop.method.signature.error.throw", Boolean.class, false);
	}

	private boolean isDelay() {
		return env.getProperty("aop.method.signature.delay", Boolean.class, false);
	}

	private boolean isSignaturable(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		Annotation annotation = method.getAnnotation(Signature.class);
		return null!= annotation;
	}

	private String getSecretKey() {
		return env.getProperty("authorization.secret.key.signature", "<signature-secret-key>");
	}

	private String getMethod(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		String className = method.getDeclaringClass().getName();
		return className + "." + method.getName();
	}

	/**
	 * Builds the signing input. The first entry is "method" with Class.methodName, then one entry
	 * per argument named after its parameter. Empty arguments are skipped, so a null argument adds
	 * nothing to the signature.
	 */
	private OperatorParamter[] getOperatorParamters(JoinPoint joinPoint) {
		OperatorParamter.Builder builder = OperatorParamter.Builder.create();
		builder.add("method", getMethod(joinPoint));

		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		Parameter[] parameters = method.getParameters();
		Object[] args = joinPoint.getArgs();
		
		Parameter parameter = null;
		Object arg = null;
		for(int i = 0, len = parameters.length; i < len; i ++) {
			parameter = parameters[i];
			arg = args[i];
			if(BeanUtils.isNotEmpty(arg)) {
				builder.add(parameter.getName(), arg.toString());
			}
		}

		return builder.build();
	}

	@Around("aroud()")
	public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
		IHandlerValidator<UniqueHandlerValidation> uniqueHandlerValidator = null;
		String sign = null;
		boolean isOpen = isOpen(joinPoint);
		if(isOpen) {
			String secretKey = getSecretKey();
			OperatorParamter[] paramters = getOperatorParamters(joinPoint);
			sign = requestSignature.signature(secretKey, paramters);
			if(logger.isDebugEnabled()) {
				logger.debug("signature is starting = {}", sign);
			}

			uniqueHandlerValidator = HandlerValidationUtil.createUniqueHandlerValidator2(sign, "signature", null, null);
			uniqueHandlerValidatorLocal.set(uniqueHandlerValidator);

			HandlerValidationErrors errors = uniqueHandlerValidator
					.validate(new String[] { sign });
			// A failed uniqueness check marks the sign as a duplicate, so the method is not run.
			if (null != errors && errors.hasError()) {
				uniqueHandlerValidatorLocal.remove();
				return sendResult();
			}
			
			if(isDelay()) {
				signLocal.set(sign);
				// setIfAbsent stores the key with no expiry, so it stays while the call runs. A
				// key already present, whether from a running call or from one still within its
				// post-call window, marks a duplicate.
				boolean ifAbsent = RedisUtil.redisTemplate.opsForValue().setIfAbsent(sign,0);
				if(!ifAbsent) {
					logger.error("The time to live for key {} in {}.", sign,RedisUtil.redisTemplate.getExpire(sign,TimeUnit.MILLISECONDS));
					logger.error("The request '{}' is duplicate of {}.", sign,getMethod(joinPoint));
					// The validator was created for this call, so it is released before the early
					// return.
					HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidator);
					uniqueHandlerValidatorLocal.remove();
					signLocal.remove();
					return sendResult();
				}
			}
			
		}

		Object retVal = joinPoint.proceed();

		if(isOpen) {
			HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidator);
			uniqueHandlerValidatorLocal.remove();
			if(logger.isDebugEnabled()) {
				logger.debug("signature is end = {}", sign);
			}

			// The key is not deleted here. Instead its lifetime is set to the annotation value:
			// for example, 3000 gives a 3-second window in which the same call is rejected.
			if(isDelay()) {
				Signature signature = getSignature(joinPoint);
				RedisUtil.redisTemplate.expire(sign,signature.value(), TimeUnit.MILLISECONDS);
				signLocal.remove();
			}
		}

		return retVal;
	}

	/**
	 * 返回信息
	 * @return {}
	 */
	private Object sendResult() {
		if(isErrorThrow()) {
			APIResult<Object> result = new APIResult<Object>();
			result.setState(StateEnum.REQUEST_DUPLICATE.getCode());
			result.setCause(I18nUtil.getMessage("state." + StateEnum.REQUEST_DUPLICATE.getCode()));
			return result;
		} else {
			APIResult<Object> result = new APIResult<Object>();
			result.setState(StateEnum.SUCCESS.getCode());
			result.setMessage("success");
			return result;
		}

	}

	/**
	 * Runs when the target throws, because the code after proceed in around is then skipped. It
	 * releases the validator and, in delay mode, deletes the Redis key so a failed call does not
	 * block a retry.
	 */
	@AfterThrowing(pointcut = "aroud()", throwing = "e")
	public void doAfterThrowing(JoinPoint joinPoint, Throwable e) {
		boolean isOpen = isOpen(joinPoint);
		if(isOpen) {
			HandlerValidationUtil.processAfterInvoke(uniqueHandlerValidatorLocal.get());
			uniqueHandlerValidatorLocal.remove();
			
			if(isDelay()) {
				removeLocal(joinPoint);
			}
		}
	}
	
	private Signature getSignature(JoinPoint joinPoint) {
		MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
		Method method = methodSignature.getMethod();
		return method.getAnnotation(Signature.class);
	}

	private void removeLocal(JoinPoint joinPoint) {
		if(isOpen(joinPoint)) {
			String sign = signLocal.get();
			signLocal.remove();
			if(StringUtil.isNotBlank(sign)) {
				RedisUtil.redisTemplate.delete(sign);
			}
		}
	}
}
