// Part of the report engine stand-in: the plain INormalCell that ReportDefine holds.
package com.ixbeto.report4.model;

import com.ixbeto.report4.usermodel.IByteMap;
import com.ixbeto.report4.usermodel.INormalCell;
import com.ixbeto.report4.usermodel.graph.GraphProperty;

import java.io.Serializable;

public class NormalCell implements INormalCell, Serializable {
	private static final long serialVersionUID = 1L;
	private Object value;
	private IByteMap expMap;
	private byte cellType;
	private String leftHead;
	private GraphProperty graphProperty;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public IByteMap getExpMap() {
		return expMap;
	}

	public void setExpMap(IByteMap expMap) {
		this.expMap = expMap;
	}

	public byte getCellType() {
		return cellType;
	}

	public void setCellType(byte type) {
		this.cellType = type;
	}

	public String getLeftHead() {
		return leftHead;
	}

	public void setLeftHead(String cellName) {
		this.leftHead = cellName;
	}

	public GraphProperty getGraphProperty() {
		return graphProperty;
	}

	public void setGraphProperty(GraphProperty gp) {
		this.graphProperty = gp;
	}
}
