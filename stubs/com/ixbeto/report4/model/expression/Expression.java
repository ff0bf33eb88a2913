// Stand-in for the report engine's Expression. Two kinds:
// - a parameter, new Expression(value, text): what the engine hands a function; calculate gives the
//   value, toString the text as written in the report;
// - an expression over a data set, new Expression(ds, ctx, text), in the forms the project's
//   functions build or hand: field, field=="value", like(field,"*value*") ('*' matches any run of
//   characters). It is evaluated on a row; calculate uses the data set's current row.
package com.ixbeto.report4.model.expression;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.dataset.Row;
import com.ixbeto.report4.usermodel.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Expression {
	private static final Pattern FORM = Pattern
			.compile("like\\(([^\\s=(),\"]+),\"([^\"]*)\"\\)|([^\\s=(),\"]+)(?:==\"([^\"]*)\")?");
	private final Object value;
	private final String text;
	private DataSet ds;
	private String field;
	private String literal;
	private boolean like;

	public Expression(Object value, String text) {
		this.value = value;
		this.text = text;
	}

	/** Throws ReportError for text in another form. */
	public Expression(DataSet ds, Context ctx, String text) {
		this(null, text);
		Matcher m = FORM.matcher(text);
		if (!m.matches())
			throw new ReportError("expression not supported: " + text);
		this.ds = ds;
		this.like = m.group(1) != null;
		this.field = like ? m.group(1) : m.group(3);
		this.literal = like ? m.group(2) : m.group(4);
	}

	public Object calculate(Context ctx, boolean caseSensitive) {
		return ds == null ? value : calculateOnRow(ds.getCurrent(), caseSensitive);
	}

	/** The value on the given row (a parameter gives its value). */
	public Object calculateOnRow(Row row, boolean caseSensitive) {
		if (ds == null)
			return value;
		Object v = row.getData(field);
		if (literal == null)
			return v;
		if (!like)
			return Variant2.compare(v, literal, caseSensitive) == 0;
		StringBuilder re = new StringBuilder();
		for (String part : literal.split("\\*", -1))
			re.append(re.length() == 0 ? "" : ".*").append(Pattern.quote(part));
		return v != null && Pattern.compile(re.toString(), Pattern.DOTALL).matcher(v.toString()).matches();
	}

	public String toString() {
		return text;
	}
}
