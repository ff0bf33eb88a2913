// Stand-in for the report engine's ColInfo: a view's column, its name in the data and its title.
package com.ixbeto.report4.semantics;

public class ColInfo {
	private String colName;
	private String colTitle;

	public ColInfo(String colName, String colTitle) {
		this.colName = colName;
		this.colTitle = colTitle;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getColTitle() {
		return colTitle;
	}

	public void setColTitle(String colTitle) {
		this.colTitle = colTitle;
	}
}
