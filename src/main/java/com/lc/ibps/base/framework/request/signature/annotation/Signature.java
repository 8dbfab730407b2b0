package com.lc.ibps.base.framework.request.signature.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a provider method whose repeated calls are answered without running it again.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Signature {

	/**
	 * Milliseconds that a successful call keeps blocking its repeats in delay mode, e.g. 3000.
	 */
	long value() default 3000;
}
