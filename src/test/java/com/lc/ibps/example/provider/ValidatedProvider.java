package com.lc.ibps.example.provider;

import com.lc.ibps.cloud.entity.APIResult;

import javax.validation.constraints.NotBlank;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example provider with method validation; kept apart, since method validation would also check
 * the @Valid arguments of ExampleProvider, BindingResult or not.
 */
@RestController
@Validated
public class ValidatedProvider {

	@GetMapping("/example/find")
	public APIResult<Object> find(@NotBlank @RequestParam String name) {
		// Reached only for a name with text. An empty one answers 400 with the cause "must not be
		// blank;".
		return ExampleProvider.result("found " + name);
	}
}
