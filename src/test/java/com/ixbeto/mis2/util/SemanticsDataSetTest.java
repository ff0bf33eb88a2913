/*
 * Checks that SemanticsDataSet flattens the default SemanticsManager set on Context into one row
 * per column of each view, and that it throws ReportError when no manager is set.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.semantics.ColInfo;
import com.ixbeto.report4.semantics.SemanticsManager;
import com.ixbeto.report4.semantics.View;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.CustomDataSetConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class SemanticsDataSetTest {

	@After
	public void noLayer() {
		// The semantic layer is a static default on Context, so it is reset after each test or it
		// would reach the failure test.
		Context.setDefSemanticsManager(null);
	}

	@Test
	public void listsTheViewsAndColumnsOfTheSemanticLayer() {
		SemanticsManager sm = new SemanticsManager();
		View sales = new View("sales");
		sales.addColInfo(new ColInfo("region", "地区"));
		sales.addColInfo(new ColInfo("amount", "金额"));
		View staff = new View("staff");
		staff.addColInfo(new ColInfo("name", "姓名"));
		sm.getViewList().addView(sales);
		sm.getViewList().addView(staff);
		Context.setDefSemanticsManager(sm);

		DataSet ds = new SemanticsDataSet().createDataSet(new Context(), new CustomDataSetConfig("sem"), true);
		assertEquals(3, ds.getRowCount());
		// Each row holds the view number, view name, column number, column name and column title.
		// Column numbers run on across views, so staff's only column is 3, not 1.
		Object[][] expected = { { 1, "sales", 1, "region", "地区" }, { 1, "sales", 2, "amount", "金额" },
				{ 2, "staff", 3, "name", "姓名" } };
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 5; c++)
				assertEquals(Arrays.toString(expected[r]), expected[r][c], ds.getRow(r + 1).getData(c + 1));
		// Columns can be read by name as well as by their 1-based index.
		assertEquals(1, ds.getRow(1).getData("ViewId"));
		assertEquals("姓名", ds.getRow(3).getData("ColTitle"));
	}

	@Test
	public void withoutASemanticLayerItFails() {
		try {
			new SemanticsDataSet().createDataSet(new Context(), new CustomDataSetConfig("sem"), true);
			fail();
		} catch (ReportError e) {
			assertEquals("找不到语义层！", e.getMessage());
		}
	}
}
