// Stand-in for the report engine's Variant2: unwraps, compares and adds plain Java values.
package com.ixbeto.report4.model.expression;

import com.ixbeto.report4.dataset.Group;
import com.ixbeto.report4.dataset.Row;

import java.util.ArrayList;
import java.util.List;

public class Variant2 {

	/** A Row gives the value computed on it, a Group the list of its rows' values; anything else stays as it is. */
	public static Object getValue(Object o, boolean single, boolean caseSensitive) {
		if (single)
			return getSingleValue(o, false, caseSensitive);
		if (o instanceof Row)
			return ((Row) o).getValue();
		if (o instanceof Group) {
			List<Object> values = new ArrayList<Object>();
			for (Row r : ((Group) o).getRows())
				values.add(r.getValue());
			return values;
		}
		return o;
	}

	/** As getValue, then the first element of a list (null when empty), again until it is no list. */
	public static Object getSingleValue(Object o, boolean flag, boolean caseSensitive) {
		Object v = getValue(o, false, caseSensitive);
		while (v instanceof List)
			v = ((List<?>) v).isEmpty() ? null : getValue(((List<?>) v).get(0), false, caseSensitive);
		return v;
	}

	/** Null is less than any value; two numbers compare by value; anything else by its text. */
	public static int compare(Object a, Object b, boolean caseSensitive) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		int r = caseSensitive ? a.toString().compareTo(b.toString()) : a.toString().compareToIgnoreCase(b.toString());
		return Integer.signum(r);
	}

	public static int compare2(Object a, Object b) {
		return compare(a, b, true);
	}

	/** The sum of two numbers: Integer for two Integers, Long for two whole numbers, else Double. */
	public static Object add(Object a, Object b, boolean caseSensitive) {
		Number x = (Number) a, y = (Number) b;
		if (x instanceof Integer && y instanceof Integer)
			return Integer.valueOf(x.intValue() + y.intValue());
		if ((x instanceof Integer || x instanceof Long) && (y instanceof Integer || y instanceof Long))
			return Long.valueOf(x.longValue() + y.longValue());
		return Double.valueOf(x.doubleValue() + y.doubleValue());
	}
}
