package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.model.DefaultNoneUser;
import com.lc.ibps.api.base.model.User;

import javax.servlet.http.HttpServletRequest;

public class ContextUtil {

	private static final String CURRENT_USER = ContextUtil.class.getName() + ".currentUser";

	/**
	 * Called by the sign-in step. The user is kept as a request attribute, so it ends with its
	 * request and never passes to the next request of a reused thread.
	 */
	public static void setCurrentUser(User user) {
		// Throws NullPointerException outside a request, where RequestContext gives null.
		RequestContext.getHttpServletRequest().setAttribute(CURRENT_USER, user);
	}

	/**
	 * The user signed in for the current request, a DefaultNoneUser when none was.
	 */
	public static User getCurrentUser() {
		HttpServletRequest request = RequestContext.getHttpServletRequest();
		// Outside a request, or when nobody signed in, the answer is a DefaultNoneUser, never
		// null.
		Object user = null == request ? null : request.getAttribute(CURRENT_USER);
		return user instanceof User ? (User) user : new DefaultNoneUser();
	}

	public static String getCurrentUserId() {
		// Null for an anonymous request.
		return getCurrentUser().getId();
	}

	public static String getCurrentUserFullName() {
		return getCurrentUser().getFullName();
	}
}
