/*
 * Checks the access filter through the test server. A request with no signed-in user gets status
 * 200 and a script that sends the browser to expire.jsp with the referrer, and that request's
 * session is dropped. A signed-in request, login.jsp and pages under /mis2/test/ pass to a target
 * whose body starts with "reached" and the path.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccessControlFilterTest {

	@Test
	public void signedOutRequestGetsExpiryScriptAndLosesItsSession() throws Exception {
		WebAppServer.Browser b = new WebAppServer.Browser();
		b.get("/signIn");
		// Keeps the session cookie from before the filtered request, so the next request can show
		// that a different one was issued.
		String session = b.cookie;
		b.get("/mis2/main.html");
		assertEquals(200, b.status);
		assertTrue(b.body, b.body.startsWith("<script  type=\"text/javascript\" >"));
		// Only the part up to the port is fixed, so the check does not depend on the port in use.
		assertTrue(b.body, b.body.contains("window.location=\"http://127.0.0.1:"));
		assertTrue(b.body, b.body.contains(WebAppServer.CONTEXT + "/mis2/expire.jsp?path=\"+document.referrer;"));
		assertFalse(b.body.contains("reached"));
		// the old session is gone: the next request is given a new one
		b.get("/signIn");
		assertNotEquals(session, b.cookie);
	}

	@Test
	public void signedInRequestAndExcludedPagesPass() throws Exception {
		WebAppServer.Browser b = new WebAppServer.Browser().signIn("u1");
		b.get("/mis2/main.html");
		assertTrue(b.body, b.body.startsWith("reached " + WebAppServer.CONTEXT + "/mis2/main.html"));

		WebAppServer.Browser out = new WebAppServer.Browser();
		// login.jsp passes the filter and ends in a 404 instead of the expiry script.
		out.get("/mis2/login.jsp");
		assertEquals(404, out.status);
		assertFalse(out.body.contains("expire.jsp"));
		out.get("/mis2/test/page.html");
		assertTrue(out.body, out.body.startsWith("reached " + WebAppServer.CONTEXT + "/mis2/test/page.html"));
		// a page that only resembles an excluded one is still checked
		out.get("/mis2/login2.jsp");
		assertTrue(out.body.contains("expire.jsp"));
	}
}
