/*
 * Writes an IReport to a file named target plus "." plus format. The format name is matched
 * without regard to case, and it selects one of the ReportUtils exporters or the local CSV writer.
 * The stream is opened before the format is chosen and closed after the export, so an unrecognised
 * format still leaves an empty file behind.
 */
package com.ixrotor.report.export;

import com.ixbeto.report4.usermodel.IReport;
import com.ixbeto.report4.util.ReportParser;
import com.ixbeto.report4.util.ReportUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ReportExporter {

	public final static String FORMAT_TEXT = "txt";
	public final static String FORMAT_WORD = "doc";
	public final static String FORMAT_EXCEL = "xls";
	public final static String FORMAT_PDF = "pdf";
	public final static String FORMAT_CSV = "csv";

	/**
	 * A null report returns before any file is created; the extension keeps the case of the
	 * argument, so "CSV" writes target.CSV.
	 */
	public void export(IReport report, String target, String format) throws Throwable {
		if (report == null)
			return;
		OutputStream out = openOutput(target, format);
		if (FORMAT_TEXT.equalsIgnoreCase(format))
			exportText(out, report);
		else if (FORMAT_WORD.equalsIgnoreCase(format))
			exportDoc(out, report);
		else if (FORMAT_EXCEL.equalsIgnoreCase(format))
			exportExcel(out, report);
		else if (FORMAT_PDF.equalsIgnoreCase(format))
			exportPdf(out, report);
		else if (FORMAT_CSV.equalsIgnoreCase(format))
			exportCsv(out, report);
		out.close();
	}

	/**
	 * Returns null after printing the error when the file cannot be opened.
	 */
	private OutputStream openOutput(String path, String format) {
		String fileName = path + "." + format;
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	private void exportText(OutputStream out, IReport report) throws Exception {
		ReportUtils.exportToText(out, report);
	}

	private void exportDoc(OutputStream out, IReport report) throws Throwable {
		ReportUtils.exportToDOC(out, report);
	}

	private void exportExcel(OutputStream out, IReport report) throws Throwable {
		ReportUtils.exportToExcel(out, report, true);
	}

	private void exportPdf(OutputStream out, IReport report) throws Throwable {
		ReportUtils.exportToPDF(out, report);
	}

	/**
	 * Builds the whole CSV text in memory, then writes it in one pass. Rows and columns are
	 * 1-based and inclusive, hidden rows and columns are skipped, and a merged area adds only its
	 * first cell, so a two-column merge gives one field rather than two.
	 */
	private void exportCsv(OutputStream out, IReport report) throws IOException {
		int rowNum = report.getRowCount(), colNum = report.getColCount();
		ReportParser rp = new ReportParser(report);
		StringBuffer sb = new StringBuffer();

		for (int row = 1; row <= rowNum; row++) {
			if (rp.isRowVisible(row)) {
				boolean first = true;
				for (short col = 1; col <= colNum; col++) {
					if (!rp.isColVisible(col)) {
						continue;
					}
					if (rp.isMerged(row, col)) {
						if (!rp.isMergedFirstCell(row, col, false))
							continue;
					}
					Object value = rp.getCell(row, col).getValue();
					String temp;
					if (value == null) {
						temp = "";
					} else {
						temp = value.toString();
					}
					// Only commas and quotes trigger quoting; for example a"b,c becomes "a""b,c".
					if (temp.contains(",") || temp.contains("\"")) {
						temp = temp.replaceAll("\"", "\"\"");
						temp = '"' + temp + '"';
					}
					if (!first) {
						sb.append(",");
					}
					first = false;
					sb.append(temp);
				}
				// A line break is added after every visible row except row rowNum; if the last row
				// is hidden, the output ends with a line break.
				if (row < rowNum) {
					sb.append("\r\n");
				}
			}

		}
		// The text is encoded as GBK and only flushed here, because export closes the underlying
		// stream.
		OutputStreamWriter osw = new OutputStreamWriter(out, "GBK");
		osw.write(sb.toString());
		osw.flush();
	}

}
