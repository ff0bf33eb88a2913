/*
 * Checks charset conversion in StringUtils and the fixed texts and paths that DebugMode,
 * MaxCellWarn and NGRPathUtils read from the settings.
 */
package com.ixrotor.utils;

import static org.junit.Assert.*;

import com.ixbeto.report4.usermodel.Context;

import org.junit.Test;

/** StringUtils and the settings helpers DebugMode, MaxCellWarn and NGRPathUtils. */
public class StringUtilsTest {

	@Test
	public void getStringByCodeRoundTripsThroughTheCharset() {
		assertEquals("报表.raq", StringUtils.getStringByCode("报表.raq", "UTF-8"));
		// ISO-8859-1 cannot encode the two Chinese characters, so each becomes '?'; a charset name
		// that is not supported leaves the text unchanged.
		assertEquals("??.raq", StringUtils.getStringByCode("报表.raq", "ISO-8859-1"));
		assertEquals("unsupported charset: unchanged", "报表", StringUtils.getStringByCode("报表", "no-such-code"));
	}

	@Test
	public void helpersReadTheirSettings() {
		assertEquals(0, DebugMode.getDebugMode()); // conf_qtptest=false
		assertEquals("单元格数超出上限", MaxCellWarn.getMaxCellWarnInfo());
		assertEquals(100000, MaxCellWarn.getMaxCellWarnNum());
		assertEquals("/flexdesigner/", NGRPathUtils.getSWFPath());
		assertEquals("/flexdesigner/dataManager/xml/", NGRPathUtils.getDataSetXMLFilePath());
		assertEquals("/flexdesigner/datasetXML/detailReport/", NGRPathUtils.getPivotDetailReportPath());
		assertEquals("/flexdesigner/helpTip.txt", NGRPathUtils.getHelpTipFilePath());
		// The complex-report path is the only one here prefixed with Context.getMainDir(); the
		// others are relative web paths.
		assertEquals(Context.getMainDir() + "/flexdesigner/reportFiles/complex/", NGRPathUtils.getComplexReportRaqFilePath());
	}
}
