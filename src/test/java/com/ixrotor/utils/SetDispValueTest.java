/*
 * Checks that SetDispValue maps a cell's real value to the display value at the same position,
 * using the real values {1,2}.
 */
package com.ixrotor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.usermodel.Context;

import java.util.Arrays;

import org.junit.Test;

public class SetDispValueTest {

	/**
	 * Passes the cell value, the real-value list and the display list as three expressions, in
	 * that order.
	 */
	private static Object disp(Object cell, Object... disp) {
		SetDispValue f = new SetDispValue();
		f.setParams(new Expression(cell, String.valueOf(cell)), new Expression(Arrays.asList(1, 2), "{1,2}"),
				new Expression(Arrays.asList(disp), Arrays.toString(disp)));
		return f.calculate(new Context(), false);
	}

	@Test
	public void mapsTheRealValueToItsDisplayValue() {
		assertEquals("二", disp(2, "一", "二"));
		// A display list one entry longer than the real values gives its last entry for a value
		// that is not found: 3 gives "其他".
		assertEquals("其他", disp(3, "一", "二", "其他"));
		assertEquals("", disp(3, "一", "二"));

		SetDispValue f = new SetDispValue();
		Expression only = new Expression(2, "2");
		// With only one parameter, the function gives back that same expression object.
		f.setParams(only);
		assertSame(only, f.calculate(new Context(), false));
	}
}
