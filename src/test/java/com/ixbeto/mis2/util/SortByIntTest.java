/*
 * Checks that SortByInt orders numeric strings by value rather than text, so 9 comes before 10,
 * and compares "" with 5 and 07 with 7 as equal.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SortByIntTest {

	@SuppressWarnings("unchecked")
	@Test
	public void comparesNumbersNotTextAndEmptyAsEqual() {
		List<String> l = new ArrayList<String>(Arrays.asList("10", "9", "-1", "100"));
		Collections.sort(l, new SortByInt());
		assertEquals(Arrays.asList("-1", "9", "10", "100"), l);
		assertEquals(0, new SortByInt().compare("", "5"));
		assertEquals(0, new SortByInt().compare("07", "7"));
	}
}
