// Stand-in for the report engine's DataSet: named columns and rows of values (both from 1), and the
// current row, the one the engine is calculating a cell on (null when none).
package com.ixbeto.report4.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSet {
	private final String name;
	final List<String> cols = new ArrayList<String>();
	private final List<Row> rows = new ArrayList<Row>();
	private Row current;

	public DataSet(String name) {
		this.name = name;
	}

	public void addCol(String colName) {
		cols.add(colName);
	}

	/** Appends a row of nulls and returns it. */
	public Row addRow() {
		Row r = new Row(this);
		rows.add(r);
		return r;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Row getRow(int i) {
		return rows.get(i - 1);
	}

	public Row getCurrent() {
		return current;
	}

	public void setCurrent(Row row) {
		this.current = row;
	}

	public Group getRootGroup() {
		return new Group(rows);
	}

	public Group getNullGroup() {
		return new Group(Collections.<Row> emptyList());
	}

	/** A row of nulls that is not one of the data set's rows. */
	public Row getNullRow() {
		return new Row(this);
	}

	/** The name, then the columns and each row on a line, separated by tabs. */
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('\n').append(String.join("\t", cols));
		for (Row r : rows)
			sb.append('\n').append(r.data());
		return sb.toString();
	}
}
