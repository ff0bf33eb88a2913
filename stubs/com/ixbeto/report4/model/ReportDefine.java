// Stand-in for the report engine's ReportDefine: a report's definition, a grid of cells (rows and
// columns from 1, every cell present), row and column properties, merged areas, data set definitions.
package com.ixbeto.report4.model;

import com.ixbeto.base4.util.ReportError;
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
	protected NormalCell[][] cells;
	protected RowCell[] rowCells;
	protected ColCell[] colCells;
	protected List<int[]> mergedAreas = new ArrayList<int[]>();
	protected DataSetMetaData dataSetMetaData = new DataSetMetaData();

	/** An empty report of rowCount rows and colCount columns. */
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

	/** A report sharing src's cells, rows, columns, merges and data sets. */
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
		return getCell(row, (int) col);
	}

	public INormalCell getCell(int row, int col) {
		check(row, col);
		return cells[row - 1][col - 1];
	}

	public IRowCell getRowCell(int row) {
		check(row, 1);
		return rowCells[row - 1];
	}

	public IColCell getColCell(short col) {
		check(1, col);
		return colCells[col - 1];
	}

	/** Merges the rectangle from (firstRow, firstCol) to (lastRow, lastCol); it may not overlap another merge. */
	public void merge(int firstRow, int firstCol, int lastRow, int lastCol) {
		check(firstRow, firstCol);
		check(lastRow, lastCol);
		if (lastRow < firstRow || lastCol < firstCol)
			throw new ReportError("bad merged area");
		for (int[] a : mergedAreas)
			if (firstRow <= a[2] && a[0] <= lastRow && firstCol <= a[3] && a[1] <= lastCol)
				throw new ReportError("merged areas overlap");
		mergedAreas.add(new int[] { firstRow, firstCol, lastRow, lastCol });
	}

	public int[] getMergedArea(int row, short col) {
		for (int[] a : mergedAreas)
			if (a[0] <= row && row <= a[2] && a[1] <= col && col <= a[3])
				return a.clone();
		return null;
	}

	public DataSetMetaData getDataSetMetaData() {
		return dataSetMetaData;
	}

	public void setDataSetMetaData(DataSetMetaData dsmd) {
		this.dataSetMetaData = dsmd;
	}

	private void check(int row, int col) {
		if (row < 1 || row > rowCells.length || col < 1 || col > colCells.length)
			throw new ReportError("no cell at row " + row + ", column " + col + " in a report of "
					+ rowCells.length + " x " + colCells.length);
	}
}
