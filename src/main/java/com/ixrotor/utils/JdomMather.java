package com.ixrotor.utils;

public class JdomMather {
	/**
	 * 获取带协议头的文件路径
	 */
	public static String getFilePrefix(){
		// Prefix for file URLs; callers append an absolute path.
		return "file:///";
	}

}
