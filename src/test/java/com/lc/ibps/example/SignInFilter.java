package com.lc.ibps.example;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.web.context.ContextUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Stand-in for the host's sign-in service, which is not part of this library: it signs in the
 * user named in the X-User header, with no check at all. Without the header the request is anonymous.
 */
@Component
public class SignInFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		// An empty header still signs in a user, with an empty name.
		String name = request.getHeader("X-User");
		if (null != name) {
			// Id and full name are both the header value, e.g. alice.
			ContextUtil.setCurrentUser(new User(name, name));
		}
		// Called in both cases, so anonymous requests reach the providers too.
		chain.doFilter(request, response);
	}
}
