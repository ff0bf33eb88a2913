/*
 * Checks the attachment servlet. attachment_path carries a Base64-encoded file path and
 * p_affiliation_id picks a T_Res_Article row; both are wrapped in single quotes and URL-encoded. A
 * readable file under the system temp folder is served. A file elsewhere, a missing file or no
 * path falls back to the row's bin_content. An id with no row gives an empty body without an error
 * status. setUp inserts one row for id 7 and signs in a browser.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;

import com.ixrotor.common.util.Base64Util;

public class AttachmentDownloadServletTest {
	private WebAppServer.Browser b;

	@Before
	public void setUp() throws Exception {
		TestSchema.clear("T_Res_Article");
		// 'from db' as bytes
		TestSchema.execute("insert into T_Res_Article (p_affiliation_id, bin_filename, bin_content) values (7, 'a.txt', '66726f6d206462')");
		b = new WebAppServer.Browser().signIn("u1");
	}

	/**
	 * Wraps the value in single quotes before URL-encoding, e.g. 7 becomes %277%27, the quoted
	 * form the servlet is sent.
	 */
	private static String quoted(String s) throws Exception {
		return URLEncoder.encode("'" + s + "'", "UTF-8");
	}

	@Test
	public void fileNamedByBase64PathIsServed() throws Exception {
		// createTempFile places the file under java.io.tmpdir, the folder from which files are
		// served.
		File f = File.createTempFile("attachment", ".txt");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write("from file".getBytes("UTF-8"));
		out.close();
		String path = Base64Util.Base64Encode(f.getAbsolutePath());
		assertEquals("from file", b.get("/AttachmentDownloadServlet?attachment_path=" + quoted(path) + "&p_affiliation_id=" + quoted("7")));
		assertEquals(200, b.status);
	}

	@Test
	public void fileOutsideTheTempFolderIsNotServed() throws Exception {
		File f = new File("target/attachment.txt").getCanonicalFile();
		// Skips the test where target/ itself lies under the temp folder, since the file would
		// then be served and the expectation would not hold.
		assumeFalse(f.getPath().startsWith(new File(System.getProperty("java.io.tmpdir")).getCanonicalPath()));
		FileOutputStream out = new FileOutputStream(f);
		out.write("from file".getBytes("UTF-8"));
		out.close();
		String path = Base64Util.Base64Encode(f.getPath());
		assertEquals("from db", b.get("/AttachmentDownloadServlet?attachment_path=" + quoted(path) + "&p_affiliation_id=" + quoted("7")));
		f.delete();
	}

	@Test
	public void blobFromDatabaseWhenThereIsNoFile() throws Exception {
		assertEquals("from db", b.get("/AttachmentDownloadServlet?p_affiliation_id=" + quoted("7")));
		// A path to a file that does not exist still falls back to the database row.
		String missing = Base64Util.Base64Encode(new File("target/no-such-file").getAbsolutePath());
		assertEquals("from db", b.get("/AttachmentDownloadServlet?attachment_path=" + quoted(missing) + "&p_affiliation_id=" + quoted("7")));
		// Id 8 has no row, so the body is empty but the status stays below 400.
		assertEquals("", b.get("/AttachmentDownloadServlet?p_affiliation_id=" + quoted("8")));
		assertTrue(b.status < 400);
	}
}
