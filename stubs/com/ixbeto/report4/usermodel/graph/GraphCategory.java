// Stand-in for the report engine's GraphCategory: a graph's category expression and its series.
package com.ixbeto.report4.usermodel.graph;

import java.io.Serializable;

public class GraphCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String category;
	private GraphSery[] series;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public GraphSery[] getSeries() {
		return series;
	}

	public void setSeries(GraphSery[] series) {
		this.series = series;
	}
}
