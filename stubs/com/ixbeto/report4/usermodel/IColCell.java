// Stand-in for the report engine's IColCell: a report column's own properties.
package com.ixbeto.report4.usermodel;

public interface IColCell {
	boolean isColVisible();

	void setColVisible(boolean visible);
}
