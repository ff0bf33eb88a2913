// Stand-in for the report engine's IReport: a grid of cells (rows and columns from 1), the rows' and
// columns' properties, and merged areas.
package com.ixbeto.report4.usermodel;

public interface IReport {
	int getRowCount();

	int getColCount();

	INormalCell getCell(int row, short col);

	IRowCell getRowCell(int row);

	IColCell getColCell(short col);

	/** The merged area holding the cell, {firstRow, firstCol, lastRow, lastCol}; null when none. */
	int[] getMergedArea(int row, short col);
}
