/*
 * Implements the report engine's dataset factory by flattening the default semantics layer into a
 * five-column dataset. Each column of each view becomes one row, holding the view's 1-based
 * position, the view name, a running column number, the column name and the title. Throws
 * ReportError when there is no default semantics manager.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.dataset.IDataSetFactory;
import com.ixbeto.report4.dataset.Row;
import com.ixbeto.report4.semantics.ColInfo;
import com.ixbeto.report4.semantics.SemanticsManager;
import com.ixbeto.report4.semantics.View;
import com.ixbeto.report4.semantics.ViewList;
import com.ixbeto.report4.usermodel.Context;
import com.ixbeto.report4.usermodel.CustomDataSetConfig;
import com.ixbeto.report4.usermodel.DataSetConfig;

public class SemanticsDataSet implements IDataSetFactory {
	public DataSet createDataSet(Context ctx, DataSetConfig dsc, boolean calcRow) {
		CustomDataSetConfig cdsc = (CustomDataSetConfig) dsc;
		String dsName = cdsc.getName();

		DataSet ds = new DataSet(dsName);
		ds.addCol("ViewId");
		ds.addCol("ViewName");
		ds.addCol("ColId");
		ds.addCol("ColName");
		ds.addCol("ColTitle");

		SemanticsManager sm = Context.getDefSemanticsManager();
		if (sm == null)
			throw new ReportError("找不到语义层！");

		// Counts across all views: views with 2 and 3 columns give ColId 1 to 5, while ViewId is
		// 1,1,2,2,2.
		int row = 1;
		ViewList vl = sm.getViewList();
		for (int i = 0; i < vl.getViewCount(); i++) {
			View v = vl.getView(i);
			String viewName = v.getViewName();

			for (int j = 0; j < v.getColCount(); j++) {
				ColInfo ci = v.getColInfo(j);
				String colName = ci.getColName();
				String colTitle = ci.getColTitle();

				Row rr = ds.addRow();
				// Columns are addressed from 1 in the order they were added above.
				rr.setData(1, new Integer(i + 1));
				rr.setData(2, viewName);
				rr.setData(3, new Integer(row));
				rr.setData(4, colName);
				rr.setData(5, colTitle);
				row++;
			}
		}
		return ds;
	}
}
