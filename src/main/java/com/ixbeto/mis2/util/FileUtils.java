package com.ixbeto.mis2.util;

/**
 * 文件路径工具
 */
public class FileUtils {
	/**
	 * 是否为绝对路径(盘符开头或以斜杠开头)
	 */
	public static boolean isFullPath(String path) {
		return path.matches("^[A-Za-z]:.*") || path.startsWith("/") || path.startsWith("\\");
	}
}
