/*
 * Checks ParamUtil.isNull: null, the empty string and the word null with spaces around it count as
 * missing, but a single space, a longer word and the integer 0 do not.
 */
package com.ixrotor.report.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ParamUtilTest {

	@Test
	public void nullEmptyAndTheWordNullAreMissing() {
		assertTrue(ParamUtil.isNull(null));
		assertTrue(ParamUtil.isNull(""));
		assertTrue(ParamUtil.isNull(" NULL "));
		assertFalse(ParamUtil.isNull(" "));
		assertFalse(ParamUtil.isNull("nullable"));
		assertFalse(ParamUtil.isNull(0));
	}
}
