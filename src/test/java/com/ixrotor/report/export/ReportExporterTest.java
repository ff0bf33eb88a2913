/*
 * Exports a report built in memory to a temporary folder in each format and reads the file back,
 * named by target plus the format. CSV, in GBK, holds only visible cells outside merged areas.
 * txt, doc, xls and pdf start with the first row as tab-separated UTF-8 text, and a null report
 * writes no file.
 */
package com.ixrotor.report.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixbeto.report4.model.ReportDefine;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportExporterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 3 rows x 4 columns; B2:C2 merged, row 3 and column 4 hidden. */
	private static ReportDefine report() {
		ReportDefine rd = new ReportDefine(3, 4);
		// Row 3 and column D are hidden, and C2 lies under the B2:C2 merge, so only row 1's first
		// three values and 1 and merged reach the CSV.
		Object[][] values = { { "名称", "a,b", "say \"hi\"", "hidden" }, { 1, "merged", "under", null },
				{ "x", "y", "z", "w" } };
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 4; c++)
				rd.getCell(r + 1, (short) (c + 1)).setValue(values[r][c]);
		rd.merge(2, 2, 2, 3);
		rd.getRowCell(3).setRowVisible(false);
		rd.getColCell((short) 4).setColVisible(false);
		return rd;
	}

	@Test
	public void csvHoldsTheVisibleUnmergedCells() throws Throwable {
		String target = tmp.getRoot() + "/r";
		new ReportExporter().export(report(), target, "csv");
		byte[] csv = Files.readAllBytes(new File(target + ".csv").toPath());
		// A value holding a comma or quote is quoted with inner quotes doubled, and lines end with
		// CRLF.
		assertEquals("名称,\"a,b\",\"say \"\"hi\"\"\"\r\n1,merged\r\n", new String(csv, Charset.forName("GBK")));
	}

	@Test
	public void eachFormatWritesItsFile() throws Throwable {
		String target = tmp.getRoot() + "/r";
		for (String format : new String[] { "txt", "doc", "xls", "pdf" }) {
			new ReportExporter().export(report(), target, format);
			String text = new String(Files.readAllBytes(new File(target + "." + format).toPath()), "UTF-8");
			assertTrue(format, text.startsWith("名称\ta,b\tsay \"hi\"\n"));
		}
		new ReportExporter().export(null, target + "2", "txt");
		assertFalse(new File(target + "2.txt").exists());
	}
}
