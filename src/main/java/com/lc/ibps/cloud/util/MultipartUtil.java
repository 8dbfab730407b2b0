/*
 * Builds the answer for an upload over the configured multipart limits.
 */
package com.lc.ibps.cloud.util;

import com.lc.ibps.cloud.entity.APIResult;

import org.springframework.boot.autoconfigure.web.servlet.MultipartProperties;
import org.springframework.http.HttpStatus;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

public class MultipartUtil {

	/**
	 * Upload too large: the cause names the configured max-file-size and max-request-size.
	 */
	public static APIResult<Object> createWebMultipartExceptionResult(MultipartProperties multipartProperties, MaxUploadSizeExceededException exception) {
		APIResult<Object> result = new APIResult<Object>();
		// 413 lets clients tell a size failure from the 400 of validation errors.
		result.setState(HttpStatus.PAYLOAD_TOO_LARGE.value());
		// The sizes print in DataSize form, e.g. "max-file-size: 1024B, max-request-size: 10240B";
		// the message stays unset.
		result.setCause("max-file-size: " + multipartProperties.getMaxFileSize() + ", max-request-size: " + multipartProperties.getMaxRequestSize());
		return result;
	}
}
