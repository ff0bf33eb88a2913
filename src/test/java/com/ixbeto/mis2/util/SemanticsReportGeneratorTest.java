/*
 * Drives SemanticsReportGenerator with templates written to a temporary folder. generate fills the
 * marker cells with the given category, series name and series value expressions and adds a graph.
 * saveToFile writes the result, and saveTotalParam records each parameter string once in
 * dashboard.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.graph.GraphCategory;
import com.ixbeto.report4.usermodel.graph.GraphProperty;
import com.ixbeto.report4.util.ReportUtils;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SemanticsReportGeneratorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 4 x 3 template: a title in A1, the markers in A2, B2, C2 and B3 (the last left out with withGraph false). */
	private String template(boolean withGraph) throws Exception {
		ReportDefine t = new ReportDefine(4, 3);
		t.getCell(1, (short) 1).setValue("标题");
		t.getCell(2, (short) 1).setValue("<分类>");
		t.getCell(2, (short) 2).setValue("<系列名称>");
		t.getCell(2, (short) 3).setValue("<系列值>");
		if (withGraph)
			t.getCell(3, (short) 2).setValue("<统计图>");
		File f = tmp.newFile();
		ReportUtils.write(f.getPath(), t);
		return f.getPath();
	}

	private static Object exp(ReportDefine rd, int row, int col) {
		// Reads the expression kept under key 40 of the cell's expression map, where generate puts
		// each expression checked here.
		return rd.getCell(row, (short) col).getExpMap().get((byte) 40);
	}

	@Test
	public void buildsAGraphReportFromTheTemplateAndSavesIt() throws Exception {
		SemanticsReportGenerator g = new SemanticsReportGenerator(template(true), "ds1.group(region)",
				"ds1.year", "ds1.sum(amount)");
		assertTrue(g.generate());
		String saved = tmp.getRoot() + "/graph.raq";
		g.saveToFile(saved);
		// The same checks run on the report in memory and on the one read back from file, so
		// saving must keep expressions, heads, the graph and row visibility.
		for (ReportDefine rd : new ReportDefine[] { g.getReportDefine(), (ReportDefine) ReportUtils.read(saved) }) {
			assertEquals("ds1.group(region)", exp(rd, 2, 1));
			assertEquals("ds1.year", exp(rd, 2, 2));
			assertEquals("ds1.sum(amount)", exp(rd, 2, 3));
			assertEquals("graph()", exp(rd, 3, 2));
			assertNull(rd.getCell(2, (short) 1).getValue());
			assertNull(rd.getCell(2, (short) 3).getValue());
			// The series name cell is headed by the category cell and the value cell by the name
			// cell.
			assertEquals("A2", rd.getCell(2, (short) 2).getLeftHead());
			assertEquals("B2", rd.getCell(2, (short) 3).getLeftHead());
			INormalCell graph = rd.getCell(3, (short) 2);
			// The graph cell gets cell type -61 and graph type 12, and its category and series
			// refer to A2, B2 and C2 by formula.
			assertEquals(-61, graph.getCellType());
			GraphProperty gp = graph.getGraphProperty();
			assertEquals(12, gp.getType());
			GraphCategory gc = gp.getCategories()[0];
			assertEquals("=A2", gc.getCategory());
			assertEquals("=B2", gc.getSeries()[0].getName());
			assertEquals("=C2", gc.getSeries()[0].getExp());
			assertNull(rd.getCell(4, (short) 3).getGraphProperty());
			assertEquals("标题", rd.getCell(1, (short) 1).getValue());
			// Only row 3, which holds the graph, stays visible; the title row, the marker row and
			// the empty row 4 are hidden.
			for (int r = 1; r <= 4; r++)
				assertEquals("row " + r, r == 3, rd.getRowCell(r).isRowVisible());
		}
	}

	@Test
	public void aTemplateWithoutAllMarkersOrNoFileGivesFalse() throws Exception {
		SemanticsReportGenerator g = new SemanticsReportGenerator(template(false), "a", "b", "c");
		assertFalse(g.generate());
		// After a failed generate no report is held, and saveToFile throws instead of writing.
		assertNull(g.getReportDefine());
		try {
			g.saveToFile(tmp.getRoot() + "/none.raq");
			fail();
		} catch (Exception e) {
			assertEquals("未生成报表模板，或报表模板生成失败！", e.getMessage());
		}
		// A template path with no file behind it also gives false rather than an exception.
		assertFalse(new SemanticsReportGenerator(tmp.getRoot() + "/missing.raq", "a", "b", "c").generate());
	}

	@Test
	public void savesTheParametersOnce() throws Exception {
		TestSchema.clear("dashboard");
		SemanticsReportGenerator g = new SemanticsReportGenerator("t.raq", "a", "b", "c");
		g.saveTotalParam("cat=a;sery=b");
		try {
			g.saveTotalParam("cat=a;sery=b");
			fail();
		} catch (SQLException e) {
			assertEquals("该记录在数据库中已存在！请重新设置！", e.getMessage());
		}
		// A different string is accepted and takes id 2, after the first row's 1.
		g.saveTotalParam("cat=c");
		DBAccess dba = new DBAccess();
		try {
			ResultSet rs = dba.executeQuery("select Graph_ID, User_ID, Graph_Name, params from dashboard order by Graph_ID");
			assertTrue(rs.next());
			assertEquals("1 root test cat=a;sery=b", rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
			assertTrue(rs.next());
			assertEquals("2 cat=c", rs.getInt(1) + " " + rs.getString(4));
			assertFalse(rs.next());
		} finally {
			dba.close();
		}
	}
}
