// Stand-in for the report engine's CustomDataSetConfig: a data set made by an IDataSetFactory.
package com.ixbeto.report4.usermodel;

public class CustomDataSetConfig extends DataSetConfig {
	private static final long serialVersionUID = 1L;

	public CustomDataSetConfig(String name) {
		super(name);
	}
}
