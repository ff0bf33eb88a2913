// Stand-in for the report engine's IDataSetFactory: the factory of a custom data set (CustomDataSetConfig).
package com.ixbeto.report4.dataset;

import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.DataSetConfig;

public interface IDataSetFactory {
	DataSet createDataSet(Context ctx, DataSetConfig dsc, boolean calcRow);
}
