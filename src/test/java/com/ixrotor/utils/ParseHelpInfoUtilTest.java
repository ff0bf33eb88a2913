/*
 * Writes a two-entry UTF-8 help file under target, then checks that getHelpInfo maps each info
 * element's id to its text and that a missing file gives an empty map instead of failing.
 */
package com.ixrotor.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;

public class ParseHelpInfoUtilTest {

	@Test
	public void readsEachInfoByItsId() throws Exception {
		File f = new File("target/help-test/help.xml").getAbsoluteFile();
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<infos><info id=\"sfz\">身份证</info>"
				+ "<info id=\"xm\">姓名</info></infos>").getBytes("UTF-8"));
		out.close();
		Map<String, String> info = ParseHelpInfoUtil.getHelpInfo(f.getPath());
		assertEquals(2, info.size());
		assertEquals("身份证", info.get("sfz"));
		assertEquals("姓名", info.get("xm"));
		assertTrue(ParseHelpInfoUtil.getHelpInfo(f.getPath() + ".none").isEmpty());
		// The file is removed only when every assertion passed, since there is no finally.
		f.delete();
	}
}
