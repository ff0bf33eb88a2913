// Stand-in for the report engine's DataSet: named columns and rows of values, with a current row
// (the one the engine is calculating a cell on, if any). Columns and rows are numbered from 1.
package com.ixbeto.report4.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSet {
	private final String name;
	private final List<String> cols = new ArrayList<String>();
	private final List<Row> rows = new ArrayList<Row>();
	private Row current;

	public DataSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addCol(String colName) {
		cols.add(colName);
	}

	public int getColCount() {
		return cols.size();
	}

	/** The name of column i (from 1). */
	public String getColName(int i) {
		return cols.get(i - 1);
	}

	/** The number (from 1) of the named column, matched exactly, else ignoring case; 0 when there is none. */
	public int getColNo(String colName) {
		int i = cols.indexOf(colName);
		if (i < 0) {
			for (int j = 0; j < cols.size() && i < 0; j++)
				if (cols.get(j).equalsIgnoreCase(colName))
					i = j;
		}
		return i + 1;
	}

	/** Appends an empty row and returns it. */
	public Row addRow() {
		Row r = new Row(this);
		rows.add(r);
		return r;
	}

	/** Appends a row with the given values, column by column. */
	public Row addRow(Object... values) {
		Row r = addRow();
		for (int i = 0; i < values.length; i++)
			r.setData(i + 1, values[i]);
		return r;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** Row i (from 1). */
	public Row getRow(int i) {
		return rows.get(i - 1);
	}

	/** The current row, or null when the engine is on none. */
	public Row getCurrent() {
		return current;
	}

	public void setCurrent(Row row) {
		this.current = row;
	}

	/** The group of all rows. */
	public Group getRootGroup() {
		return new Group(this, rows);
	}

	/** A group of no rows. */
	public Group getNullGroup() {
		return new Group(this, Collections.<Row> emptyList());
	}

	/** A row of this data set's columns, all null, that is not one of its rows. */
	public Row getNullRow() {
		return new Row(this);
	}

	/** The columns and the rows, one a line, values separated by tabs. */
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('\n').append(String.join("\t", cols));
		for (Row r : rows) {
			sb.append('\n');
			for (int i = 1; i <= cols.size(); i++)
				sb.append(i > 1 ? "\t" : "").append(r.getData(i));
		}
		return sb.toString();
	}
}
