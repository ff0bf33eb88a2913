/*
 * Exercises the file-backed writer and reader under APP, using the helpers from
 * DBDataWriterImplTest. Before each test, t_binaryFile is emptied and the fw and fdb folders are
 * removed. Writes go to disk and leave the table untouched, and a later write replaces the
 * reader's cached copy. When a path is not on disk, existence, time, listing, content and delete
 * fall back to t_binaryFile, and a write also goes to the table when a directory occupies its
 * target.
 */
package com.ixrotor.utils;

import static com.ixrotor.utils.DBDataWriterImplTest.*;
import static org.junit.Assert.*;

import com.ixbeto.mis2.util.TestSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * FileDataWriterImpl / RBPFileByteArrayOutputStream / FileDataReaderImpl on disk under the app path,
 * with their database fallback (strict mode off; StrictModeTest runs the strict side).
 */
public class FileDataWriterImplTest {

	@Before
	public void setUp() throws Exception {
		// Both folders are deleted up front, so files left by an earlier failed run cannot change
		// listings or existence checks.
		TestSchema.clear("t_binaryFile");
		delete(new File(APP + "fw"));
		delete(new File(APP + "fdb"));
	}

	@Test
	public void writesReadsListsTimesAndDeletesOnDisk() throws Exception {
		FileDataWriterImpl w = new FileDataWriterImpl();
		FileDataReaderImpl r = new FileDataReaderImpl();
		File f = new File(APP + "fw/a.txt");
		// The backslash path ends up as a regular file under APP/fw, which is then read back
		// directly through FileInputStream.
		write(w, "fw\\a.txt", "v1");
		assertEquals("v1", text(new java.io.FileInputStream(f)));
		assertEquals("v1", text(r.getInputStream("fw/a.txt")));
		write(w, "fw/a.txt", "v2");
		// The second write replaces the reader's cached copy, so v1 is not served stale.
		assertEquals("the cached copy is replaced", "v2", text(r.getInputStream("fw/a.txt")));
		assertTrue(w.fileExists("fw/a.txt"));
		// A disk listing gives bare names, and the empty rows show that nothing went to the
		// database.
		assertEquals(Arrays.asList("a.txt"), r.getFileList("fw"));
		assertEquals(Collections.emptyList(), rows("fw/a.txt"));

		Date t = new Date(1300000000000L);
		w.updateFileLastModifyTime("fw/a.txt", t);
		assertEquals(t, r.getFileLastModifyTime("fw/a.txt"));

		w.deleteFile("fw/a.txt");
		assertFalse(f.exists());
		assertFalse(w.fileExists("fw/a.txt"));
		assertNull(r.getInputStream("fw/a.txt"));
	}

	@Test
	public void withoutAutoCommitCommitWritesAndRollbackWritesNothing() throws Exception {
		FileDataWriterImpl w = new FileDataWriterImpl();
		File kept = new File(APP + "fw/commit.txt");
		File dropped = new File(APP + "fw/rollback.txt");
		w.setAutoCommit(false);
		write(w, "fw/commit.txt", "kept");
		// With auto-commit off, no file appears before commit.
		assertFalse(kept.exists());
		w.commit();
		assertEquals("kept", text(new java.io.FileInputStream(kept)));
		write(w, "fw/rollback.txt", "dropped");
		// rollback drops the pending content, so the next commit writes nothing.
		w.rollback();
		w.commit();
		assertFalse(dropped.exists());
		assertFalse(w.fileExists("fw/rollback.txt"));
	}

	@Test
	public void fallsBackToTheDatabaseWhenNotOnDisk() throws Exception {
		// The reader returns this content as ab, as the assertion below shows, and writtenTime is
		// what getFileLastModifyTime reports.
		TestSchema.execute("insert into t_binaryFile(id, filePath, content, writtenTime) values(7, 'fdb/x.txt', '6162', '2011-03-13 07:06:40.0')");
		FileDataWriterImpl w = new FileDataWriterImpl();
		FileDataReaderImpl r = new FileDataReaderImpl();
		assertTrue(w.fileExists("fdb/x.txt"));
		// Both sides are compared as Timestamps, so the check holds whatever Date subclass the
		// reader returns.
		assertEquals(java.sql.Timestamp.valueOf("2011-03-13 07:06:40.0"), new java.sql.Timestamp(r.getFileLastModifyTime("fdb/x.txt").getTime()));
		// A listing taken from the table gives full paths under APP, unlike the bare names of a
		// disk listing.
		assertEquals(Arrays.asList(APP + "fdb/x.txt"), r.getFileList("fdb"));
		assertEquals("ab", text(r.getInputStream("fdb/x.txt")));
		// Deleting a path that exists only in the table removes the row.
		w.deleteFile("fdb/x.txt");
		assertEquals(Collections.emptyList(), rows("fdb/x.txt"));
		assertFalse(w.fileExists("fdb/x.txt"));
		assertNull(r.getInputStream("fdb/x.txt"));

		// a directory stands where the file should go: the content goes to the table instead
		File dir = new File(APP + "fdb/dir.txt");
		dir.mkdirs();
		write(w, "fdb/dir.txt", "in db");
		assertEquals(Arrays.asList("in db"), rows("fdb/dir.txt"));
		// The folder is removed here because setUp's cleanup only runs before the next test.
		delete(new File(APP + "fdb"));
	}

	@Test
	public void commitBeforeCloseWritesWhatWasWrittenAndRollbackDropsIt() throws Exception {
		FileDataWriterImpl w = new FileDataWriterImpl();
		w.setAutoCommit(false);
		// commit while the stream is open writes what has been written so far, and the later close
		// leaves the file as early.
		OutputStream os = w.getOutputStream("fw/early.txt");
		os.write("early".getBytes("UTF-8"));
		w.commit();
		os.close();
		assertEquals("early", text(new FileInputStream(APP + "fw/early.txt")));

		// With auto-commit on, rollback before close still leaves the file, but empty.
		w.setAutoCommit(true);
		os = w.getOutputStream("fw/undone.txt");
		os.write("undone".getBytes("UTF-8"));
		w.rollback();
		os.close();
		assertEquals("", text(new FileInputStream(APP + "fw/undone.txt")));
	}

	@Test
	public void aFileReadFromDiskIsClosedAfterwards() throws Exception {
		File f = localFile("fw/open.txt", "open");
		assertEquals("open", text(new FileDataReaderImpl().getInputStream("fw/open.txt")));
		// Lists the process's open file descriptors through /proc/self/fd, which exists only on
		// Linux; none of them may resolve to the file, which shows the reader closed it.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(f.getCanonicalPath(), fd.getCanonicalPath());
		}
	}
}
