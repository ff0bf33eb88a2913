/*
 * Checks that HttpContext keeps values per thread. Another thread does not see this thread's
 * "user", and its own put leaves this thread's value alone. release clears this thread's values
 * and its request.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HttpContextTest {

	@Test
	public void valuesBelongToTheirThreadAndReleaseClearsThem() throws Exception {
		HttpContext.put("user", "u1");
		final Object[] seen = new Object[1];
		Thread other = new Thread() {
			public void run() {
				seen[0] = HttpContext.get("user");
				HttpContext.put("user", "u2");
			}
		};
		other.start();
		// join makes the other thread's write to seen visible here before it is checked.
		other.join();
		assertNull(seen[0]);
		assertEquals("u1", HttpContext.get("user"));
		HttpContext.release();
		assertNull(HttpContext.get("user"));
		assertNull(HttpContext.getHttpRequest());
	}
}
