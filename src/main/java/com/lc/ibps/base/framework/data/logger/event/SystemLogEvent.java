package com.lc.ibps.base.framework.data.logger.event;

import org.springframework.context.ApplicationEvent;

/**
 * Published for each logged provider call; the host's log service listens for it.
 */
public class SystemLogEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public SystemLogEvent(SystemLogModel model) {
		super(model);
	}

	public SystemLogModel getModel() {
		// The cast holds because the only constructor takes a SystemLogModel as the source.
		return (SystemLogModel) getSource();
	}
}
