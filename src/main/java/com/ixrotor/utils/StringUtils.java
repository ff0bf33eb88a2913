/*
 * Holds regular expressions for finding order by, where and ${...} macros in query text, and a
 * helper that round-trips a string through a named charset.
 */
package com.ixrotor.utils;

import java.io.UnsupportedEncodingException;

public class StringUtils {
	/** 包含order by */
	public static final String REGORDER1 = "^.*[Oo][Rr][Dd][Ee][Rr]\\ *[Bb][Yy].*$";

	/** 匹配order by */
	public static final String REGORDER2 = "[Oo][Rr][Dd][Ee][Rr]\\ *[Bb][Yy]";

	/** 包含where */
	public static final String REGWHERE1 = "^.*[Ww][Hh][Ee][Rr][Ee].*$";

	/** 匹配where */
	public static final String REGWHERE2 = "[Ww][Hh][Ee][Rr][Ee]";

	/** 匹配宏 */
	public static final String REGMACRO = "\\$\\{\\S+\\}";

    /**
     * 根据相关编码处理字符串
     * @param str 字符串
     * @param code 编码
     * @return 处理后的字符串
     */
    public static String getStringByCode(String str,String code){
    	String result = str;
		try {
			 // Encodes and decodes with the same charset, so characters it cannot represent come
			 // back as replacement characters; an unknown charset name leaves the string
			 // unchanged.
			 result = new String(result.getBytes(code),code);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
    }
}
