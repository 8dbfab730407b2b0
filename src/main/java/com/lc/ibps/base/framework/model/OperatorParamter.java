/*
 * An unchangeable name/value pair for a signature, with a nested builder that collects pairs in
 * the order they are added and returns them as an array for the varargs of IRequestSignature.
 */
package com.lc.ibps.base.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named value that goes into a request signature.
 */
public class OperatorParamter {

	private final String name;

	private final String value;

	public OperatorParamter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public static class Builder {

		private final List<OperatorParamter> paramters = new ArrayList<OperatorParamter>();

		public static Builder create() {
			return new Builder();
		}

		/**
		 * Duplicates are kept, and order counts, since RequestSignature hashes the pairs in array
		 * order.
		 */
		public Builder add(String name, String value) {
			paramters.add(new OperatorParamter(name, value));
			return this;
		}

		public OperatorParamter[] build() {
			// Each build returns a new array of the pairs so far, and the builder can go on adding
			// after it.
			return paramters.toArray(new OperatorParamter[0]);
		}
	}
}
