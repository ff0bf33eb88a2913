// Stand-in for the report engine's CustomDataSetConfig: a data set made by an IDataSetFactory class.
package com.ixbeto.report4.usermodel;

public class CustomDataSetConfig extends DataSetConfig {
	private static final long serialVersionUID = 1L;
	private String className;

	public CustomDataSetConfig(String name, String className) {
		super(name);
		this.className = className;
	}

	/** The factory's class name. */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
