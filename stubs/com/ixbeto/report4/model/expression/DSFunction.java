// Stand-in for the report engine's DSFunction: a report function working on a data set, held in ds.
package com.ixbeto.report4.model.expression;

import com.ixbeto.report4.dataset.DataSet;

public abstract class DSFunction extends Function {
	protected DataSet ds;
}
