/*
 * Builds the storage locations for report definitions, styles, raq files, graphs and common-query
 * files. It does this by appending fixed relative paths to one of three bases: the conf_pathRoot
 * property, the conf_dictionary property (via getSWFPath), or Context.getMainDir(). The class
 * keeps no state, so each call asks ReadConfInfo or Context again and a changed setting shows up
 * on the next call. Property-based results add segments with no leading slash, so the configured
 * values must end with a separator; main-dir results add their own leading slash. Directory
 * results end in a slash, so callers can append a file name directly.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.usermodel.Context;

/**
 * Declared abstract and holding only static methods, so it cannot be instantiated directly and
 * serves as a namespace.
 */
public abstract class NGRPathUtils {
	public static String getSWFPath() {
		// Base for the graph, css and help-tip locations below; with a value of /opt/app/ the
		// help-tip file resolves to /opt/app/helpTip.txt.
		return ReadConfInfo.getPropery("conf_dictionary");
	}

	/*
	 * 前缀根目录
	 */
	public static String getPathRoot() {
		// Base for the data-set, fast-report, pivot and common-query paths; for example a root of
		// /opt/app/ makes getDataSetXMLFilePath return /opt/app/dataManager/xml/.
		return ReadConfInfo.getPropery("conf_pathRoot");
	}

	// 数据集xml存放路径
	public static String getDataSetXMLFilePath() {
		return getPathRoot() + "dataManager/xml/";
	}

	// 单点数据集XML存放路径
	public static String getTempDataSetXMLFilePath() {
		return getPathRoot() + "datasetXML/";
	}

	public static String getPivotUniqueConfigPath() {
		// A fixed web-app relative location that does not depend on any configured root.
		return "/WEB-INF/";
	}

	// 简单报表xml文件所在根目录
	public static String getFastReportXMLFilePath() {
		return getPathRoot() + "fastReport/jsbb/fastreportDefine/";
	}

	public static String getFastReportRaqFilePath() {
		return getPathRoot() + "reportcenter/res/fastReport/jsbb/reportFiles/";
	}

	// 简单报表格式xml文件所在根目录
	public static String getFastStyleXMLFilePath() {
		return getPathRoot() + "fastReport/jsbb/style/";
	}

	// 多维报表格式xml文件所在根目录
	public static String getPivotStyleXMLFilePath() {
		return getPathRoot() + "pivot/reportStyle/";
	}

	// 多维报表单点图下钻路径
	public static String getPivotDetailReportPath() {
		// Nested under the temporary data-set directory, so it resolves to root +
		// datasetXML/detailReport/.
		return getTempDataSetXMLFilePath() + "detailReport/";
	}

	// 多维报表XML文件下路径
	public static String getPivotReportXMLFilePath() {
		return getPathRoot() + "pivot/pivotDefine/";
	}

	// 多维报表raq文件路径
	public static String getPivotReportRaqFilePath() {
		return getPathRoot() + "reportcenter/res/pivot/snapshot/";
	}

	// 自由格式报表raq文件路径
	public static String getFreedomReportRaqFilePath() {
		// Context.getMainDir() is joined with a leading slash, so the main directory is expected
		// without a trailing separator.
		return Context.getMainDir() + "/flexdesigner/reportFiles/freedom/";
	}

	// 复杂报表raq文件路径
	public static String getComplexReportRaqFilePath() {
		return Context.getMainDir() + "/flexdesigner/reportFiles/complex/";
	}

	// 自由格式excel文件路径
	public static String getImportExcel() {
		// Same directory as getBackGroundImagePath; both return the excel folder under the flex
		// designer report files.
		return Context.getMainDir() + "/flexdesigner/reportFiles/excel/";
	}

	// 复杂报表自由格式arg文件路径
	public static String getFreedomOrComplexRaqArgFilePath() {
		// Parent of the freedom, complex and excel folders returned above.
		return Context.getMainDir() + "/flexdesigner/reportFiles/";
	}

	public static String getCombinGraphRaqFilePath() {
		return Context.getMainDir()
				+ "/combineReport/ReportRes/flexGraphRP/";
	}

	/*
	 * 合并报表中raq相关路径
	 */
	public static String getCombinFreedomRaqFilePath() {
		return Context.getMainDir() + "/combineReport/ReportRes/freeRP/";
	}

	public static String getCombinFastRaqFilePath() {
		return Context.getMainDir() + "/combineReport/ReportRes/fastReportRP/";
	}

	public static String getCombinPivotRaqFilePath() {
		return Context.getMainDir() + "/combineReport/ReportRes/pivotRP/";
	}

	/*
	 * 合并报表及复杂报表xml文件路径
	 */
	public static String getCombinGraphXmlFilePath() {
		return Context.getMainDir() + "/combineReport/ReportRes/FlexGraphXmlInfo/";
	}

	public static String getCombinXmlFilePath() {
		return Context.getMainDir() + "/combineReport/ReportRes/savedXml/";
	}

	// 合并报表中最终保存的raq文件路径
	public static String getCombinReportRaqFilePath() {
		return Context.getMainDir() + "/combineReport/ReportRes/savedRaq/";
	}

	// 合并报表中flex生成的单点图目录
	public static String getCombinReportGraphRaqFilePath() {
		// Unlike the other combined-report paths, this one is rooted at the conf_dictionary base
		// rather than the main directory.
		return getSWFPath() + "combineReport/ReportRes/graphRaqModel/";
	}

	/*
	 * excel外部文件路径
	 */
	public static String getBackGroundImagePath() {
		return Context.getMainDir() + "/flexdesigner/reportFiles/excel/";
	}

	/*
	 * 样式css
	 */
	public static String getCssFilePath() {
		return getSWFPath() + "flexdesigner/cssFiles/";
	}
	
	/**
	 * 树型信息国际化路径
	 * @return
	 */
	public static String getCQComparePath() {
		// Returns a single JSON file rather than a directory, so nothing should be appended to it.
		return getPathRoot() + "commonQuery/Compare_zh-cn.json";
	}
	/**
	 * 树型结构json文件存放路径
	 * @return
	 */
	public static String getCQJSONPath() {
		return getPathRoot() + "commonQuery/json/";
	}
	
	/*
	 * 简单报表单点图存放路径
	 */
	public static String getFastGraphPath() {
		return getSWFPath() + "fastReport/jsbb/graphImagePath/";
	}
	/*
	 * 多维报表单点图存放路径
	 */
	public static String getPivotGraphPath() {
		return getSWFPath() + "pivot/graphImagePath/";
	}
	
    public static String getHelpTipFilePath() {
        // Also a file path rather than a directory, built from the conf_dictionary base.
        return getSWFPath() + "helpTip.txt";
    }

}
