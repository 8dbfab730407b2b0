package com.lc.ibps.base.framework.request.signature.impl;

import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.base.framework.request.signature.IRequestSignature;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

/**
 * MD5 digest of the secret key and the name/value pairs.
 */
@Component
public class RequestSignature implements IRequestSignature {

	@Override
	public String signature(String secretKey, OperatorParamter... paramters) {
		StringBuilder builder = new StringBuilder(secretKey);
		for (OperatorParamter paramter : paramters) {
			// Each part is preceded by its length, so no two lists of pairs give the same text.
			append(builder, paramter.getName());
			append(builder, paramter.getValue());
		}
		// 32 lowercase hex characters, from the UTF-8 bytes of the text.
		return DigestUtils.md5DigestAsHex(builder.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void append(StringBuilder builder, String part) {
		// E.g. name "a" and value "bc" add "1:a2:bc"; a null part throws NullPointerException. The
		// length counts chars, not bytes.
		builder.append(part.length()).append(':').append(part);
	}
}
