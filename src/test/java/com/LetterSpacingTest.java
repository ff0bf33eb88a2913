/*
 * Checks that calc returns 0 for a four-character title with these arguments.
 */
package com;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LetterSpacingTest {

	@Test
	public void addsNoSpaceBeforeAnyCharacter() {
		assertEquals(0, new LetterSpacing().calc(2, "报表标题", 5, 4));
	}
}
