// Stand-in for the report engine's ColInfo: a view's column, its name in the data and its title.
package com.ixbeto.report4.semantics;

public class ColInfo {
	private final String colName;
	private final String colTitle;

	public ColInfo(String colName, String colTitle) {
		this.colName = colName;
		this.colTitle = colTitle;
	}

	public String getColName() {
		return colName;
	}

	public String getColTitle() {
		return colTitle;
	}
}
