/*
 * Checks the WhichWeek report function. An Expression built from the text 42 yields Integer 42,
 * and a null value yields null. A value that is not a number lets NumberFormatException escape. A
 * missing or null parameter raises a ReportError with a fixed message. Standard output is swapped
 * for a sink while values are computed and restored in finally.
 */
package com.ixbeto.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.usermodel.Context;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WhichWeekTest {

	/**
	 * Builds a fresh function on every call, so no parameters carry over between assertions; the
	 * Context passed in is empty.
	 */
	private static Object call(Expression... params) {
		WhichWeek f = new WhichWeek();
		f.setParams(params);
		return f.calculate(new Context(), false);
	}

	@Test
	public void givesTheNumberAsAnInteger() {
		PrintStream out = System.out;
		// it prints a counter of a million lines on each call
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
			}
		}));
		// The NumberFormatException case stays inside this try, so System.out is restored even if
		// that assertion fails.
		try {
			assertEquals(Integer.valueOf(42), call(new Expression("42", "\"42\"")));
			assertNull(call(new Expression(null, "a")));
			try {
				call(new Expression("4x", "\"4x\""));
				fail();
			} catch (NumberFormatException e) {
			}
		} finally {
			System.setOut(out);
		}
		try {
			// The exact message text, prefix included, is compared, so changing the function's
			// error wording breaks these checks.
			call();
			fail();
		} catch (ReportError e) {
			assertEquals("encrypt:函数缺少参数", e.getMessage());
		}
		try {
			call((Expression) null);
			fail();
		} catch (ReportError e) {
			assertEquals("encrypt:函数参数无效", e.getMessage());
		}
	}
}
