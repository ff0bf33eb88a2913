// Stand-in for the report engine's SemanticsManager: the semantic layer, a list of views.
package com.ixbeto.report4.semantics;

public class SemanticsManager {
	private final ViewList viewList = new ViewList();

	public ViewList getViewList() {
		return viewList;
	}
}
