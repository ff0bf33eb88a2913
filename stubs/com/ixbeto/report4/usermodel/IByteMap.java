// Stand-in for the report engine's IByteMap: a cell's properties keyed by a byte (40 holds the expression).
package com.ixbeto.report4.usermodel;

public interface IByteMap {
	void put(byte key, Object value);

	Object get(byte key);

	Object remove(byte key);

	int size();
}
