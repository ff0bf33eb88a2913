/*
 * Tests the disk-backed readers and writers end to end: a file is written through a writer with
 * the shared write helper, then checked on disk and through fileExists, read back through the
 * matching reader or ReadFile, deleted, and checked again as gone. Paths are built on APP, the app
 * path from the shared helpers. Several tests remove their folder first so that files left by a
 * failed run cannot satisfy the assertions.
 */
package com.ixrotor.utils;

import static com.ixrotor.utils.DBDataWriterImplTest.*;
import static org.junit.Assert.*;

import com.ixbeto.mis2.util.TestSchema;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/**
 * The plain disk readers and writers: SampleDataReader/Writer (under the app path),
 * AboSampleDataWriter (absolute paths), CustomerDataReader/Writer (conf_customRoot "w;": the app
 * path; StrictModeTest runs "a;"), and ReadFile on top of them.
 */
public class SampleDataWriterTest {

	@Test
	public void sampleWriterAndReaderWorkUnderTheAppPath() throws Exception {
		delete(new File(APP + "sample"));
		SampleDataWriter w = new SampleDataWriter();
		write(w, "sample/sub/a.txt", "a");
		// A subfolder beside a.txt: the listing below must still give only ["a.txt"], so
		// getFileList is expected to leave folders out.
		new File(APP + "sample/sub/dir").mkdirs();
		assertTrue(new File(APP + "sample/sub/a.txt").isFile());
		assertTrue(w.fileExists("sample/sub/a.txt"));
		// An empty name must not count as an existing file, even though it resolves to the app
		// path itself.
		assertFalse(w.fileExists(""));
		SampleDataReader r = new SampleDataReader();
		assertEquals("a", text(r.getInputStream("sample/sub/a.txt")));
		assertEquals(Arrays.asList("a.txt"), r.getFileList("sample/sub"));
		// A folder that does not exist gives an empty list, not null.
		assertEquals(Collections.emptyList(), r.getFileList("sample/none"));
		assertEquals("a", ReadFile.getFileContent("sample/sub/a.txt"));
		w.deleteFile("sample/sub/a.txt");
		assertFalse(w.fileExists("sample/sub/a.txt"));
		// After deletion the reader gives null, while ReadFile.getFileContent gives "" for the
		// same missing name.
		assertNull(r.getInputStream("sample/sub/a.txt"));
		assertEquals("", ReadFile.getFileContent("sample/sub/a.txt"));
	}

	@Test
	public void aboWriterTakesAbsolutePaths() throws Exception {
		File f = new File(APP + "abo/abo.txt");
		f.getParentFile().mkdirs(); // it makes no folders
		AboSampleDataWriter w = new AboSampleDataWriter();
		write(w, f.getPath(), "abs");
		assertEquals("abs", text(new FileInputStream(f)));
		assertTrue(w.fileExists(f.getPath()));
		// The relative form of the same file is not found, because this writer does not resolve
		// names against the app path.
		assertFalse(w.fileExists("abo/abo.txt"));
		w.deleteFile(f.getPath());
		assertFalse(f.exists());
		assertFalse(w.fileExists(f.getPath()));
	}

	@Test
	public void customerWriterAndReaderResolveRelativeNamesUnderTheAppPathAndKeepExistingOnes() throws Exception {
		delete(new File(APP + "cust"));
		CustomerDataWriter w = new CustomerDataWriter();
		CustomerDataReader r = new CustomerDataReader();
		write(w, "cust/c.txt", "c");
		File f = new File(APP + "cust/c.txt");
		assertEquals("c", text(new FileInputStream(f)));
		assertTrue(w.fileExists("cust/c.txt"));
		// Both the relative name and the absolute path reach the same file.
		assertTrue(w.fileExists(f.getPath()));
		assertEquals("c", text(r.getInputStream("cust/c.txt")));
		assertEquals("c", text(r.getInputStream(f.getPath())));
		assertEquals(Arrays.asList("c.txt"), r.getFileList("cust"));
		// A whole number of seconds in milliseconds, so the round trip still compares equal on
		// file systems that keep modification times only to the second.
		Date t = new Date(1300000000000L);
		w.updateFileLastModifyTime("cust/c.txt", t);
		assertEquals(t, r.getFileLastModifyTime("cust/c.txt"));
		w.deleteFile("cust/c.txt");
		assertFalse(f.exists());
		assertFalse(w.fileExists("cust/c.txt"));
		assertNull(r.getInputStream("cust/c.txt"));
	}

	@Test
	public void readFileGoesThroughThePlatformReaderAndItsDatabaseFallback() throws Exception {
		TestSchema.clear("t_binaryFile");
		File f = localFile("readfile/a.txt", "line1\nline2");
		// The file holds "line1\nline2" but comes back as "line1line2", so getCustomFileContent
		// drops the line breaks.
		assertEquals("line1line2", ReadFile.getCustomFileContent("readfile/a.txt"));
		// No file on disk has this name, so the expected "db" can only come from this table row.
		TestSchema.execute("insert into t_binaryFile(id, filePath, content) values(1, 'readfile/db.txt', '6462')");
		assertEquals("db", ReadFile.getCustomFileContent("readfile/db.txt"));
		// Neither a file nor a row gives "", not null.
		assertEquals("", ReadFile.getCustomFileContent("readfile/none.txt"));
		// getFileIsExist is given full paths, not names relative to the app path.
		assertTrue(ReadFile.getFileIsExist(f.getPath()));
		assertFalse(ReadFile.getFileIsExist(APP + "readfile/none.txt"));
		delete(f.getParentFile());
		TestSchema.clear("t_binaryFile");
	}

	@Test
	public void onWindowsANameWithoutAFolderGoesUnderTheRoot() throws Exception {
		String os = System.getProperty("os.name");
		File f = new File(APP + "c55.txt");
		// On Windows a bare name with no folder part must still land directly under the root; the
		// old value is restored in finally so later tests do not run as on Windows.
		System.setProperty("os.name", "Windows 10");
		try {
			write(new CustomerDataWriter(), "c55.txt", "no folder");
			assertEquals("no folder", text(new FileInputStream(f)));
			// A separate FileDataWriterImpl resolves the bare name to the same file.
			assertTrue(new FileDataWriterImpl().fileExists("c55.txt"));
		} finally {
			System.setProperty("os.name", os);
			f.delete();
		}
	}
}
