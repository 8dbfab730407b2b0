package com.lc.ibps.api.base.constants;

import org.springframework.http.HttpStatus;

/**
 * Answer states; the codes are the HTTP status codes of the same meaning.
 */
public enum StateEnum {

	SUCCESS(HttpStatus.OK.value()),
	BAD_REQUEST(HttpStatus.BAD_REQUEST.value()),
	/**
	 * 409; the state of a repeated call when duplicates are reported as errors.
	 */
	REQUEST_DUPLICATE(HttpStatus.CONFLICT.value());

	private final int code;

	StateEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
