// Stand-in for the report engine's Group: some rows of a DataSet.
package com.ixbeto.report4.dataset;

import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.usermodel.Context;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private final List<Row> rows;

	Group(List<Row> rows) {
		this.rows = rows;
	}

	public List<Row> getRows() {
		return rows;
	}

	/** The rows on which the expression is true. */
	public Group filter(Expression exp, Context ctx) {
		List<Row> kept = new ArrayList<Row>();
		for (Row r : rows)
			if (r.test(exp, ctx))
				kept.add(r);
		return new Group(kept);
	}

	/** Sets each row's value to the expression's value on that row. */
	public void evaluateRows(Expression exp, Context ctx) {
		for (Row r : rows)
			r.setValue(exp.calculateOnRow(r, true));
	}
}
