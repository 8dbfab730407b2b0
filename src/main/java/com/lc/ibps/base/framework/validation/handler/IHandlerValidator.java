package com.lc.ibps.base.framework.validation.handler;

/**
 * Validates the values of a handler call; afterInvoke releases what validate took once the call ended.
 */
public interface IHandlerValidator<T> {

	HandlerValidationErrors validate(String[] values);

	/**
	 * Call once after each validate, also when the call failed.
	 */
	void afterInvoke();
}
