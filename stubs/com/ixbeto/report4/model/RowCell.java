// Part of the report engine stand-in: the plain IRowCell that ReportDefine holds.
package com.ixbeto.report4.model;

import com.ixbeto.report4.usermodel.IRowCell;

import java.io.Serializable;

public class RowCell implements IRowCell, Serializable {
	private static final long serialVersionUID = 1L;
	private boolean visible = true;

	public boolean isRowVisible() {
		return visible;
	}

	public void setRowVisible(boolean visible) {
		this.visible = visible;
	}
}
