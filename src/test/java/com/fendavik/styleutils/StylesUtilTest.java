/*
 * Seeds t_stylefile with a selected group and two styles, checks that getAllStyleInfo returns only
 * that group's styles, then has defaultStyleGroupWrite2CSS write the group as XML and as CSS under
 * WEB-INF and compares both files. A second test converts a style with only a font into CSS.
 */
package com.fendavik.styleutils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.ixbeto.mis2.util.TestSchema;
import com.ixrotor.schedule.utils.PathUtils;

public class StylesUtilTest {
	/**
	 * A style with font, text, background and two borders, one of them invisible, so a single
	 * style exercises every part of the CSS conversion.
	 */
	private static final String TITLE = "<font family=\"宋体\" size=\"12\" color=\"FF0000\"/>"
			+ "<text bold=\"true\" italic=\"false\" halign=\"-47\" valign=\"-31\"/><background color=\"FFFFCC\"/>"
			+ "<borders><border for=\"left\" style=\"83\" width=\"1\" color=\"255\"/>"
			+ "<border for=\"top\" style=\"84\" width=\"2\" color=\"0\" visible=\"false\"/></borders>";

	@Test
	public void theSelectedStyleGroupIsWrittenAsXmlAndCss() throws Exception {
		TestSchema.clear("t_stylefile");
		// The selectedReportGroup row names blue as the selected group. The red row checks that
		// another group's styles are left out.
		TestSchema.execute("insert into t_stylefile values('selectedReportGroup', 'blue', null)",
				"insert into t_stylefile values('blue', '.title', '" + TITLE + "')",
				"insert into t_stylefile values('blue', '.body', '<background color=\"EEEEEE\" color2=\"-1\"/><borders/>')",
				"insert into t_stylefile values('red', '.title', '<x/>')");
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put(".title", TITLE);
		expected.put(".body", "<background color=\"EEEEEE\" color2=\"-1\"/><borders/>");
		// TreeMap only fixes the expected order; Map equality ignores order, so any Map with the
		// same entries passes.
		assertEquals(expected, StylesUtil.getAllStyleInfo("blue"));
		assertTrue(StylesUtil.getAllStyleInfo("none").isEmpty());

		File xml = new File(PathUtils.getAppPhyPath(), "WEB-INF/globalTemp.xml");
		File css = new File(PathUtils.getAppPhyPath(), "WEB-INF/globalTemp.css");
		// Both files are deleted first so that the assertions read freshly written output.
		xml.delete();
		css.delete();
		StylesUtil.defaultStyleGroupWrite2CSS();
		String x = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(x, x.contains("<root><style name=\".body\"><background color=\"EEEEEE\" color2=\"-1\" /><borders /></style>"
				+ "<style name=\".title\"><font family=\"宋体\""));
		// The CSS is read as GBK. .body comes before .title, as in the XML. The body's color2
		// attribute and its empty borders produce no rules, leaving only the background colour.
		assertEquals(".body{ \nbackground-color:#EEEEEE !important;\n} \n"
				+ ".title{ \nfont-family:宋体 !important;\nfont-size:12px !important;\ncolor:#FF0000 !important;\n"
				+ "font-weight: bold !important;\nfont-style: normal !important;\ntext-align:center !important;\n"
				+ "vertical-align:middle !important;\nbackground-color:#FFFFCC !important;\n"
				+ "border-left-style:solid !important;\nborder-left-width:1px !important;\nborder-left-color:#0000ff !important;\n"
				+ "border-top-style:none !important;\nborder-top-width:2px !important;\nborder-top-color:#000000 !important;\n} \n",
				new String(Files.readAllBytes(css.toPath()), "GBK"));
	}

	@Test
	public void aStyleWithoutBackgroundOrBordersGivesItsOtherRules() throws Exception {
		// A style with neither background nor borders still produces its font rule.
		assertEquals(".plain{ \nfont-size:9px !important;\n} \n", StylesUtil.transformDocToCss(
				StylesUtil.string2Doc("<root><style name=\".plain\"><font size=\"9\"/></style></root>")));
	}
}
