/*
 * Offers one endpoint for each behaviour of the advice and aspects: a validated body with and
 * without BindingResult, an upload, a call that always throws, and a @Signature call that can be
 * slowed and made to fail. Each success carries its own message, so a test can tell a real run
 * from an answer given without running.
 */
package com.lc.ibps.example.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIResult;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Example provider: each method answers with its own message, so a caller sees whether it ran.
 */
@RestController
@RequestMapping("/example")
public class ExampleProvider {

	@PostMapping("/save")
	public APIResult<Object> save(@Valid @RequestBody Item item) {
		// Without a BindingResult, a blank name makes Spring throw before save runs, and the
		// advice answers it.
		return result(item.getName());
	}

	@PostMapping("/check")
	public APIResult<Object> check(@Valid @RequestBody Item item, BindingResult bindingResult) {
		// With a BindingResult, Spring hands the errors in instead of throwing, and the aspect
		// decides whether check runs.
		return result("checked " + item.getName());
	}

	@PostMapping("/upload")
	public APIResult<Object> upload(@RequestParam MultipartFile file) {
		// Reached only when the file passes the multipart size limits, which are checked while the
		// request is parsed.
		return result(file.getSize() + " bytes");
	}

	@GetMapping("/fail")
	public APIResult<Object> fail() {
		// An unchecked exception, so it reaches the exception advice as it is.
		throw new RuntimeException("boom");
	}

	/**
	 * Sleeps pause milliseconds, so that a repeat can be sent while it runs, then fails on request.
	 */
	@Signature(1000)
	@GetMapping("/submit")
	public APIResult<Object> submit(@RequestParam String name, @RequestParam(defaultValue = "0") long pause,
			@RequestParam(defaultValue = "false") boolean fail) throws InterruptedException {
		Thread.sleep(pause);
		if (fail) {
			// Thrown after the pause, so the call ends as failed and, as the tests show, does not
			// block its repeat.
			throw new IllegalStateException("failed " + name);
		}
		return result("submitted " + name);
	}

	static APIResult<Object> result(String message) {
		APIResult<Object> result = new APIResult<Object>();
		// 200, the value the tests expect as state.
		result.setState(StateEnum.SUCCESS.getCode());
		result.setMessage(message);
		return result;
	}

	public static class Item {

		/**
		 * Null, empty or whitespace-only all fail, so {"name":""} is rejected.
		 */
		@NotBlank
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
