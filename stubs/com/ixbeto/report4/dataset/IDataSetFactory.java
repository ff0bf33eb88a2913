// Stand-in for the report engine's IDataSetFactory: a custom data set's factory, named in a CustomDataSetConfig.
package com.ixbeto.report4.dataset;

import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.DataSetConfig;

public interface IDataSetFactory {
	DataSet createDataSet(Context ctx, DataSetConfig dsc, boolean calcRow);
}
