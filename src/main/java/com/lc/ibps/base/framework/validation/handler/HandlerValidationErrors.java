/*
 * Collects the messages of one validation run; hasError turns true with the first addError.
 */
package com.lc.ibps.base.framework.validation.handler;

import java.util.ArrayList;
import java.util.List;

public class HandlerValidationErrors {

	private final List<String> errors = new ArrayList<String>();

	public void addError(String error) {
		errors.add(error);
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}
}
