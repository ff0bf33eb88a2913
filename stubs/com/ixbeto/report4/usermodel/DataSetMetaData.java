// Stand-in for the report engine's DataSetMetaData: a report's data set definitions, in order (from 0).
package com.ixbeto.report4.usermodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataSetMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<DataSetConfig> configs = new ArrayList<DataSetConfig>();

	public void addDataSetConfig(DataSetConfig dsc) {
		configs.add(dsc);
	}

	public int getDataSetConfigCount() {
		return configs.size();
	}

	public DataSetConfig getDataSetConfig(int i) {
		return configs.get(i);
	}
}
