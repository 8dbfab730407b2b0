package com.lc.ibps.cloud.redis.utils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Static access to the Redis template of the Spring context.
 */
@Component
public class RedisUtil {

	/**
	 * Null until Spring injects the template through the setter, so static use before then fails.
	 */
	public static RedisTemplate<Object, Object> redisTemplate;

	@Autowired
	public void setRedisTemplate(RedisTemplate<Object, Object> redisTemplate) {
		RedisUtil.redisTemplate = redisTemplate;
	}
}
