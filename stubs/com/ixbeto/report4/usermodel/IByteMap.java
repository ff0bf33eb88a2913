// Stand-in for the report engine's IByteMap: a cell's properties keyed by a byte (40: the expression).
package com.ixbeto.report4.usermodel;

public interface IByteMap {
	void put(byte key, Object value);

	Object get(byte key);
}
