// Stand-in for the report engine's Row: one row of a DataSet, and the value a function computed on it.
package com.ixbeto.report4.dataset;

import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.usermodel.Context;

import java.util.Arrays;

public class Row {
	private final DataSet ds;
	private final Object[] data;
	private Object value;

	Row(DataSet ds) {
		this.ds = ds;
		this.data = new Object[ds.cols.size()];
	}

	public void setData(int col, Object v) {
		data[col - 1] = v;
	}

	public Object getData(int col) {
		return data[col - 1];
	}

	public Object getData(String colName) {
		return getData(ds.cols.indexOf(colName) + 1);
	}

	/** Whether the expression is true on this row. */
	public boolean test(Expression exp, Context ctx) {
		return Boolean.TRUE.equals(exp.calculateOnRow(this, true));
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	String data() {
		return String.join("\t", Arrays.stream(data).map(String::valueOf).toArray(String[]::new));
	}

	/** The computed value's text. */
	public String toString() {
		return String.valueOf(value);
	}
}
