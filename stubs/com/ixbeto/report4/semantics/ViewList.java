// Stand-in for the report engine's ViewList: the semantic layer's views, in order (from 0).
package com.ixbeto.report4.semantics;

import java.util.ArrayList;
import java.util.List;

public class ViewList {
	private final List<View> views = new ArrayList<View>();

	public void addView(View v) {
		views.add(v);
	}

	public int getViewCount() {
		return views.size();
	}

	public View getView(int i) {
		return views.get(i);
	}
}
