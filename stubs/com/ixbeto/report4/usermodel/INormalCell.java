// Stand-in for the report engine's INormalCell: a report cell (value, expressions, type, heads, graph).
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.usermodel.graph.GraphProperty;

public interface INormalCell {
	/** The key of a cell's expression in its exp map. */
	byte EXP = 40;
	/** A plain cell's type. */
	byte TYPE_NORMAL = 0;
	/** A statistic graph cell's type. */
	byte TYPE_GRAPH = -61;

	Object getValue();

	void setValue(Object value);

	/** The cell's expressions, null when it has none. */
	IByteMap getExpMap();

	void setExpMap(IByteMap expMap);

	byte getCellType();

	void setCellType(byte type);

	/** The name (A1 form) of the cell's left head, null when it has none. */
	String getLeftHead();

	void setLeftHead(String cellName);

	GraphProperty getGraphProperty();

	void setGraphProperty(GraphProperty gp);
}
