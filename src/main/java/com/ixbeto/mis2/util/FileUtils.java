/*
 * Two path checks: a textual test for an absolute path, and a canonical-path test for whether a
 * file lies inside the system temporary directory.
 */
package com.ixbeto.mis2.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件路径工具
 */
public class FileUtils {
	/**
	 * 是否为绝对路径(盘符开头或以斜杠开头)
	 */
	public static boolean isFullPath(String path) {
		// "C:x" and "/a" count as absolute, "a/b" does not. The check is purely textual, so "\\x"
		// counts as absolute on any platform.
		return path.matches("^[A-Za-z]:.*") || path.startsWith("/") || path.startsWith("\\");
	}

	/**
	 * 文件是否在系统临时目录(java.io.tmpdir)之内
	 */
	public static boolean isInTempDir(File file) throws IOException {
		// The separator is appended so that a sibling directory such as tmpdir plus "foo" does not
		// pass the prefix test.
		String dir = new File(System.getProperty("java.io.tmpdir")).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dir);
	}
}
