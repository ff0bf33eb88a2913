// Stand-in for the report engine's Context: what a calculation sees, its data sets by name and its
// locale; for the whole engine, its main folder and the default semantic layer.
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.semantics.SemanticsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Context {
	private static volatile SemanticsManager defSemanticsManager;
	private final Map<String, DataSet> dataSets = new HashMap<String, DataSet>();

	/** The engine's main folder: the web app's physical path, the system property appabspath. */
	public static String getMainDir() {
		return System.getProperty("appabspath");
	}

	/** The semantic layer set last, null before. */
	public static SemanticsManager getDefSemanticsManager() {
		return defSemanticsManager;
	}

	public static void setDefSemanticsManager(SemanticsManager sm) {
		defSemanticsManager = sm;
	}

	public DataSet getDataSet(String name) {
		return dataSets.get(name);
	}

	public void setDataSet(String name, DataSet ds) {
		dataSets.put(name, ds);
	}

	public Locale getLocale() {
		return Locale.getDefault();
	}
}
