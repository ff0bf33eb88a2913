/*
 * Checks the EncodeRaq report function. Its single parameter's value comes back Base64-encoded,
 * and a null value gives null. No parameter, two parameters or a null parameter each raise a
 * ReportError with its own message.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.usermodel.Context;

import org.junit.Test;

public class EncodeRaqTest {

	private static Object encode(Expression... params) {
		EncodeRaq f = new EncodeRaq();
		f.setParams(params);
		return f.calculate(new Context(), false);
	}

	@Test
	public void encodesTheValueAsBase64() {
		assertEquals("5oql6KGoMQ==", encode(new Expression("报表1", "\"报表1\"")));
		assertEquals("MTI=", encode(new Expression(12, "12")));
		assertNull(encode(new Expression(null, "a")));
		String[] errors = { "encode:函数缺少参数", "encode:this custom function allows only one param!",
				"encode:函数参数无效" };
		// calls[i] pairs with errors[i]: an empty array, two expressions, and an array holding one
		// null. fail(errors[i]) names the case that threw nothing.
		Expression[][] calls = { {}, { new Expression(1, "1"), new Expression(2, "2") }, { null } };
		for (int i = 0; i < calls.length; i++) {
			try {
				encode(calls[i]);
				fail(errors[i]);
			} catch (ReportError e) {
				assertEquals(errors[i], e.getMessage());
			}
		}
	}
}
