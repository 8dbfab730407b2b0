/*
 * Checks two aspects. A provider that takes a BindingResult is not run when binding found errors,
 * unless aop.validation.open is false. One system log event is published per call of a signed-in
 * user, carrying any error the call threw; anonymous calls and URIs in com.lc.system.log.ignores
 * are not logged.
 */
package com.lc.ibps.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class ProviderAspectsTest extends ExampleTest {

	@Test
	void bindingResultErrorsSkipTheMethodUnlessSwitchedOff() {
		APIResult<?> result = post("/example/check", Map.of("name", ""));
		assertEquals(400, result.getState());
		// check does not run; the errors come back as 400, with message and semicolon and no field
		// name.
		assertEquals("must not be blank;", result.getCause());
		assertEquals("checked x", post("/example/check", Map.of("name", "x")).getMessage());
		set("aop.validation.open", "false");
		// With the switch off, check runs despite the blank name, so the message is "checked "
		// followed by nothing.
		assertEquals("checked ", post("/example/check", Map.of("name", "")).getMessage());
	}

	@Test
	void signedInCallLogsOnceWithItsError(CapturedOutput output) {
		// The listener takes the user from the request attribute uid, so alice here shows the
		// signed-in id was stored there; a successful call logs error=null.
		assertEquals(List.of("uri=/example/find, user=alice, error=null"),
				logged(output, () -> get("/example/find?name=x", "alice")));
		// The error is written by String.valueOf: the exception's class name, then its message.
		assertEquals(List.of("uri=/example/fail, user=alice, error=java.lang.RuntimeException: boom"),
				logged(output, () -> get("/example/fail", "alice")));
	}

	@Test
	void anonymousOrIgnoredCallLogsNothing(CapturedOutput output) {
		assertEquals(List.of(), logged(output, () -> get("/example/find?name=x", null)));
		set("com.lc.system.log.ignores", "/example/find");
		// The URI is on the ignore list, so even a signed-in call is skipped.
		assertEquals(List.of(), logged(output, () -> get("/example/find?name=x", "alice")));
	}

	/** What the example's log listener wrote during the call. */
	private List<String> logged(CapturedOutput output, Runnable call) {
		// CapturedOutput holds everything the test printed, so only text after this offset counts.
		int from = output.getOut().length();
		call.run();
		// 12 is the length of "System log: ", so each entry starts right after that prefix.
		return output.getOut().substring(from).lines().filter(line -> line.contains("System log: "))
				.map(line -> line.substring(line.indexOf("System log: ") + 12)).collect(Collectors.toList());
	}
}
