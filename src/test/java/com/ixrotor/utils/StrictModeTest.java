/*
 * Runs each check inside IsolatedConf, which is given the check class by name and the settings as
 * key and value pairs, so the settings, read once, take these values without affecting the other
 * tests. The first check proves that, in strict mode, disk and database never stand in for each
 * other. The second proves that, when not strict, an unreachable database falls back to local
 * files. The third proves that a strict write the database refuses fails, either on close or on
 * commit.
 */
package com.ixrotor.utils;

import static com.ixrotor.utils.DBDataWriterImplTest.*;
import static org.junit.Assert.*;

import com.ixbeto.mis2.util.TestSchema;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Settings read once, run on a second copy of the classes (IsolatedConf): conf_executeStrictFlag=true
 * (no fallback between disk and database), conf_customRoot with the "a;" prefix (an absolute root
 * instead of the app path), and a database that cannot be reached (the fallback when not strict).
 */
public class StrictModeTest {
	/**
	 * Absolute so that the "a;" prefix below names an absolute root; pathRoot is expected to be
	 * this path plus "/".
	 */
	static final File ROOT = new File("target/app-a").getAbsoluteFile();

	@Test
	public void strictModeHasNoFallbackAndTheAPrefixNamesTheRoot() throws Exception {
		TestSchema.load(); // the second copy of TestSchema only runs statements
		assertEquals("done", IsolatedConf.call(Checks.class.getName(), "conf_executeStrictFlag", "true",
				"conf_customRoot", "a;" + ROOT + "/"));
	}

	public static class Checks implements Callable<String> {
		public String call() throws Exception {
			// Confirms both settings took effect before any file is touched.
			assertTrue(AbstractRollbackableDataWriter.executeStrictFlag);
			assertEquals(ROOT + "/", AbstractRollbackableDataWriter.pathRoot);
			delete(ROOT);
			// One row exists only in the table and, below, one file exists only on disk, so each
			// side can be tested for not seeing the other.
			TestSchema.execute("delete from t_binaryFile", "insert into t_binaryFile(id, filePath, content, writtenTime) values(1, 'sdb/x.txt', '6162', '2011-03-13 07:06:40.0')");
			File local = new File(ROOT, "sloc/l.txt");
			local.getParentFile().mkdirs();
			local.createNewFile();

			// database reader and writer: the local file is not seen
			DBDataReaderImpl dbr = new DBDataReaderImpl();
			DBDataWriterImpl dbw = new DBDataWriterImpl();
			// The database side sees nothing of the local file: no existence, stream, time or
			// listing.
			assertFalse(dbw.fileExists("sloc/l.txt"));
			assertNull(dbr.getInputStream("sloc/l.txt"));
			assertNull(dbr.getFileLastModifyTime("sloc/l.txt"));
			assertEquals(Collections.emptyList(), dbr.getFileList("sloc"));

			// file reader and writer: the row is not seen
			FileDataReaderImpl fr = new FileDataReaderImpl();
			FileDataWriterImpl fw = new FileDataWriterImpl();
			// The file side likewise sees nothing of the table row.
			assertFalse(fw.fileExists("sdb/x.txt"));
			assertNull(fr.getInputStream("sdb/x.txt"));
			assertNull(fr.getFileLastModifyTime("sdb/x.txt"));
			assertEquals(Collections.emptyList(), fr.getFileList("sdb"));
			// Deleting through the file writer leaves the row, and the database reader still
			// returns its content.
			fw.deleteFile("sdb/x.txt");
			assertEquals(1, rows("sdb/x.txt").size());
			assertEquals("ab", text(dbr.getInputStream("sdb/x.txt")));
			// A folder takes the file's name, so the file write cannot land, and in strict mode no
			// row is written in its place.
			new File(ROOT, "sdb/dir.txt").mkdirs();
			write(fw, "sdb/dir.txt", "lost");
			assertEquals(Collections.emptyList(), rows("sdb/dir.txt"));
			// Relative names are written under the "a;" root, not the app path.
			write(fw, "sloc/w.txt", "under the a; root");
			assertEquals("under the a; root", text(new java.io.FileInputStream(new File(ROOT, "sloc/w.txt"))));

			// customer reader and writer resolve relative names under the a; root
			CustomerDataWriter cw = new CustomerDataWriter();
			write(cw, "cust/c.txt", "c");
			assertEquals("c", text(new CustomerDataReader().getInputStream("cust/c.txt")));
			assertTrue(new File(ROOT, "cust/c.txt").isFile());
			// The customer reader's time is the one the disk reports for the file created above.
			assertEquals(new Date(local.lastModified()), new CustomerDataReader().getFileLastModifyTime("sloc/l.txt"));

			TestSchema.execute("delete from t_binaryFile");
			delete(ROOT);
			return "done";
		}
	}

	@Test
	public void anUnreachableDatabaseFallsBackToLocalFilesWhenNotStrict() throws Exception {
		// A root of its own with "-down" appended, so it cannot collide with the first check's
		// files.
		assertEquals("done", IsolatedConf.call(DatabaseDown.class.getName(), "conf_customRoot", "a;" + ROOT + "-down/",
				"conf_dbUrl", "jdbc:hsqldb:hsql://127.0.0.1:1/none"));
	}

	public static class DatabaseDown implements Callable<String> {
		public String call() throws Exception {
			File root = new File(ROOT + "-down");
			delete(root);
			DBDataWriterImpl w = new DBDataWriterImpl();
			DBDataReaderImpl r = new DBDataReaderImpl();
			// With the database unreachable, the write ends up as a local file under the root.
			write(w, "down/a.txt", "local");
			File f = new File(root, "down/a.txt");
			assertEquals("local", text(new java.io.FileInputStream(f)));
			// The cached entry is dropped so that the checks below must reach the disk rather than
			// the cache.
			FileCache.removeFileCache("down/a.txt");
			assertTrue(w.fileExists("down/a.txt"));
			assertEquals("local", text(r.getInputStream("down/a.txt")));
			assertEquals(Collections.singletonList("a.txt"), r.getFileList("down"));
			Date t = new Date(1300000000000L);
			// Modification times also fall back to the local file.
			w.updateFileLastModifyTime("down/a.txt", t);
			assertEquals(t, r.getFileLastModifyTime("down/a.txt"));
			w.deleteFile("down/a.txt");
			assertFalse(f.exists());
			assertFalse(w.fileExists("down/a.txt"));
			delete(root);
			return "done";
		}
	}

	@Test
	public void aStrictWriteThatTheDatabaseRefusesFails() throws Exception {
		assertEquals("done", IsolatedConf.call(StrictDatabaseDown.class.getName(), "conf_executeStrictFlag", "true",
				"conf_dbUrl", "jdbc:hsqldb:hsql://127.0.0.1:1/none"));
	}

	public static class StrictDatabaseDown implements Callable<String> {
		public String call() throws Exception {
			DBDataWriterImpl w = new DBDataWriterImpl();
			// With auto-commit, the failure surfaces as an IOException from the write helper.
			try {
				write(w, "down/strict.txt", "not stored");
				fail("close() returned as if the content were stored");
			} catch (IOException expected) {
			}
			// With auto-commit off, the write itself returns; the refusal is deferred and raised
			// by commit as an UncheckedIOException.
			w.setAutoCommit(false);
			write(w, "down/strict.txt", "not stored");
			try {
				w.commit();
				fail("commit() returned as if the content were stored");
			} catch (UncheckedIOException expected) {
			}
			return "done";
		}
	}
}
