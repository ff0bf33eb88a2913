/*
 * Checks that generateIcon returns the string 0 both for a named fastRP report and for an unknown
 * type with a null name.
 */
package com.ixrotor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GenerateIconTest {
	@Test
	public void answersZeroForEveryReportType() {
		assertEquals("0", GenerateIcon.generateIcon("icon.png", "sales", "fastRP", "/reportmis"));
		assertEquals("0", GenerateIcon.generateIcon("icon.png", null, "unknown", "/reportmis"));
	}
}
