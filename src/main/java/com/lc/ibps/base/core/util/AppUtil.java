/*
 * Keeps the Spring context in a static field that Spring sets when it creates this bean, so static
 * helpers can publish events and read properties; each static call needs that step done first.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.stereotype.Component;

/**
 * Static access to the running Spring context, which Spring hands in.
 */
@Component
public class AppUtil implements ApplicationContextAware {

	static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static void publishEvent(ApplicationEvent event) {
		context.publishEvent(event);
	}

	public static String getProperty(String key, String defaultValue) {
		// Reads the environment on every call, so a property source added later, as the tests do,
		// is seen at once.
		return context.getEnvironment().getProperty(key, defaultValue);
	}
}
