/*
 * Reads the maximum-cell warning text and the cell limit from configuration through ReadConfInfo.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.ReadConfInfo;

public class MaxCellWarn {

	/**
	 * 读取配置项conf_maxCellsWarnInfo（超出最大单元格数时的提示信息）
	 */
	public static String getMaxCellWarnInfo() {
		return ReadConfInfo.getPropery("conf_maxCellsWarnInfo");
	}

	/**
	 * 读取配置项conf_maxCellsWarnNum（最大单元格数）
	 */
	public static int getMaxCellWarnNum() {
		// A value that is not a plain integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(ReadConfInfo.getPropery("conf_maxCellsWarnNum"));
	}

}
