// Stand-in for the report engine's SemanticsParser: turns the semantic layer's business names in a
// report's cell expressions into the names of the data: each "View.Column title" in a cell's
// expression (exp map key 40) becomes "View.column name". Without a semantic layer there is nothing
// to turn, and the report is left as it is.
package com.ixbeto.report4.model;

import com.ixbeto.report4.semantics.ColInfo;
import com.ixbeto.report4.semantics.SemanticsManager;
import com.ixbeto.report4.semantics.View;
import com.ixbeto.report4.semantics.ViewList;
import com.ixbeto.report4.usermodel.IByteMap;
import com.ixbeto.report4.usermodel.INormalCell;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SemanticsParser {
	private final SemanticsManager sm;
	private final ReportDefine define;

	public SemanticsParser(SemanticsManager sm, ReportDefine define) {
		this.sm = sm;
		this.define = define;
	}

	public void parse() {
		if (sm == null || sm.getViewList() == null)
			return;
		for (int r = 1; r <= define.getRowCount(); r++)
			for (int c = 1; c <= define.getColCount(); c++) {
				IByteMap expMap = define.getCell(r, c).getExpMap();
				Object exp = expMap == null ? null : expMap.get(INormalCell.EXP);
				if (exp instanceof String)
					expMap.put(INormalCell.EXP, translate((String) exp));
			}
	}

	private String translate(String exp) {
		ViewList vl = sm.getViewList();
		for (int i = 0; i < vl.getViewCount(); i++) {
			View v = vl.getView(i);
			for (int j = 0; j < v.getColCount(); j++) {
				ColInfo ci = v.getColInfo(j);
				if (ci.getColTitle() == null || ci.getColTitle().equals(ci.getColName()))
					continue;
				// whole names only: "View.Title" not inside a longer name
				Pattern p = Pattern.compile("(?<![\\p{L}\\p{N}_.])" + Pattern.quote(v.getViewName() + "." + ci.getColTitle())
						+ "(?![\\p{L}\\p{N}_])");
				exp = p.matcher(exp).replaceAll(Matcher.quoteReplacement(v.getViewName() + "." + ci.getColName()));
			}
		}
		return exp;
	}
}
