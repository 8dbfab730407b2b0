/*
 * validate claims name:value keys in one set shared by every instance and records the keys this
 * instance won, and afterInvoke releases exactly those. A value is reported while any holder keeps
 * it, including this instance, so a value repeated within one array is an error too. Each validate
 * must be followed by afterInvoke on the same instance, or its keys stay blocked.
 */
package com.lc.ibps.base.framework.validation.handler.impl;

import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unique check: a value is an error while another validator holds it under the same name.
 */
public class UniqueHandlerValidation implements IHandlerValidator<UniqueHandlerValidation> {

	private static final Set<String> HELD = ConcurrentHashMap.newKeySet();

	private final String name;

	private final List<String> taken = new ArrayList<String>();

	public UniqueHandlerValidation(String name) {
		this.name = name;
	}

	@Override
	public HandlerValidationErrors validate(String[] values) {
		HandlerValidationErrors errors = new HandlerValidationErrors();
		for (String value : values) {
			String key = name + ":" + value;
			// add is atomic, so when two threads claim the same key, e.g. "code:A1" for name
			// "code" and value "A1", only one wins.
			if (HELD.add(key)) {
				taken.add(key);
			} else {
				errors.addError(name + " '" + value + "' is duplicate");
			}
		}
		return errors;
	}

	@Override
	public void afterInvoke() {
		// Only keys this instance won are removed, so a validator that found a duplicate does not
		// free the holder's key.
		HELD.removeAll(taken);
		taken.clear();
	}
}
