/*
 * Checks the filter in front of reportSubmitServlet. A request with action 11 carries docId,
 * inputmode and t_i_m_e in one semicolon-joined params value. setUp gives document 5 status 2, and
 * document 6 status 1 with a last change time in T_Info. Submitting document 5 gets a script
 * sending the parent page to DocManager.jsp. Saving document 6 in modify or submit mode with a
 * time before its last change gets a reload script. A time that is not a number ends in status
 * 500, and anything else reaches the servlet.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;

public class ConcurrentFilterTest {
	/**
	 * Requests that pass the filter answer with "reached " followed by this path.
	 */
	private static final String SUBMIT = WebAppServer.CONTEXT + "/reportSubmitServlet";
	private WebAppServer.Browser b;

	@Before
	public void setUp() throws Exception {
		TestSchema.clear("T_Doc", "T_Info");
		TestSchema.execute("insert into T_Doc (D_Id, D_Status) values (5, 2)",
				"insert into T_Doc (D_Id, D_Status) values (6, 1)",
				"insert into T_Info (Info_DocId, Info_LastMTime) values (6, '2030-01-01 10:00:00')");
		b = new WebAppServer.Browser().signIn("u1");
	}

	/**
	 * Builds e.g. docId=6;inputmode=modify;t_i_m_e=0 and URL-encodes it whole, so the semicolons
	 * and equals signs stay inside the one params parameter.
	 */
	private String submit(String action, String docId, String mode, Object time) throws Exception {
		String params = "docId=" + docId + ";inputmode=" + mode + ";t_i_m_e=" + time;
		return b.get("/reportSubmitServlet?action=" + action + "&pageUrl=input.jsp&params="
				+ URLEncoder.encode(params, "UTF-8"));
	}

	@Test
	public void submitOfSubmittedDocumentIsRefused() throws Exception {
		String body = submit("11", "5", "submit", 0L);
		assertTrue(body, body.startsWith("<script>"));
		assertTrue(body, body.contains("parent.document.location.replace('" + WebAppServer.CONTEXT
				+ "/mis2/reportProcess/DocManager.jsp');"));
	}

	@Test
	public void saveAfterPageWasOpenedGetsReloadScript() throws Exception {
		// Millisecond value, as read by Timestamp.valueOf, of one second before document 6's
		// stored last change.
		long before = java.sql.Timestamp.valueOf("2030-01-01 09:59:59").getTime();
		for (String mode : new String[] { "modify", "submit" }) {
			String body = submit("11", "6", mode, before);
			assertTrue(body, body.startsWith("<script>") && body.contains("parent.document.location.reload();"));
		}
	}

	@Test
	public void emptyDocIdPassesAndATimeThatIsNoNumberIsAnError() throws Exception {
		// An empty docId passes. A t_i_m_e given as date text instead of milliseconds ends in
		// status 500.
		assertTrue(submit("11", "", "submit", 0L).startsWith("reached " + SUBMIT));
		submit("11", "6", "modify", "2030-01-01 09:00:00");
		assertEquals(500, b.status);
	}

	@Test
	public void otherRequestsPass() throws Exception {
		// One second after the stored last change, so the save is not stale.
		long after = java.sql.Timestamp.valueOf("2030-01-01 10:00:01").getTime();
		assertTrue(submit("11", "6", "modify", after).startsWith("reached " + SUBMIT));
		// Document 7 has no row, view mode is not checked, action 12 is not checked, and a request
		// with neither inputmode nor time passes.
		assertTrue(submit("11", "7", "submit", 0L).startsWith("reached " + SUBMIT));
		assertTrue(submit("11", "6", "view", 0L).startsWith("reached " + SUBMIT));
		assertTrue(submit("12", "5", "submit", 0L).startsWith("reached " + SUBMIT));
		assertTrue(b.get("/reportSubmitServlet?action=11&params=docId%3D5").startsWith("reached " + SUBMIT));
	}
}
