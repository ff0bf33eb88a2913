// Stand-in for the report engine's ReportError: the unchecked error the engine and its functions throw.
package com.ixbeto.base4.util;

public class ReportError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ReportError(String message) {
		super(message);
	}
}
