package com.lc.ibps.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Example service: scans com.lc.ibps as a real service does, so the advice and the aspects are
 * created by Spring and wrap the providers of com.lc.ibps.example.provider.
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class ExampleApplication {

	public static void main(String[] args) {
		// The tests start this class through @SpringBootTest, which finds it in their package.
		SpringApplication.run(ExampleApplication.class, args);
	}
}
