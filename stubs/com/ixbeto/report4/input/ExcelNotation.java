// Stand-in for the report engine's ExcelNotation: a cell's A1-style name from its row and column (from 1).
package com.ixbeto.report4.input;

public class ExcelNotation {
	/** (3, 2) gives "B3", (1, 27) "AA1". */
	public static String toExcelNotation(int row, int col) {
		StringBuilder letters = new StringBuilder();
		for (int c = col; c > 0; c = (c - 1) / 26)
			letters.insert(0, (char) ('A' + (c - 1) % 26));
		return letters.toString() + row;
	}
}
