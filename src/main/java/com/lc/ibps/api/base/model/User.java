package com.lc.ibps.api.base.model;

/**
 * The user that a request runs for.
 */
public class User {

	private final String id;

	private final String fullName;

	/**
	 * Both may be null, as for DefaultNoneUser.
	 */
	public User(String id, String fullName) {
		this.id = id;
		this.fullName = fullName;
	}

	public String getId() {
		return id;
	}

	public String getFullName() {
		return fullName;
	}
}
