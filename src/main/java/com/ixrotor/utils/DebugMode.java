/*
 * Reports debug mode as an int read from the conf_qtptest setting: 1 only when it is exactly
 * "true", else 0.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.ReadConfInfo;

public class DebugMode {
	/**
	 * 是否处于调试模式
	 * 
	 * @return 1、配置conf_qtptest为true<br/>
	 *         0、其他情况
	 */
	public static int getDebugMode() {
		String result = ReadConfInfo.getPropery("conf_qtptest");
		return "true".equals(result) ? 1 : 0;
	}

}
