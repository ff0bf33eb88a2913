// Stand-in for the report engine's DataSetConfig: a data set's definition in a report, by name.
package com.ixbeto.report4.usermodel;

import java.io.Serializable;

public class DataSetConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;

	public DataSetConfig(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
