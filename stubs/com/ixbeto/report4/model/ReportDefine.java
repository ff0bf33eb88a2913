// Stand-in for the report engine's ReportDefine: a report's definition, a grid of cells (rows and
// columns from 1), row and column properties, merged areas and data set definitions.
package com.ixbeto.report4.model;

import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.IColCell;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.usermodel.IRowCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportDefine implements IReport, Serializable {
	private static final long serialVersionUID = 1L;
	private NormalCell[][] cells;
	private RowCell[] rowCells;
	private ColCell[] colCells;
	private List<int[]> mergedAreas = new ArrayList<int[]>();
	private DataSetMetaData dataSetMetaData = new DataSetMetaData();

	public ReportDefine(int rowCount, int colCount) {
		cells = new NormalCell[rowCount][colCount];
		rowCells = new RowCell[rowCount];
		colCells = new ColCell[colCount];
		for (int r = 0; r < rowCount; r++) {
			rowCells[r] = new RowCell();
			for (int c = 0; c < colCount; c++)
				cells[r][c] = new NormalCell();
		}
		for (int c = 0; c < colCount; c++)
			colCells[c] = new ColCell();
	}

	/** A report with src's content. */
	protected ReportDefine(ReportDefine src) {
		cells = src.cells;
		rowCells = src.rowCells;
		colCells = src.colCells;
		mergedAreas = src.mergedAreas;
		dataSetMetaData = src.dataSetMetaData;
	}

	public int getRowCount() {
		return rowCells.length;
	}

	public int getColCount() {
		return colCells.length;
	}

	public INormalCell getCell(int row, short col) {
		return cells[row - 1][col - 1];
	}

	public IRowCell getRowCell(int row) {
		return rowCells[row - 1];
	}

	public IColCell getColCell(short col) {
		return colCells[col - 1];
	}

	/** Merges the cells from (firstRow, firstCol) to (lastRow, lastCol). */
	public void merge(int firstRow, int firstCol, int lastRow, int lastCol) {
		mergedAreas.add(new int[] { firstRow, firstCol, lastRow, lastCol });
	}

	public int[] getMergedArea(int row, short col) {
		for (int[] a : mergedAreas)
			if (a[0] <= row && row <= a[2] && a[1] <= col && col <= a[3])
				return a;
		return null;
	}

	public DataSetMetaData getDataSetMetaData() {
		return dataSetMetaData;
	}
}
