/*
 * Checks how repeats of the @Signature call /example/submit are answered. By default, a repeat
 * sent while the first call runs gets a success answer without running. With
 * aop.method.signature.error.throw it gets a 409, and with aop.method.signature.delay a finished
 * success blocks repeats for the annotation's 1000 ms. A call that threw never blocks its repeats.
 */
package com.lc.ibps.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.cloud.entity.APIResult;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class MethodSignatureTest extends ExampleTest {

	@Test
	void repeatWhileRunningIsNotRun() throws Exception {
		CompletableFuture<APIResult<?>> first = whileRunning("a");
		// Same name and pause as the running call: it returns at once with the plain "success"
		// message, not "submitted a".
		APIResult<?> repeat = get("/example/submit?name=a&pause=1000", null);
		assertEquals(200, repeat.getState());
		assertEquals("success", repeat.getMessage());
		// Another name gives another signature, so it runs while "a" is still running.
		assertEquals("submitted b", get("/example/submit?name=b", null).getMessage());
		assertEquals("submitted a", first.get().getMessage());
		// The first call has ended, so without delay mode the same call runs again.
		assertEquals("submitted a", get("/example/submit?name=a&pause=1000", null).getMessage());
	}

	@Test
	void repeatIsADuplicateWithErrorThrowAndRunsAfterAThrow() throws Exception {
		set("aop.method.signature.error.throw", "true");
		CompletableFuture<APIResult<?>> first = whileRunning("c");
		APIResult<?> repeat = get("/example/submit?name=c&pause=1000", null);
		assertEquals(409, repeat.getState());
		assertEquals("Duplicate request: the same call is still running or has just run.", repeat.getCause());
		first.get();
		// Both calls run and fail alike, since a call that threw leaves nothing to block its
		// repeat.
		assertEquals("failed d", get("/example/submit?name=d&fail=true", null).getCause());
		assertEquals("failed d", get("/example/submit?name=d&fail=true", null).getCause());
	}

	@Test
	void delayModeBlocksRepeatsForTheWindowButNotAfterAThrow() throws Exception {
		set("aop.method.signature.delay", "true");
		assertEquals("submitted e", get("/example/submit?name=e", null).getMessage());
		// Within the 1000 ms of @Signature(1000), a repeat of a finished success is answered
		// without running.
		assertEquals("success", get("/example/submit?name=e", null).getMessage());
		// 1200 ms outlasts the 1000 ms window, so the next repeat runs.
		Thread.sleep(1200);
		assertEquals("submitted e", get("/example/submit?name=e", null).getMessage());
		assertEquals("failed f", get("/example/submit?name=f&fail=true", null).getCause());
		assertEquals("failed f", get("/example/submit?name=f&fail=true", null).getCause());
	}

	/** Starts a call that runs for a second and gives it time to begin. */
	private CompletableFuture<APIResult<?>> whileRunning(String name) throws InterruptedException {
		// The 300 ms sleep lets the call reach the provider before the repeat is sent, and its
		// 1000 ms pause keeps it running through that repeat.
		CompletableFuture<APIResult<?>> call = CompletableFuture.supplyAsync(() -> get("/example/submit?name=" + name + "&pause=1000", null));
		Thread.sleep(300);
		return call;
	}
}
