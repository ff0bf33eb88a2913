/*
 * Reports a value as missing when it is null, empty, or reads "null" in any case once trimmed.
 */
package com.ixrotor.report.util;

public class ParamUtil {
	public static boolean isNull(Object param){
		if(param == null || "".equals(param) || "null".equalsIgnoreCase(param.toString()
				.trim()))
			return true;
		return false;
	}
}
