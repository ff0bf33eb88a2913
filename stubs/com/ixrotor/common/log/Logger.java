// Stand-in for the platform's static logger: prints each line (debug to System.out, error to
// System.err).
package com.ixrotor.common.log;

public class Logger {

	public static void debug(String message) {
		System.out.println("[DEBUG] " + message);
	}

	public static void error(String message) {
		System.err.println("[ERROR] " + message);
	}
}
