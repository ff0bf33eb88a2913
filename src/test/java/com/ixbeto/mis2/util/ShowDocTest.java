/*
 * Calls the ShowDoc servlet in the embedded web application with a signed-in Browser and one
 * seeded t_res_staticfile row. Op 1 sends the stored bytes as a named attachment, op 2 sends them
 * without a file name, and no op sends nothing. Op 3 deletes the file named by tempfile only
 * inside the system temp folder.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;

public class ShowDocTest {
	private WebAppServer.Browser b;

	@Before
	public void setUp() throws Exception {
		TestSchema.clear("t_res_staticfile");
		// 'static doc' as bytes
		TestSchema.execute("insert into t_res_staticfile (p_staticfile_id, bin_filename, bin_filesuffix, bin_content) values (3, 'guide.doc', 'doc', '73746174696320646f63')");
		// Signing in sets the session cookie that every later request carries.
		b = new WebAppServer.Browser().signIn("u1");
	}

	@Test
	public void op1DownloadsAndOp2ShowsTheBlob() throws Exception {
		assertEquals("static doc", b.get("/ShowDoc?p_staticfile_id=3&op=1"));
		assertEquals("static doc", b.get("/ShowDoc?p_staticfile_id=3&op=2"));
		assertEquals("", b.get("/ShowDoc?p_staticfile_id=3"));
	}

	@Test
	public void op1NamesTheFileOp2DoesNot() throws Exception {
		WebAppServer.Browser signed = b;
		// A raw connection is used because Browser keeps no headers other than Location, so the
		// session cookie is copied by hand.
		HttpURLConnection c = (HttpURLConnection) new URL(WebAppServer.base() + "/ShowDoc?p_staticfile_id=3&op=1").openConnection();
		c.setRequestProperty("Cookie", signed.cookie);
		assertEquals("attachment; filename=guide.doc", c.getHeaderField("Content-Disposition"));
		assertEquals("application/octet-stream", c.getContentType());
		c = (HttpURLConnection) new URL(WebAppServer.base() + "/ShowDoc?p_staticfile_id=3&op=2").openConnection();
		c.setRequestProperty("Cookie", signed.cookie);
		assertNull(c.getHeaderField("Content-Disposition"));
	}

	@Test
	public void op3DeletesTheTempFile() throws Exception {
		File f = File.createTempFile("showdoc", ".tmp");
		assertEquals("", b.get("/ShowDoc?p_staticfile_id=3&op=3&tempfile=" + URLEncoder.encode(f.getAbsolutePath(), "UTF-8")));
		assertFalse(f.exists());
		// The op 3 request must itself succeed.
		assertTrue(b.status < 400);
	}

	@Test
	public void op3KeepsAFileOutsideTheTempFolder() throws Exception {
		File f = new File("target/showdoc.tmp").getCanonicalFile();
		// The test is skipped when target lies inside the temp folder; otherwise the file must
		// survive the request, and delete() returns true.
		assumeFalse(f.getPath().startsWith(new File(System.getProperty("java.io.tmpdir")).getCanonicalPath()));
		f.createNewFile();
		b.get("/ShowDoc?p_staticfile_id=3&op=3&tempfile=" + URLEncoder.encode(f.getPath(), "UTF-8"));
		assertTrue(f.delete());
	}
}
