/*
 * Checks the answers that the exception advice gives for an invalid body, a blank validated
 * parameter, an oversized upload and a thrown exception. Most of these tests also send a valid
 * call, to show that the provider itself works.
 */
package com.lc.ibps.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.cloud.entity.APIResult;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.LinkedMultiValueMap;

class AdviceExceptionHandlerTest extends ExampleTest {

	@Test
	void invalidBodyNamesEachField() {
		APIResult<?> result = post("/example/save", Map.of("name", ""));
		assertEquals(400, result.getState());
		// Field errors are written as field:message, and each one ends with a semicolon.
		assertEquals("name:must not be blank;", result.getCause());
		assertEquals("x", post("/example/save", Map.of("name", "x")).getMessage());
	}

	@Test
	void blankValidatedParameter() {
		APIResult<?> result = get("/example/find?name=", null);
		assertEquals(400, result.getState());
		// Method validation errors carry no field name, only the message and its semicolon.
		assertEquals("must not be blank;", result.getCause());
	}

	@Test
	void uploadOverMaxFileSizeNamesTheLimits() {
		// 1024 bytes equals max-file-size and is accepted, while 2048 exceeds it and gets 413.
		assertEquals("1024 bytes", upload(1024).getMessage());
		APIResult<?> result = upload(2048);
		assertEquals(413, result.getState());
		assertEquals("max-file-size: 1024B, max-request-size: 10240B", result.getCause());
	}

	@Test
	void thrownExceptionGivesItsMessage() {
		APIResult<?> result = get("/example/fail", null);
		assertEquals(400, result.getState());
		// The exception's message becomes the cause, under the same 400 that validation errors
		// get.
		assertEquals("boom", result.getCause());
	}

	private APIResult<?> upload(int size) {
		LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
		// The filename makes the part go out as a file; without one, the form sends a plain field
		// and MultipartFile cannot bind.
		form.add("file", new ByteArrayResource(new byte[size]) {
			@Override
			public String getFilename() {
				return "file.bin";
			}
		});
		return post("/example/upload", form);
	}
}
