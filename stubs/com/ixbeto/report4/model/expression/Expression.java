// Stand-in for the report engine's Expression. Two kinds:
// - a value with its text, new Expression(value, text) or new Expression(value): what the engine
//   hands a function as a parameter; calculate returns the value, toString the text;
// - a parsed expression over a data set, new Expression(ds, ctx, text): the filter forms that
//   functions build (field=="value", like(field,"*value*"), comparisons, && || ! and brackets),
//   evaluated on the data set's rows (see ExpParser).
package com.ixbeto.report4.model.expression;

import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.dataset.Row;
import com.ixbeto.report4.usermodel.Context;

public class Expression {
	private final Object value;
	private final String text;
	private final DataSet ds;
	private final ExpParser.Node node;

	/** A parameter expression with the given value, written as text in the report. */
	public Expression(Object value, String text) {
		this.value = value;
		this.text = text;
		this.ds = null;
		this.node = null;
	}

	/** A parameter expression whose text is the value's text ("null" for null). */
	public Expression(Object value) {
		this(value, String.valueOf(value));
	}

	/** An expression parsed from text, whose field names refer to the data set ds; throws ReportError on bad text. */
	public Expression(DataSet ds, Context ctx, String text) {
		this.value = null;
		this.text = text;
		this.ds = ds;
		this.node = new ExpParser(text).parse();
	}

	/**
	 * The value; for a parsed expression, its result on the data set's current row (fields read
	 * as null when there is none).
	 */
	public Object calculate(Context ctx, boolean caseSensitive) {
		if (node == null)
			return value;
		Row row = ds == null ? null : ds.getCurrent();
		if (row == null && ds != null)
			row = ds.getNullRow();
		return node.eval(row, caseSensitive);
	}

	/**
	 * The value on a given row: a parsed expression is evaluated on it; a parameter expression
	 * whose text is the name of one of the row's fields gives that field; otherwise the value.
	 */
	public Object calculateOnRow(Row row, Context ctx, boolean caseSensitive) {
		if (node != null)
			return node.eval(row, caseSensitive);
		if (row != null && text != null && row.getDataSet().getColNo(text) > 0)
			return row.getData(text);
		return value;
	}

	public Object getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}
}
