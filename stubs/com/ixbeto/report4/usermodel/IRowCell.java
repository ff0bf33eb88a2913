// Stand-in for the report engine's IRowCell: a report row's own properties.
package com.ixbeto.report4.usermodel;

public interface IRowCell {
	boolean isRowVisible();

	void setRowVisible(boolean visible);
}
