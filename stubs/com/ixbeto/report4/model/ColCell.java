// Part of the report engine stand-in: the plain IColCell that ReportDefine holds.
package com.ixbeto.report4.model;

import com.ixbeto.report4.usermodel.IColCell;

import java.io.Serializable;

public class ColCell implements IColCell, Serializable {
	private static final long serialVersionUID = 1L;
	private boolean visible = true;

	public boolean isColVisible() {
		return visible;
	}

	public void setColVisible(boolean visible) {
		this.visible = visible;
	}
}
