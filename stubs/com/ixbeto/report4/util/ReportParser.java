// Stand-in for the report engine's ReportParser: a report's cells, visibility and merges as the
// report holds them.
package com.ixbeto.report4.util;

import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IReport;

public class ReportParser {
	private final IReport report;

	public ReportParser(IReport report) {
		this.report = report;
	}

	public INormalCell getCell(int row, short col) {
		return report.getCell(row, col);
	}

	public boolean isRowVisible(int row) {
		return report.getRowCell(row).isRowVisible();
	}

	public boolean isColVisible(short col) {
		return report.getColCell(col).isColVisible();
	}

	public boolean isMerged(int row, short col) {
		return report.getMergedArea(row, col) != null;
	}

	/** Whether the cell is the top left one of its merged area (the project passes false for the flag). */
	public boolean isMergedFirstCell(int row, short col, boolean flag) {
		int[] a = report.getMergedArea(row, col);
		return a != null && a[0] == row && a[1] == col;
	}
}
