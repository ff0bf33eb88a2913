/*
 * Prepares the inputs for a report icon. It makes sure the report name ends in ".raq", derives the
 * report file location from the report type, and derives the Flex assets directory under the
 * context path. generateIcon returns "0".
 */
package com.ixrotor.utils;

import com.ixbeto.report4.usermodel.Context;

public class GenerateIcon {

	public static String generateIcon(String iconName, String reportName, String reportType, String ctxPath) {

		String rlt = "0";

		// 准备-报表名称
		reportName = appendRaqSuffix(reportName);
		// 准备-报表路径
		buildReportPath(reportType, reportName, ctxPath);
		// 准备-图标路径
		buildAssetsPath(ctxPath);
		return rlt;
	}


	/*
	 * 报表名称补全.raq后缀
	 */
	private static String appendRaqSuffix(String raqName) {
		// A null name gives "". For example "sales" becomes "sales.raq", while a name already
		// ending in ".raq" (case-sensitive) is returned unchanged.
		if (raqName == null) {
			return "";
		} else if (!raqName.endsWith(".raq")) {
			raqName += ".raq";
			return raqName;
		} else {
			return raqName;
		}
	}

	private static String buildReportPath(String raqType, String raqName, String ctxPath) {
		// Only these four exact type strings match; any other type, null included, gives "". For
		// example "freeRP" with "a.raq" gives ctxPath + main dir +
		// "/flexdesigner/reportFiles/freedom/a.raq".
		if ("fastRP".equals(raqType)) {
			return ctxPath + (Context.getMainDir() + "/fastReport/jsbb/reportFiles/" + raqName);
		} else if ("privotRP".equals(raqType)) {
			return ctxPath + (Context.getMainDir() + "/pivot/snapshot/" + raqName);
		} else if ("freeRP".equals(raqType)) {
			return ctxPath + (Context.getMainDir() + "/flexdesigner/reportFiles/freedom/" + raqName);
		} else if ("flexGraphRP".equals(raqType)) {
			return ctxPath + (Context.getMainDir() + "/combineReport/ReportRes/flexGraphRP/" + raqName);
		}
		return "";
	}

	private static String buildAssetsPath(String ctxPath) {
		String rlt = "";
		// A null ctxPath is concatenated as the text "null".
		rlt += (ctxPath + "/mis2/combineReport/flex/assets");
		return rlt;
	}

}
