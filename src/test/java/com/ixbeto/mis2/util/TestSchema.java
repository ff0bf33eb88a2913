/*
 * Each execute opens a new DBAccess, runs the non-blank statements in order on one Statement, and
 * closes the connection even when a statement fails. clear calls load first, so any test that
 * empties its tables also gets the schema.
 */
package com.ixbeto.mis2.util;

import java.io.InputStream;
import java.sql.Statement;
import java.util.Scanner;

/**
 * Loads src/main/resources/schema.sql once into the tests' in-memory HSQLDB and empties tables between tests.
 */
public class TestSchema {
	/**
	 * This is set only after every statement has run, so a load that throws is tried again on the
	 * next call.
	 */
	private static boolean loaded;

	public static synchronized void load() throws Exception {
		if (loaded) {
			return;
		}
		InputStream in = TestSchema.class.getClassLoader().getResourceAsStream("schema.sql");
		String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// Whole-line -- comments are removed before the script is split into statements at each
		// semicolon.
		execute(sql.replaceAll("(?m)^\\s*--.*$", "").split(";"));
		loaded = true;
	}

	public static void clear(String... tables) throws Exception {
		load();
		String[] sql = new String[tables.length];
		for (int i = 0; i < tables.length; i++) {
			sql[i] = "delete from " + tables[i];
		}
		execute(sql);
	}

	public static void execute(String... sql) throws Exception {
		DBAccess dba = new DBAccess();
		try {
			Statement stmt = dba.getConnectionFromDBA().createStatement();
			for (String s : sql) {
				if (s.trim().length() > 0) {
					stmt.execute(s);
				}
			}
			stmt.close();
		} finally {
			dba.close();
		}
	}
}
