// Stand-in for the report engine's ReportUtils.
// read/write: a report file is the Java serialization of a ReportDefine2 (write turns any ReportDefine
// into one; read gives a ReportDefine2).
// exportTo*: stand in for the renderer. Every format is written the same way, as UTF-8 plain text:
// one line per visible row, the visible columns' values separated by tabs (an empty text for a null
// value, and for a merged cell other than its area's top left one). The stream is flushed, not closed.
package com.ixbeto.report4.util;

import com.ixbeto.base4.util.ReportError;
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
		InputStream in = new FileInputStream(fileName);
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	/** Reads a report from the stream, which is left open. */
	public static IReport read(InputStream in) throws Exception {
		Object o = new ObjectInputStream(in).readObject();
		if (!(o instanceof ReportDefine))
			throw new ReportError("not a report file");
		return o instanceof ReportDefine2 ? (ReportDefine2) o : new ReportDefine2((ReportDefine) o);
	}

	public static void write(String fileName, ReportDefine rd) throws Exception {
		OutputStream out = new FileOutputStream(fileName);
		try {
			write(out, rd);
		} finally {
			out.close();
		}
	}

	/** Writes the report to the stream, which is flushed and left open. */
	public static void write(OutputStream out, ReportDefine rd) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(rd instanceof ReportDefine2 ? rd : new ReportDefine2(rd));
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
			boolean first = true;
			for (short c = 1; c <= report.getColCount(); c++) {
				if (!rp.isColVisible(c))
					continue;
				Object v = rp.isMerged(r, c) && !rp.isMergedFirstCell(r, c, false) ? null
						: report.getCell(r, c).getValue();
				w.write((first ? "" : "\t") + (v == null ? "" : v.toString()));
				first = false;
			}
			w.write("\n");
		}
		w.flush();
	}
}
