package com.lc.ibps.api.base.model;

/**
 * The user of a request that nobody signed in.
 */
public class DefaultNoneUser extends User {

	public DefaultNoneUser() {
		// Id and full name are null, so getCurrentUserId gives null when nobody signed in.
		super(null, null);
	}
}
