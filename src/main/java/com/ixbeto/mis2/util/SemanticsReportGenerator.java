/*
 * Loads a report template, finds four marker cells in it, and turns them into a graph report. The
 * category, series-name and series-value cells receive the constructor's expressions, and the
 * graph cell's category and series refer to those three cells by Excel-style name. Rows holding no
 * graph cell are hidden, then the semantics parser runs with the default semantics manager.
 * getReportDefine and saveToFile depend on a prior successful generate, since define is set only
 * at its end. saveTotalParam is separate and stores a parameter string in the dashboard table only
 * once.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.report4.input.ExcelNotation;
import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.model.SemanticsParser;
import com.ixbeto.report4.usermodel.ByteMap;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.IByteMap;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.IRowCell;
import com.ixbeto.report4.usermodel.graph.GraphCategory;
import com.ixbeto.report4.usermodel.graph.GraphProperty;
import com.ixbeto.report4.usermodel.graph.GraphSery;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SemanticsReportGenerator {

	private String template;
	private String category;
	private String seryName;
	private String seryValue;

	/**
	 * Marker positions found by locateCells; rows and columns count from 1.
	 */
	private int categoryRow = 0;
	private short categoryCol = 0;
	private int seryNameRow = 0;
	private short seryNameCol = 0;
	private int seryValueRow = 0;
	private short seryValueCol = 0;
	private int graphRow = 0;
	private short graphCol = 0;

	/**
	 * Assigned only when generate finishes without an exception, so a later failed run leaves the
	 * earlier result in place.
	 */
	private ReportDefine define = null;

	public SemanticsReportGenerator(String template, String category,
			String seryName, String seryValue) {
		this.template = template;
		this.category = category;
		this.seryName = seryName;
		this.seryValue = seryValue;
	}

	/**
	 * Only checks that the file exists and returns the path unchanged; a missing file makes
	 * generate return false.
	 */
	public String getTemplateFile() throws Exception {
		File f = new File(template);
		if (!f.exists())
			throw new Exception("风格模版文件不存在！");
		return template;
	}

	public String getCategoryExp() {
		return category;
	}

	public String getSeryNameExp() {
		return seryName;
	}

	public String getSeryValueExp() {
		return seryValue;
	}

	/**
	 * Synchronized so concurrent calls on one instance do not interleave writes to the position
	 * fields and define.
	 */
	public synchronized boolean generate() {
		boolean result = false;
		try {
			// This local define shadows the field, which is assigned only after every step
			// succeeds.
			ReportDefine define = (ReportDefine) ReportUtils
					.read(getTemplateFile());


			// Throws when any marker is missing; the catch below turns that into a false result.
			locateCells(define);
			// key 40 holds the cell's expression in the exp map
			INormalCell cell = define.getCell(categoryRow, categoryCol);
			IByteMap expMap = cell.getExpMap();
			IByteMap categoryExpObj = (expMap == null) ? new ByteMap() : expMap;
			categoryExpObj.put((byte) 40, category);

			cell.setExpMap(categoryExpObj);
			// Clears the marker text so it does not stay as the cell's value.
			cell.setValue(null);

			cell = define.getCell(seryNameRow, seryNameCol);
			expMap = cell.getExpMap();
			IByteMap seryNameExpObj = (expMap == null) ? new ByteMap() : expMap;
			seryNameExpObj.put((byte) 40, seryName);

			cell.setExpMap(seryNameExpObj);
			cell.setValue(null);
			// The left heads chain the cells: series name under category, then series value under
			// series name.
			cell.setLeftHead(cellName(categoryRow, categoryCol));

			cell = define.getCell(seryValueRow, seryValueCol);
			expMap = cell.getExpMap();
			IByteMap seryValueExpObj = (expMap == null) ? new ByteMap() : expMap;
			seryValueExpObj.put((byte) 40, seryValue);

			cell.setExpMap(seryValueExpObj);
			cell.setValue(null);
			cell.setLeftHead(cellName(seryNameRow, seryNameCol));

			cell = define.getCell(graphRow, graphCol);

			// -61 is the statistic graph cell type
			cell.setCellType((byte) -61);

			expMap = cell.getExpMap();
			IByteMap graphExpObj = (expMap == null) ? new ByteMap() : expMap;
			graphExpObj.put((byte) 40, "graph()");

			cell.setExpMap(graphExpObj);
			GraphProperty gp = new GraphProperty();
			gp.setType((byte) 12);
			// Scans every cell; a row stays visible only if it holds a cell of the graph type. For
			// example, with the category marker in row 2 and the graph in row 4, row 2 is hidden
			// and row 4 stays.
			for (int r = 1; r <= define.getRowCount(); r++) {
				boolean hasGraph = false;
				for (short c = 1; c <= define.getColCount(); c++) {
					cell = define.getCell(r, c);
					hasGraph |= (cell.getCellType() == -61);
				}
				if (!hasGraph) {
					IRowCell rowCell = define.getRowCell(r);
					rowCell.setRowVisible(false);
				}
			}

			GraphCategory gc = new GraphCategory();
			gc.setCategory("=" + cellName(categoryRow, categoryCol));
			GraphSery gs = new GraphSery();
			gs.setName("=" + cellName(seryNameRow, seryNameCol));
			gs.setExp("=" + cellName(seryValueRow, seryValueCol));
			gc.setSeries(new GraphSery[] { gs });

			gp.setCategories(new GraphCategory[] { gc });
			define.getCell(graphRow, graphCol).setGraphProperty(gp);

			// Runs last, so it sees every cell rewritten above.
			SemanticsParser sp = new SemanticsParser(Context
					.getDefSemanticsManager(), define);
			sp.parse();

			this.define = define;
			result = true;
			logMessage("报表成功生成！");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private String cellName(int row, short col) {
		return ExcelNotation.toExcelNotation(row, col);
	}

	/**
	 * Element 1 of a fresh stack trace is the caller, so the prefix names the calling method, for
	 * example "SemanticsReportGenerator.generate() - ". The pattern kk gives hours 1 to 24.
	 */
	private void logMessage(String info) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		String prefix = "[" + sdf.format(new Date()) + "] ";
		Exception e = new Exception();
		StackTraceElement ste = e.getStackTrace()[1];
		String className = ste.getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);
		prefix += (className + "." + ste.getMethodName() + "() - ");
		System.out.println(prefix + info);
	}

	/**
	 * Scans row by row. The first occurrence of each marker wins because its flag bit is then set,
	 * so later duplicates are ignored.
	 */
	private void locateCells(ReportDefine define) throws Exception {
		int flag = 0;
		for (int r = 1; r <= define.getRowCount(); r++)
			for (short c = 1; c <= define.getColCount(); c++) {
				INormalCell cell = define.getCell(r, c);
				if (cell.getValue() != null) {
					String sign = cell.getValue().toString();
					if ("<分类>".equals(sign) && ((flag & 0x01) == 0)) {
						categoryRow = r;
						categoryCol = c;
						flag |= 0x01;
						logMessage("分类单元格位置：" + cellName(categoryRow, categoryCol));
					} else if ("<系列名称>".equals(sign) && ((flag & 0x02) == 0)) {
						seryNameRow = r;
						seryNameCol = c;
						flag |= 0x02;
						logMessage("系列名单元格位置："
								+ cellName(seryNameRow, seryNameCol));
					} else if ("<系列值>".equals(sign) && ((flag & 0x04) == 0)) {
						seryValueRow = r;
						seryValueCol = c;
						flag |= 0x04;
						logMessage("系列值单元格位置："
								+ cellName(seryValueRow, seryValueCol));
					} else if ("<统计图>".equals(sign) && ((flag & 0x08) == 0)) {
						graphRow = r;
						graphCol = c;
						flag |= 0x08;
						logMessage("统计图单元格位置：" + cellName(graphRow, graphCol));
					}
				}
			}
		// All four bits are required; for example, a template without the graph marker leaves flag
		// at 7 and is rejected.
		if ((flag & 0x0F) != 15)
			throw new Exception("风格模版文件无效！");

	}

	/**
	 * Prints a notice and returns null when no generate has succeeded.
	 */
	public ReportDefine getReportDefine() {
		if (define == null)
			System.out.println("未生成报表模板，或报表模板生成失败！");
		return define;
	}

	public void saveToFile(String filePath) throws Exception {
		if (define == null)
			throw new Exception("未生成报表模板，或报表模板生成失败！");
		ReportUtils.write(filePath, define);
		logMessage("报表成功保存！");
	}

	/**
	 * Rejects a params value that already exists in dashboard. Otherwise it takes the next
	 * dashboard.Graph_ID sequence value and inserts a row, reusing the same one-item params list
	 * for the single placeholder. The duplicate check throws inside the try, so it also goes
	 * through rollback and the rethrow with the same message.
	 */
	public void saveTotalParam(String totalParam) throws SQLException {
		DBAccess dba = null;
		ResultSet rs = null;
		try {
			dba = new DBAccess();
			String select_sql = "select * from dashboard where params =?";
			List params = new ArrayList();
			params.add(totalParam);
			rs = dba.executeQuery(select_sql, params);
			if (rs.next())
				throw new SQLException("该记录在数据库中已存在！请重新设置！");
			else {
				String seq = dba.getSeq("dashboard.Graph_ID", 1)[0];
				String sql = "insert into dashboard values(" + seq + ",'root','test',?)";
				dba.executeUpdate(sql, params);
				logMessage("参数成功保存到数据库！");
			}

		} catch (SQLException sqlex) {
			System.out.println(sqlex.getMessage());
			dba.rollback();
			throw new SQLException(sqlex.getMessage());
		} finally {
			dba.close();
		}

	}
}
