package com.lc.ibps.base.framework.validation.handler;

import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;

public class HandlerValidationUtil {

	/**
	 * A validator that holds each value under name while its call runs; value and the last two
	 * arguments are not used by it.
	 */
	public static IHandlerValidator<UniqueHandlerValidation> createUniqueHandlerValidator2(String value, String name, Object arg2, Object arg3) {
		// A new validator on each call, since each one tracks only the keys it took.
		return new UniqueHandlerValidation(name);
	}

	public static void processAfterInvoke(IHandlerValidator<?> validator) {
		// Must run after every validate, failed ones too, or the held values stay blocked for
		// good.
		validator.afterInvoke();
	}
}
