/*
 * Starts the whole application on a random port and sends requests through TestRestTemplate,
 * decoding every answer as APIResult. Each test gets a property source of its own that outranks
 * all others.
 */
package com.lc.ibps.example;

import com.lc.ibps.cloud.entity.APIResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Runs the example service on a real port; the tests call it as a client would.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
abstract class ExampleTest {

	@Autowired
	TestRestTemplate rest;

	@Autowired
	private ConfigurableEnvironment env;

	/**
	 * The map is cleared after each test, so a switch set in one test never reaches the next.
	 */
	private final Map<String, Object> properties = new HashMap<>();

	/** Sets a property for the running test; the handlers read their switches on each call. */
	void set(String key, String value) {
		properties.put(key, value);
	}

	@BeforeEach
	void addProperties() {
		// addFirst puts these properties ahead of the application's own. The source wraps this
		// same map, so set calls made later in the test still apply.
		env.getPropertySources().addFirst(new MapPropertySource("test", properties));
	}

	@AfterEach
	void removeProperties() {
		// Removed by the name "test" that addFirst registered.
		env.getPropertySources().remove("test");
		properties.clear();
	}

	APIResult<?> get(String uri, String user) {
		HttpHeaders headers = new HttpHeaders();
		if (null != user) {
			// SignInFilter signs in whoever this header names; with no header the call is
			// anonymous.
			headers.set("X-User", user);
		}
		// TestRestTemplate does not throw on 4xx or 5xx, so error answers are decoded into
		// APIResult too.
		return rest.exchange(uri, HttpMethod.GET, new HttpEntity<>(headers), APIResult.class).getBody();
	}

	APIResult<?> post(String uri, Object body) {
		// A Map body goes out as JSON and a MultiValueMap as a multipart form, chosen by the
		// body's type.
		return rest.postForObject(uri, body, APIResult.class);
	}
}
