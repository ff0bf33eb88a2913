// Stand-in for the report engine's GraphProperty: a graph cell's graph (type and categories).
package com.ixbeto.report4.usermodel.graph;

import java.io.Serializable;

public class GraphProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	private byte type;
	private GraphCategory[] categories;

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public GraphCategory[] getCategories() {
		return categories;
	}

	public void setCategories(GraphCategory[] categories) {
		this.categories = categories;
	}
}
