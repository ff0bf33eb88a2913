// Stand-in for the report engine's Group: a list of rows of one DataSet.
package com.ixbeto.report4.dataset;

import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.usermodel.Context;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private final DataSet ds;
	private final List<Row> rows;

	public Group(DataSet ds, List<Row> rows) {
		this.ds = ds;
		this.rows = rows;
	}

	public DataSet getDataSet() {
		return ds;
	}

	/** The rows, in order. */
	public List<Row> getRows() {
		return rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** A new group of the rows on which the expression is true (see Row.test). */
	public Group filter(Expression exp, Context ctx) {
		List<Row> kept = new ArrayList<Row>();
		for (Row r : rows)
			if (r.test(exp, ctx))
				kept.add(r);
		return new Group(ds, kept);
	}

	/** Sets each row's value to the expression calculated on that row (case-sensitive). */
	public void evaluateRows(Expression exp, Context ctx) {
		for (Row r : rows)
			r.setValue(exp.calculateOnRow(r, ctx, true));
	}
}
