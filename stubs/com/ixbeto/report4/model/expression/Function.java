// Stand-in for the report engine's Function: the base of a report function; the engine hands it its
// parameter expressions in paramList (an entry may be null for an empty parameter) and calls calculate.
package com.ixbeto.report4.model.expression;

import com.ixbeto.report4.usermodel.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Function {
	protected List<Expression> paramList = new ArrayList<Expression>();

	/** What the engine does when it parses a call f(a, b, ...). */
	public void setParams(Expression... params) {
		paramList = new ArrayList<Expression>(Arrays.asList(params));
	}

	public abstract Object calculate(Context ctx, boolean isInput);
}
