// Stand-in for the report engine's Row: one row of a DataSet, plus the value a function last
// computed on it (setValue / Group.evaluateRows).
package com.ixbeto.report4.dataset;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

import java.util.ArrayList;
import java.util.List;

public class Row {
	private final DataSet ds;
	private final List<Object> data = new ArrayList<Object>();
	private Object value;

	Row(DataSet ds) {
		this.ds = ds;
	}

	public DataSet getDataSet() {
		return ds;
	}

	/** Sets the value of column col (from 1). */
	public void setData(int col, Object v) {
		if (col < 1 || col > ds.getColCount())
			throw new ReportError("data set " + ds.getName() + " has no column " + col);
		while (data.size() < col)
			data.add(null);
		data.set(col - 1, v);
	}

	/** The value of column col (from 1); null when unset. */
	public Object getData(int col) {
		if (col < 1 || col > ds.getColCount())
			throw new ReportError("data set " + ds.getName() + " has no column " + col);
		return col <= data.size() ? data.get(col - 1) : null;
	}

	/** The value of the named column. */
	public Object getData(String colName) {
		int col = ds.getColNo(colName);
		if (col == 0)
			throw new ReportError("data set " + ds.getName() + " has no field " + colName);
		return getData(col);
	}

	/** Whether the expression, evaluated on this row (case-sensitive), is true; a null expression passes every row. */
	public boolean test(Expression exp, Context ctx) {
		return exp == null || Variant2.isTrue(exp.calculateOnRow(this, ctx, true));
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** The computed value's text. */
	public String toString() {
		return String.valueOf(value);
	}
}
