// Stand-in for the report engine's ReportDefine2: the ReportDefine that ReportUtils.read returns.
package com.ixbeto.report4.model;

public class ReportDefine2 extends ReportDefine {
	private static final long serialVersionUID = 1L;

	public ReportDefine2(ReportDefine src) {
		super(src);
	}
}
