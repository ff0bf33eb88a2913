// Stand-in for the report engine's ReportUtils.
// read/write: a report file is the Java serialization of the ReportDefine; read gives a ReportDefine2.
// exportTo*: stand in for the renderer. Every format is written as UTF-8 plain text, one line per
// visible row, the visible columns' values separated by tabs (empty for null and for a merged cell
// other than its area's top left one). The stream is flushed, not closed.
package com.ixbeto.report4.util;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.model.ReportDefine2;
import com.ixbeto.report4.usermodel.IReport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class ReportUtils {

	public static IReport read(String fileName) throws Exception {
		try (InputStream in = new FileInputStream(fileName)) {
			return read(in);
		}
	}

	/** The stream is left open. */
	public static IReport read(InputStream in) throws Exception {
		ReportDefine rd = (ReportDefine) new ObjectInputStream(in).readObject();
		return rd instanceof ReportDefine2 ? rd : new ReportDefine2(rd);
	}

	public static void write(String fileName, ReportDefine rd) throws Exception {
		try (OutputStream out = new FileOutputStream(fileName)) {
			write(out, rd);
		}
	}

	/** The stream is flushed and left open. */
	public static void write(OutputStream out, ReportDefine rd) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(rd);
		oos.flush();
	}

	public static void exportToText(OutputStream out, IReport report) throws Exception {
		writeText(out, report);
	}

	public static void exportToDOC(OutputStream out, IReport report) throws Exception {
		writeText(out, report);
	}

	public static void exportToExcel(OutputStream out, IReport report, boolean flag) throws Exception {
		writeText(out, report);
	}

	public static void exportToPDF(OutputStream out, IReport report) throws Exception {
		writeText(out, report);
	}

	private static void writeText(OutputStream out, IReport report) throws Exception {
		ReportParser rp = new ReportParser(report);
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		for (int r = 1; r <= report.getRowCount(); r++) {
			if (!rp.isRowVisible(r))
				continue;
			String line = null;
			for (short c = 1; c <= report.getColCount(); c++) {
				if (!rp.isColVisible(c))
					continue;
				Object v = rp.isMerged(r, c) && !rp.isMergedFirstCell(r, c, false) ? null : rp.getCell(r, c).getValue();
				line = (line == null ? "" : line + "\t") + (v == null ? "" : v);
			}
			w.write((line == null ? "" : line) + "\n");
		}
		w.flush();
	}
}
