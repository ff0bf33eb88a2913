/*
 * Report function that maps a cell value to a display value. With three parameters it evaluates
 * the cell expression, a list of real values and a list of display values, and returns the display
 * entry at the position of the first real value that compares equal. An extra trailing display
 * entry serves as the default when nothing matches; other parameter counts fall back to fixed
 * results.
 */
package com.ixrotor.utils;

import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

import java.util.List;

public class SetDispValue extends Function {
	public SetDispValue() {
	}

	public Object calculate(Context ctx, boolean caseSensitive) {
		int paramCount = this.paramList.size();
		if (paramCount == 3) {
			Object cellValue = this.paramList.get(0);
			// Only a missing first parameter is checked here; a cell expression that evaluates to
			// null still goes on to the comparison.
			if (cellValue == null) {
				return null;
			}
			Object realValueExp = this.paramList.get(1);
			Object dispValueExp = this.paramList.get(2);

			Object cellValueResult = ((Expression) cellValue).calculate(ctx, caseSensitive);
			Object realValueResult = ((Expression) realValueExp).calculate(ctx, caseSensitive);
			Object dispValueResult = ((Expression) dispValueExp).calculate(ctx, caseSensitive);
			// If either list parameter does not evaluate to a List, no mapping is tried and the
			// result is the empty string.
			if ((realValueResult instanceof List) && (dispValueResult instanceof List)) {
				List<Object> realValueList = (List) realValueResult;
				List<Object> dispValueList = (List) dispValueResult;
				int realValueListSize = realValueList.size();
				for (int i = 0; i < realValueListSize; i++) {
					Object realValueObject = Variant2.getValue(realValueList.get(i), false, caseSensitive);
					if (Variant2.compare2(cellValueResult, realValueObject) == 0) {
						return Variant2.getValue(dispValueList.get(i), false, caseSensitive);
					}
				}
				// Example: real [1,2], display ["A","B","Other"], cell 3: no match, and 3 display
				// entries exceed 2 real ones, so "Other" is returned; with only ["A","B"] the
				// result is "".
				if (dispValueList.size() > realValueListSize) {
					return Variant2.getValue(dispValueList.get(realValueListSize), false, caseSensitive);
				}

			}
		} else if (paramCount > 0) {
			// Any count other than 3 returns the first parameter as stored, without evaluating it;
			// with no parameters the result is "".
			return this.paramList.get(0);
		}
		return "";
	}
}
