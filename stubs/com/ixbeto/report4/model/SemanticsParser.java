// Stand-in for the report engine's SemanticsParser, which turns the semantic layer's names in a
// report's expressions into the names of the data. That translation is not rebuilt: parse leaves the
// report as it is.
package com.ixbeto.report4.model;

import com.ixbeto.report4.semantics.SemanticsManager;

public class SemanticsParser {

	public SemanticsParser(SemanticsManager sm, ReportDefine define) {
	}

	public void parse() {
	}
}
