// Stand-in for the platform's Base64 helper: hands on to java.util.Base64 (standard alphabet),
// strings as UTF-8; null gives null.
package com.ixrotor.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Util {

	public static String Base64Encode(String s) {
		return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Throws IllegalArgumentException when s is not Base64. */
	public static String Base64Decode(String s) {
		return s == null ? null : new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}
}
