/*
 * Exercises the database-backed writer and reader against t_binaryFile, which is emptied before
 * each test; other test classes import its helpers statically. Content goes through the writer's
 * output stream. The stream stores on close when auto-commit is on, and otherwise holds the
 * content until commit. The rows helper reads the table directly to show what landed. The reader
 * is also checked for its FileCache layer, its listings and times, and its fallback to files.
 */
package com.ixrotor.utils;

import static org.junit.Assert.*;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.TestSchema;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * DBDataWriterImpl / RBPDBByteArrayOutputStream / DBDataReaderImpl on t_binaryFile, strict mode off
 * (the test settings); StrictModeTest runs the strict side.
 */
public class DBDataWriterImplTest {
	/**
	 * Application root that relative paths resolve against. Listings taken from the table return
	 * full paths with this prefix, while listings taken from disk return bare names.
	 */
	static final String APP = PathUtils.getAppPhyPath();

	@Before
	public void setUp() throws Exception {
		TestSchema.clear("t_binaryFile");
	}

	/**
	 * Returns null for a null stream so callers can assert on a missing file; bytes are decoded as
	 * UTF-8 to match write.
	 */
	static String text(InputStream in) throws Exception {
		return in == null ? null : new String(AbstractRollbackableDataWriter.getBytes(in), "UTF-8");
	}

	/**
	 * Closing the stream is what hands the content to the writer; with auto-commit on, that close
	 * stores it.
	 */
	static void write(IDataWriter w, String path, String content) throws Exception {
		OutputStream os = w.getOutputStream(path);
		os.write(content.getBytes("UTF-8"));
		os.close();
	}

