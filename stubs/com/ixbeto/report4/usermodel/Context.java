// Stand-in for the report engine's Context: what a calculation sees. Per context: its data sets by
// name, its locale and connection factories. For the whole engine (static): the main (web app)
// folder and the default semantic layer.
package com.ixbeto.report4.usermodel;

import com.ixbeto.report4.dataset.DataSet;
import com.ixbeto.report4.semantics.SemanticsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Context {
	private static volatile String mainDir;
	private static volatile SemanticsManager defSemanticsManager;

	private final Map<String, DataSet> dataSets = new HashMap<String, DataSet>();
	private final Map<String, IConnectionFactory> connectionFactories = new HashMap<String, IConnectionFactory>();
	private Locale locale = Locale.getDefault();

	/** The engine's main folder: the one set, else the system property appabspath (null when neither). */
	public static String getMainDir() {
		String dir = mainDir;
		return dir != null ? dir : System.getProperty("appabspath");
	}

	public static void setMainDir(String dir) {
		mainDir = dir;
	}

	/** The default semantic layer, null until one is set. */
	public static SemanticsManager getDefSemanticsManager() {
		return defSemanticsManager;
	}

	public static void setDefSemanticsManager(SemanticsManager sm) {
		defSemanticsManager = sm;
	}

	/** The data set of that name, null when there is none. */
	public DataSet getDataSet(String name) {
		return dataSets.get(name);
	}

	public void setDataSet(String name, DataSet ds) {
		dataSets.put(name, ds);
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** Registers the factory of a data source's connections. */
	public void setConnectionFactory(String dataSourceName, IConnectionFactory factory) {
		connectionFactories.put(dataSourceName, factory);
	}

	/** The factory of that data source, null when there is none. */
	public IConnectionFactory getConnectionFactory(String dataSourceName) {
		return connectionFactories.get(dataSourceName);
	}
}
