// Stand-in for the report engine's INormalCell: a report cell (value, expressions, type, left head, graph).
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.usermodel.graph.GraphProperty;

public interface INormalCell {
	Object getValue();

	void setValue(Object value);

	IByteMap getExpMap();

	void setExpMap(IByteMap expMap);

	/** 0 for a plain cell, -61 for a statistic graph. */
	byte getCellType();

	void setCellType(byte type);

	/** The A1 name of the cell's left head. */
	String getLeftHead();

	void setLeftHead(String cellName);

	GraphProperty getGraphProperty();

	void setGraphProperty(GraphProperty gp);
}
