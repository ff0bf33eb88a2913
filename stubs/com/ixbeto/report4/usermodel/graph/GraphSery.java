// Stand-in for the report engine's GraphSery: a graph series' name and value expressions.
package com.ixbeto.report4.usermodel.graph;

import java.io.Serializable;

public class GraphSery implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String exp;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}
}
