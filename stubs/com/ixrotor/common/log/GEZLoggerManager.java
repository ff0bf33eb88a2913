// Stand-in for the platform's log manager: prints each line (errors to System.err, the rest to
// System.out).
package com.ixrotor.common.log;

public class GEZLoggerManager {

	public static final int LOGLEVEL_DEBUG = 1;
	public static final int LOGLEVEL_ERROR = 4;

	public static void log(String module, int level, String message) {
		String line = "[" + (level >= LOGLEVEL_ERROR ? "ERROR" : "DEBUG") + "][" + module + "] " + message;
		if (level >= LOGLEVEL_ERROR) {
			System.err.println(line);
		} else {
			System.out.println(line);
		}
	}
}
