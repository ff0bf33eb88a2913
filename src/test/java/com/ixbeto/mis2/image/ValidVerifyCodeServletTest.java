/*
 * Drives the verify-code check through the test server. A browser fetches /signIn, whose body is
 * taken as the issued code, then asks /ValidVerifyCodeServlet and expects {"result":true} or
 * {"result":false}. The code must match ignoring letter case. A changed first character or an
 * added character fails, a newer code replaces the old one, and a browser with no issued code
 * always gets false.
 */
package com.ixbeto.mis2.image;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ixbeto.mis2.util.WebAppServer;

public class ValidVerifyCodeServletTest {

	/**
	 * Inverts each letter's case, e.g. "aB3" becomes "Ab3"; characters without case pass
	 * unchanged.
	 */
	private static String swapCase(String s) {
		StringBuilder r = new StringBuilder();
		for (char c : s.toCharArray()) {
			r.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
		}
		return r.toString();
	}

	@Test
	public void issuedCodeIsAcceptedInAnyLetterCase() throws Exception {
		WebAppServer.Browser b = new WebAppServer.Browser();
		String code = b.get("/signIn");
		assertEquals("{\"result\":true}", b.get("/ValidVerifyCodeServlet?verifyCode=" + swapCase(code)).trim());
		assertEquals("{\"result\":true}", b.get("/ValidVerifyCodeServlet?verifyCode=" + code).trim());
		// Replaces only the first character with '2' or '3', whichever differs from it, so the
		// wrong code differs from the issued one in exactly one place.
		String wrong = (code.charAt(0) == '2' ? "3" : "2") + code.substring(1);
		assertEquals("{\"result\":false}", b.get("/ValidVerifyCodeServlet?verifyCode=" + wrong).trim());
		assertEquals("{\"result\":false}", b.get("/ValidVerifyCodeServlet?verifyCode=" + code + "x").trim());
		// a fresh code replaces the old one
		String next = b.get("/signIn");
		// The fresh code can equal the old one ignoring case, and the old one would then still be
		// accepted, so the check is skipped in that case.
		if (!next.equalsIgnoreCase(code)) {
			assertEquals("{\"result\":false}", b.get("/ValidVerifyCodeServlet?verifyCode=" + code).trim());
		}
	}

	@Test
	public void noCodeIssuedOrNoneSentIsFalse() throws Exception {
		WebAppServer.Browser b = new WebAppServer.Browser();
		// A new browser has no issued code, so any value is false. After /signIn, leaving the
		// parameter out is false as well.
		assertEquals("{\"result\":false}", b.get("/ValidVerifyCodeServlet?verifyCode=abcd").trim());
		b.get("/signIn");
		assertEquals("{\"result\":false}", b.get("/ValidVerifyCodeServlet").trim());
	}
}
