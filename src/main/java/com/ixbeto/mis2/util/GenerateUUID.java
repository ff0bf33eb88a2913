/*
 * A report function that ignores its context and flag and returns a newly built RandomGUID as a
 * string on every call.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.usermodel.Context;

public class GenerateUUID extends Function{
	@Override
	public Object calculate(Context ctx, boolean flag) {
		
		RandomGUID myGUID = new RandomGUID( );
		return myGUID.toString();
	}

}