	/** The stored content of each row with that path, in a list (empty when there is none). */
	static List<String> rows(String path) throws Exception {
		DBAccess dba = new DBAccess();
		try {
			// Matches filePath exactly, so a write given a backslash path is only found here
			// because the writer stores it with forward slashes.
			ResultSet rs = dba.executeQuery("select content from t_binaryFile where filePath = ?", Arrays.asList(path));
			List<String> l = new ArrayList<String>();
			while (rs.next()) {
				l.add(new String(rs.getBytes(1), "UTF-8"));
			}
			return l;
		} finally {
			// Runs in finally so a failed query still releases the DBAccess.
			dba.close();
		}
	}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory; listFiles is null
	 * for a plain file, which ends the recursion.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	/**
	 * Writes content under APP and creates parent folders as needed, giving the reader a local
	 * file to fall back on.
	 */
	static File localFile(String path, String content) throws Exception {
		File f = new File(APP + path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void autoCommitWriteLandsInTableAndIsReadBackThroughTheCache() throws Exception {
		DBDataWriterImpl w = new DBDataWriterImpl();
		// The backslash in this path is stored as a forward slash, since the next assertion finds
		// the row under the slash form.
		write(w, "dbw\\auto.txt", "one");
		assertEquals(Arrays.asList("one"), rows("dbw/auto.txt"));
		// Writing the same path again replaces the content rather than adding a row, so rows still
		// holds exactly one element.
		write(w, "dbw/auto.txt", "two");
		assertEquals("a second write updates the row", Arrays.asList("two"), rows("dbw/auto.txt"));
		assertTrue(w.fileExists("dbw/auto.txt"));

		DBDataReaderImpl r = new DBDataReaderImpl();
		assertEquals("two", text(r.getInputStream("dbw/auto.txt")));
		TestSchema.execute("delete from t_binaryFile");
		// With the table emptied behind its back, the reader still returns two from FileCache, and
		// fileExists also still answers true.
		assertEquals("served by FileCache", "two", text(r.getInputStream("dbw/auto.txt")));
		assertTrue(w.fileExists("dbw/auto.txt"));
		// Only after the cache entry is dropped do both the reader and fileExists see that the row
		// is gone.
		FileCache.removeFileCache("dbw/auto.txt");
		assertNull(r.getInputStream("dbw/auto.txt"));
		assertFalse(w.fileExists("dbw/auto.txt"));
	}

	@Test
	public void withoutAutoCommitCommitStoresAndRollbackStoresNothing() throws Exception {
		DBDataWriterImpl w = new DBDataWriterImpl();
		w.setAutoCommit(false);
		// With auto-commit off, closing the stream stores nothing until commit is called.
		write(w, "dbw/commit.txt", "kept");
		assertEquals(Collections.emptyList(), rows("dbw/commit.txt"));
		w.commit();
		assertEquals(Arrays.asList("kept"), rows("dbw/commit.txt"));

		write(w, "dbw/rollback.txt", "dropped");
		// rollback discards the pending write, so the commit after it has nothing to store, and
		// neither the table nor the reader knows the path.
		w.rollback();
		w.commit();
		assertEquals(Collections.emptyList(), rows("dbw/rollback.txt"));
		assertFalse(w.fileExists("dbw/rollback.txt"));
		assertNull(new DBDataReaderImpl().getInputStream("dbw/rollback.txt"));
	}

	@Test
	public void listsTimesAndDeletesStoredFiles() throws Exception {
		DBDataWriterImpl w = new DBDataWriterImpl();
		// Each file's content is its own path. xdbl shares the text dbl only as a prefix, and
		// dbl/sub/c.txt sits one level deeper.
		for (String p : new String[] { "dbl/a.txt", "dbl/b.txt", "dbl/sub/c.txt", "xdbl/d.txt" }) {
			write(w, p, p);
		}
		DBDataReaderImpl r = new DBDataReaderImpl();
		List<String> list = r.getFileList("dbl");
		Collections.sort(list);
		// The listing holds only the direct children of dbl, as full paths under APP, in no set
		// order, hence the sort.
		assertEquals(Arrays.asList(APP + "dbl/a.txt", APP + "dbl/b.txt"), list);

		// The stored time must come back equal, to the millisecond, to the Date passed in.
		Date t = new Date(1300000000000L);
		w.updateFileLastModifyTime("dbl/a.txt", t);
		assertEquals(t, r.getFileLastModifyTime("dbl/a.txt"));

		w.deleteFile("dbl/a.txt");
		assertEquals(Collections.emptyList(), rows("dbl/a.txt"));
		assertFalse(w.fileExists("dbl/a.txt"));
		assertNull(r.getInputStream("dbl/a.txt"));
		assertNull(r.getFileLastModifyTime("dbl/a.txt"));
		// An empty path is reported as missing rather than matching some row.
		assertFalse(w.fileExists(""));
	}

	@Test
	public void readerFallsBackToLocalFilesWhenNotStrict() throws Exception {
		// With no row in the table and strict mode off, existence, content, time and listing all
		// come from the local file; this listing gives bare names, unlike a table listing.
		File f = localFile("dbloc/l.txt", "local");
		f.setLastModified(1300000000000L);
		DBDataReaderImpl r = new DBDataReaderImpl();
		DBDataWriterImpl w = new DBDataWriterImpl();
		assertTrue(w.fileExists("dbloc/l.txt"));
		assertEquals("local", text(r.getInputStream("dbloc/l.txt")));
		assertEquals(new Date(1300000000000L), r.getFileLastModifyTime("dbloc/l.txt"));
		assertEquals(Arrays.asList("l.txt"), r.getFileList("dbloc"));
		// the database delete works (no row), so the local file stays
		w.deleteFile("dbloc/l.txt");
		assertTrue(f.exists());
		f.delete();
	}

	@Test
	public void commitBeforeCloseStoresWhatWasWrittenAndRollbackDropsIt() throws Exception {
		DBDataWriterImpl w = new DBDataWriterImpl();
		w.setAutoCommit(false);
		// commit while the stream is still open stores what has been written so far; the later
		// close adds no second row, since rows holds exactly one.
		OutputStream os = w.getOutputStream("dbw/early.txt");
		os.write("early".getBytes("UTF-8"));
		w.commit();
		os.close();
		assertEquals(Arrays.asList("early"), rows("dbw/early.txt"));

		w.setAutoCommit(true);
		// With auto-commit back on, rollback before close drops the bytes written so far, yet
		// close still stores the path with empty content.
		os = w.getOutputStream("dbw/undone.txt");
		os.write("undone".getBytes("UTF-8"));
		w.rollback();
		os.close();
		assertEquals(Arrays.asList(""), rows("dbw/undone.txt"));
	}

	@Test
	public void aDriveLetterPathAbsentFromTheTableIsReadFromDisk() throws Exception {
		File top = new File("D:"); // relative to the working directory on Linux
		// Remembers whether D: had to be created, so cleanup removes only what this test made.
		boolean madeTop = !top.exists();
		File f = new File("D:/dbdrive/a.txt");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write("on disk".getBytes("UTF-8"));
		out.close();
		try {
			// No row exists for this path, so the content comes from the file at the path exactly
			// as given.
			assertEquals("on disk", text(new DBDataReaderImpl().getInputStream("D:/dbdrive/a.txt")));
		} finally {
			delete(madeTop ? top : f.getParentFile());
		}
	}
}
