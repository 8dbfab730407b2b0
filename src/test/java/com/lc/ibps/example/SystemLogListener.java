/*
 * Prints each system log event as one info line with the URI, the request attribute uid and the
 * error; ProviderAspectsTest reads these lines from the captured output.
 */
package com.lc.ibps.example;

import com.lc.ibps.base.framework.data.logger.event.SystemLogEvent;
import com.lc.ibps.base.framework.data.logger.event.SystemLogModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the host's log service: logs each system log event instead of saving it.
 */
@Component
public class SystemLogListener {

	private static final Logger logger = LoggerFactory.getLogger(SystemLogListener.class);

	@EventListener
	public void onSystemLog(SystemLogEvent event) {
		SystemLogModel model = event.getModel();
		// Spring's default listeners run in the publishing thread, so the request is still
		// readable; String.valueOf writes "null" when there is no error.
		logger.info("System log: uri={}, user={}, error={}", model.getRequest().getRequestURI(),
				model.getRequest().getAttribute("uid"), String.valueOf(model.getThr()));
	}
}
