/*
 * Turns exceptions thrown from controllers into an APIResult response body, with Spring choosing
 * the handler by exception type. Validation failures, whether on bound request bodies or on method
 * constraints, are flattened into one semicolon-terminated cause string with state 400. Oversized
 * uploads are handed to MultipartUtil along with the configured multipart limits. Any other
 * exception falls through to a catch-all that reports its message. The 400 is carried in the
 * body's state, and none of the handlers sets the HTTP status itself.
 */
package com.lc.ibps.cloud.validator.advice;

import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.util.MultipartUtil;

import java.util.Enumeration;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.servlet.MultipartProperties;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

@ControllerAdvice
public class AdviceExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger(AdviceExceptionHandler.class);

	/**
	 * Configured multipart limits, passed through so the upload-size result can be built from
	 * them.
	 */
	@Autowired
	private MultipartProperties multipartProperties;

	/**
	 * Each field error adds "field:message;", so errors on name and age give e.g. "name:must not
	 * be null;age:must be positive;". Object-level errors of the binding result are left out,
	 * because only getFieldErrors is read.
	 */
	@ExceptionHandler(MethodArgumentNotValidException.class)
	@ResponseBody
	public APIResult<Object> handleMethodArgumentNotValidException(MethodArgumentNotValidException exception) {
		if(logger.isDebugEnabled()) {
			logger.debug("Handle method argument not valid exception...");
		}
		APIResult<Object> result = new APIResult<Object>();
		result.setState(HttpStatus.BAD_REQUEST.value());
		StringBuilder errBuilder = new StringBuilder();
		BindingResult bindingResult = exception.getBindingResult();
		for (int i = 0; i < bindingResult.getFieldErrors().size(); i++) {
			FieldError fieldError = bindingResult.getFieldErrors().get(i);
			if(logger.isDebugEnabled()) {
				logger.debug("Message field is {}, message is {}.", fieldError.getField(),fieldError.getDefaultMessage());
			}
			errBuilder.append(fieldError.getField()).append(":").append(fieldError.getDefaultMessage()).append(";");
		}
		
		result.setCause(errBuilder.toString());
		return result;
	}
	
	/**
	 * 数据验证异常
	 * @param exception
	 * @return
	 */
	@ExceptionHandler(ConstraintViolationException.class)
	@ResponseBody
	public APIResult<Object> handleValidatorException(ConstraintViolationException exception) {
		if(logger.isDebugEnabled()) {
			logger.debug("Handle constraint violation exception...");
		}
		APIResult<Object> result = new APIResult<Object>();
		result.setState(HttpStatus.BAD_REQUEST.value());
		Set<ConstraintViolation<?>> violations = exception.getConstraintViolations();
		StringBuilder errBuilder = new StringBuilder();
        // Only the resolved message is kept, not the property path or the template. The order
        // follows the set's iteration, so the cause does not say which field failed.
        for (ConstraintViolation<?> item : violations) {
        	String messagetemplate = item.getMessageTemplate();
        	String message = item.getMessage();
        	if(logger.isDebugEnabled()) {
        		logger.debug("Message template key is {}, message is {}.", messagetemplate, message);
        	}
        	errBuilder.append(message).append(";");
		}
        result.setCause(errBuilder.toString());
		return result;
	}
	
	/**
	 * 文件上传超过限制异常
	 * @param exception
	 * @return {}
	 */
	@ExceptionHandler(MaxUploadSizeExceededException.class)
	@ResponseBody
	public APIResult<Object> handleException(MaxUploadSizeExceededException exception) {
		if(logger.isDebugEnabled()) {
			logger.debug("Handle MaxUploadSizeExceededException...");
		}
		APIResult<Object> result = MultipartUtil.createWebMultipartExceptionResult(multipartProperties, exception);
		logger.error("Global MaxUploadSizeExceededException:", exception);
		return result;
	}

	/**
	 * Spring prefers the handler whose exception type is closest, so this one receives only
	 * exceptions not matched by the three above.
	 */
	@ExceptionHandler(Exception.class)
	@ResponseBody
	public APIResult<Object> handleException(Exception exception) {
		if(logger.isDebugEnabled()) {
			logger.debug("Handle Exception...");
		}
		HttpServletRequest request = RequestContext.getHttpServletRequest();
		Enumeration<String> parameterNames = request.getParameterNames();
		if(logger.isDebugEnabled()) {
			logger.debug("{}", parameterNames);
		}
		APIResult<Object> result = new APIResult<Object>();
		result.setState(HttpStatus.BAD_REQUEST.value());
		// A null exception yields the literal cause "Non". An exception without a message gives a
		// null cause.
		result.setCause(null==exception ? "Non" : exception.getMessage());
		logger.error("Global Exception:", exception);
		return result;
	}
}
