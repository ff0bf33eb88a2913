// Stand-in for the report engine's DSFunction: a report function working on a data set held in ds.
package com.ixbeto.report4.model.expression;

import com.ixbeto.report4.dataset.DataSet;

public abstract class DSFunction extends Function {
	/** The data set the function works on. */
	protected DataSet ds;

	public DataSet getDataSet() {
		return ds;
	}

	public void setDataSet(DataSet ds) {
		this.ds = ds;
	}
}
