// Stand-in for the report engine's View: a semantic layer's view, its name and columns (from 0).
package com.ixbeto.report4.semantics;

import java.util.ArrayList;
import java.util.List;

public class View {
	private final String viewName;
	private final List<ColInfo> cols = new ArrayList<ColInfo>();

	public View(String viewName) {
		this.viewName = viewName;
	}

	public String getViewName() {
		return viewName;
	}

	public void addColInfo(ColInfo ci) {
		cols.add(ci);
	}

	public int getColCount() {
		return cols.size();
	}

	public ColInfo getColInfo(int i) {
		return cols.get(i);
	}
}
