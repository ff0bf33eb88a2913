/*
 * Writes a template and a component under the application's mis2 folder, then runs changeTmp. It
 * must render homepage.jsp with the {comp6} placeholder replaced by the component's HTML, its line
 * breaks removed. Link and script tags for the component's css and js go before </head>, and an
 * unknown placeholder is emptied. Names outside the templates folder, or with no file, write
 * nothing.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.*;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

import org.junit.Test;

public class TemplateUtilTest {
	static final String MIS2 = PathUtils.getAppPhyPath() + "mis2/";

	private static void put(String path, String content) throws Exception {
		File f = new File(MIS2 + path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes());
		out.close();
	}

	@Test
	public void changeTmpInlinesComponentsAndLinksTheirCssAndJs() throws Exception {
		put("templates/tmpl6.html", "<html><head><title>t</title>\n</head>\n<body>\n<div>{comp6}</div>\n<p>{nocomp6}</p>\n</body></html>");
		// $1 and the backslash check that component text is inserted literally, not as a regex
		// replacement.
		put("components/comp6.html", "<b>comp\n$1 \\x</b>");
		put("components/comp6.css", "b{}");
		put("components/comp6.js", "");
		File page = new File(MIS2 + "homepage.jsp");
		page.delete();

		new TemplateUtil().changeTmp("tmpl6", null);
		String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
		// Every output line, the added ones included, ends with CRLF.
		assertEquals("<html><head><title>t</title>\r\n"
				+ "<link href='components/comp6.css' rel='stylesheet' type='text/css'>\r\n"
				+ "<script src='components/comp6.js'></script>\r\n"
				+ "</head>\r\n<body>\r\n<div><b>comp$1 \\x</b></div>\r\n<p></p>\r\n</body></html>\r\n", html);

		page.delete();
		new TemplateUtil().changeTmp("../components/comp6", null);
		new TemplateUtil().changeTmp("none6", null);
		assertFalse("names outside the templates folder are refused", page.exists());

		assertTrue("the licence refuses", new TemplateUtil().getTemplateList(null).isEmpty());
		for (String p : new String[] { "templates/tmpl6.html", "components/comp6.html", "components/comp6.css", "components/comp6.js" }) {
			new File(MIS2 + p).delete();
		}
	}
}
