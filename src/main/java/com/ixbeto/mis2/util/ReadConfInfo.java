/*
 * Loads conf.properties from the class path once, as UTF-8, and answers key lookups from the
 * cached Properties.
 */
package com.ixbeto.mis2.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取类路径下 conf.properties 中的系统配置
 */
public class ReadConfInfo {
	private static Properties props;

	/**
	 * Synchronized so the file is loaded at most once. props is assigned only after a successful
	 * load, so a failed load is retried on the next call. A missing file makes the stream null and
	 * the failure surfaces as RuntimeException. A missing key returns null.
	 */
	public static synchronized String getPropery(String key) {
		if (props == null) {
			Properties p = new Properties();
			try {
				InputStream in = ReadConfInfo.class.getClassLoader().getResourceAsStream("conf.properties");
				p.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (Exception e) {
				throw new RuntimeException("conf.properties 读取失败", e);
			}
			props = p;
		}
		return props.getProperty(key);
	}
}
