// Stand-in for the report engine's ReportParser: reads a report's visibility and merges as the report holds them.
package com.ixbeto.report4.util;

import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IReport;

public class ReportParser {
	private final IReport report;

	public ReportParser(IReport report) {
		this.report = report;
	}

	public int getRowCount() {
		return report.getRowCount();
	}

	public int getColCount() {
		return report.getColCount();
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

	/** Whether the cell is in a merged area. */
	public boolean isMerged(int row, short col) {
		return report.getMergedArea(row, col) != null;
	}

	/**
	 * Whether the cell is the first of its merged area: the top left one, or with visibleOnly the
	 * first that is in a visible row and a visible column. False for a cell in no merged area.
	 */
	public boolean isMergedFirstCell(int row, short col, boolean visibleOnly) {
		int[] a = report.getMergedArea(row, col);
		if (a == null)
			return false;
		if (!visibleOnly)
			return row == a[0] && col == a[1];
		for (int r = a[0]; r <= a[2]; r++)
			for (short c = (short) a[1]; c <= a[3]; c++)
				if (isRowVisible(r) && isColVisible(c))
					return r == row && c == col;
		return false;
	}
}
