// Stand-in for the report engine's ExcelNotation: a cell's A1-style name from its row and column (from 1).
package com.ixbeto.report4.input;

import com.ixbeto.base4.util.ReportError;

public class ExcelNotation {
	/** e.g. (3, 2) gives "B3", (1, 27) gives "AA1". */
	public static String toExcelNotation(int row, int col) {
		if (row < 1 || col < 1)
			throw new ReportError("no cell at row " + row + ", column " + col);
		StringBuilder letters = new StringBuilder();
		for (int c = col; c > 0; c = (c - 1) / 26)
			letters.insert(0, (char) ('A' + (c - 1) % 26));
		return letters.toString() + row;
	}
}
