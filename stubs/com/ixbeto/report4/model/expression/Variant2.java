// Stand-in for the report engine's Variant2: value helpers on plain Java values (unwrap, compare, add).
package com.ixbeto.report4.model.expression;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.dataset.Group;
import com.ixbeto.report4.dataset.Row;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class Variant2 {

	/**
	 * The plain value of o: a Row gives the value computed on it, a Group the list of its rows'
	 * values, an array a List; anything else (an Expression too) is returned as it is. With
	 * single true the result is then reduced as getSingleValue does.
	 */
	public static Object getValue(Object o, boolean single, boolean caseSensitive) {
		Object v = o;
		if (v instanceof Row) {
			v = ((Row) v).getValue();
		} else if (v instanceof Group) {
			List<Object> values = new ArrayList<Object>();
			for (Row r : ((Group) v).getRows())
				values.add(r.getValue());
			v = values;
		} else if (v != null && v.getClass().isArray()) {
			List<Object> values = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(v); i++)
				values.add(Array.get(v, i));
			v = values;
		}
		return single ? getSingleValue(v, false, caseSensitive) : v;
	}

	/**
	 * One value from o: the first element of a list, array or group (null when empty), unwrapped
	 * again until it is no longer one of those; a Row gives its value.
	 */
	public static Object getSingleValue(Object o, boolean flag, boolean caseSensitive) {
		Object v = getValue(o, false, caseSensitive);
		while (v instanceof List) {
			List<?> list = (List<?>) v;
			v = list.isEmpty() ? null : getValue(list.get(0), false, caseSensitive);
		}
		return v;
	}

	/**
	 * Compares two values: null is less than any value; numbers (and text that reads as a number,
	 * when the other side is a number) numerically; dates by time; text as text, ignoring case when
	 * caseSensitive is false; other values of one comparable kind by their own order; anything
	 * else by its text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Object a, Object b, boolean caseSensitive) {
		a = getSingleValue(a, false, caseSensitive);
		b = getSingleValue(b, false, caseSensitive);
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number || b instanceof Number) {
			BigDecimal x = toNumber(a), y = toNumber(b);
			if (x != null && y != null)
				return x.compareTo(y);
		}
		if (a instanceof java.util.Date && b instanceof java.util.Date)
			return Long.signum(((java.util.Date) a).getTime() - ((java.util.Date) b).getTime());
		if (a instanceof String || b instanceof String || a.getClass() != b.getClass()
				|| !(a instanceof Comparable)) {
			int r = caseSensitive ? a.toString().compareTo(b.toString())
					: a.toString().compareToIgnoreCase(b.toString());
			return Integer.signum(r);
		}
		return Integer.signum(((Comparable) a).compareTo(b));
	}

	/** compare, case-sensitive. */
	public static int compare2(Object a, Object b) {
		return compare(a, b, true);
	}

	/**
	 * The sum of two numbers (text that reads as a number counts as one). A null side gives the
	 * other. Integers stay integers (Integer while the sum fits, else Long), a BigDecimal or
	 * BigInteger gives a BigDecimal, anything else a Double.
	 */
	public static Object add(Object a, Object b, boolean caseSensitive) {
		a = getSingleValue(a, false, caseSensitive);
		b = getSingleValue(b, false, caseSensitive);
		if (a == null)
			return b;
		if (b == null)
			return a;
		Number x = asNumber(a), y = asNumber(b);
		if (x == null || y == null)
			throw new ReportError("cannot add " + a + " and " + b);
		if (isInteger(x) && isInteger(y)) {
			long sum = x.longValue() + y.longValue();
			boolean bothInt = x instanceof Integer && y instanceof Integer;
			if (bothInt && sum >= Integer.MIN_VALUE && sum <= Integer.MAX_VALUE)
				return Integer.valueOf((int) sum);
			return Long.valueOf(sum);
		}
		if (x instanceof BigDecimal || y instanceof BigDecimal || x instanceof BigInteger
				|| y instanceof BigInteger)
			return toNumber(x).add(toNumber(y));
		return Double.valueOf(x.doubleValue() + y.doubleValue());
	}

	/** Whether a value counts as true: a Boolean as it is, null as false, a number when not 0, anything else as true. */
	public static boolean isTrue(Object o) {
		if (o == null)
			return false;
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		if (o instanceof Number)
			return ((Number) o).doubleValue() != 0;
		return true;
	}

	private static boolean isInteger(Number n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
	}

	/** A number as it is, or text that reads as one (Long if integral, else Double); otherwise null. */
	private static Number asNumber(Object o) {
		if (o instanceof Number)
			return (Number) o;
		BigDecimal d = toNumber(o);
		if (d == null)
			return null;
		String s = o.toString().trim();
		if (s.matches("[-+]?\\d+")) {
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				return d;
			}
		}
		return Double.valueOf(d.doubleValue());
	}

	private static BigDecimal toNumber(Object o) {
		try {
			if (o instanceof BigDecimal)
				return (BigDecimal) o;
			if (o instanceof BigInteger)
				return new BigDecimal((BigInteger) o);
			if (o instanceof Double || o instanceof Float) {
				double d = ((Number) o).doubleValue();
				return Double.isNaN(d) || Double.isInfinite(d) ? null : BigDecimal.valueOf(d);
			}
			if (o instanceof Number)
				return BigDecimal.valueOf(((Number) o).longValue());
			if (o instanceof String)
				return new BigDecimal(((String) o).trim());
		} catch (NumberFormatException e) {
			// not a number
		}
		return null;
	}
}
