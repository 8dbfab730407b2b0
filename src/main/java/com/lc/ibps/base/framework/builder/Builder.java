/*
 * of takes one instance from the supplier, each with applies its setter to that instance at once
 * and in call order, and build returns that same instance, so one builder yields one object.
 */
package com.lc.ibps.base.framework.builder;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * Fills a new object through its setters, e.g. Builder.of(Model::new).with(Model::setName, name).build().
 */
public class Builder<T> {

	private final T instance;

	private Builder(T instance) {
		this.instance = instance;
	}

	public static <T> Builder<T> of(Supplier<T> supplier) {
		return new Builder<T>(supplier.get());
	}

	public <V> Builder<T> with(BiConsumer<T, V> setter, V value) {
		setter.accept(instance, value);
		return this;
	}

	public T build() {
		return instance;
	}
}
