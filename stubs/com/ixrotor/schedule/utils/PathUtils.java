// Stand-in for the platform's path helper. getAppPhyPath() is the system property "appabspath"
// (null when unset); getAppName() is the context path from the system property "appname" (default "").
package com.ixrotor.schedule.utils;

public class PathUtils {

	public static String getAppPhyPath() {
		return System.getProperty("appabspath");
	}

	public static String getAppName() {
		return System.getProperty("appname", "");
	}
}
