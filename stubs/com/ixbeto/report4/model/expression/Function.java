// Stand-in for the report engine's Function: the base of a report function; the engine hands it its
// parameter expressions in paramList and calls calculate.
package com.ixbeto.report4.model.expression;

import com.ixbeto.report4.usermodel.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Function {
	/** The parameter expressions, in order; an entry may be null for an empty parameter. */
	protected List<Expression> paramList = new ArrayList<Expression>();

	/** Sets the parameters (what the engine does when it parses a call like f(a, b)). */
	public void setParams(Expression... params) {
		paramList = new ArrayList<Expression>(Arrays.asList(params));
	}

	public List<Expression> getParamList() {
		return paramList;
	}

	/**
	 * @param ctx the calculation context
	 * @param isInput the engine's flag (callers name it caseSensitive or isInput)
	 */
	public abstract Object calculate(Context ctx, boolean isInput);
}
