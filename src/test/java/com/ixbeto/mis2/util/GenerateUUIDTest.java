/*
 * Checks that two calls of GenerateUUID with empty contexts give different 36-character strings of
 * hex digits and dashes, the length of a UUID's text form.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixbeto.report4.usermodel.Context;

import org.junit.Test;

public class GenerateUUIDTest {

	@Test
	public void givesANewIdentifierOnEachCall() {
		GenerateUUID f = new GenerateUUID();
		Object a = f.calculate(new Context(), false), b = f.calculate(new Context(), false);
		assertTrue(String.valueOf(a), a.toString().matches("[0-9a-fA-F-]{36}"));
		assertNotEquals(a, b);
	}
}
