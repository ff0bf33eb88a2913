package com.ixrotor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Runs a check against a second copy of the project's classes (com.ixrotor.*, com.ixbeto.*) that
 * reads conf.properties with some settings changed: for settings read once in static initialisers.
 * Everything else (JDBC driver, the in-memory database, JUnit) stays shared with the tests.
 */
public class IsolatedConf {

	@SuppressWarnings("unchecked")
	public static <T> T call(String checkClass, String... keyValues) throws Exception {
		Properties conf = new Properties();
		conf.load(new InputStreamReader(IsolatedConf.class.getClassLoader().getResourceAsStream("conf.properties"), "UTF-8"));
		for (int i = 0; i < keyValues.length; i += 2) {
			conf.setProperty(keyValues[i], keyValues[i + 1]);
		}
		// One folder per check class, so that checks with different settings do not share a file.
		File dir = new File("target/isolated-conf/" + checkClass);
		dir.mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "conf.properties")), "UTF-8");
		conf.store(w, null);
		w.close();
		// The rewritten conf.properties comes first, so it is found before the copy among the main
		// classes.
		URL[] urls = { dir.toURI().toURL(),
				AbstractRollbackableDataWriter.class.getProtectionDomain().getCodeSource().getLocation(),
				IsolatedConf.class.getProtectionDomain().getCodeSource().getLocation() };
		URLClassLoader loader = new URLClassLoader(urls, IsolatedConf.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Project classes are loaded again here instead of by the parent, so their static
				// initialisers read the changed settings. Everything else is delegated.
				if (!name.startsWith("com.ixrotor.") && !name.startsWith("com.ixbeto.")) {
					return super.loadClass(name, resolve);
				}
				// Checks for a class already loaded under the loading lock, because defining the
				// same class twice throws LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}

			public URL getResource(String name) {
				// Looks in own resources first, so the changed conf.properties hides the parent's
				// copy.
				URL u = findResource(name);
				return u != null ? u : super.getResource(name);
			}
		};
		try {
			return ((Callable<T>) loader.loadClass(checkClass).newInstance()).call();
		} finally {
			loader.close();
		}
	}
}
