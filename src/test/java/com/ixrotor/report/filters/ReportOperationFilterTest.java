/*
 * Drives the report operation filter through the embedded web application as u1. createReport adds
 * a t_res row and redirects by type, and editReport and viewReport redirect by the stored type and
 * path. The remaining operations are forwarded to reportOperationServlet, whose probe answer shows
 * the action and original URI.
 */
package com.ixrotor.report.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.ixbeto.mis2.util.TestSchema;
import com.ixbeto.mis2.util.WebAppServer;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.report.dao.ReportInfoDAO;
import com.ixrotor.report.domain.ReportInfo;

public class ReportOperationFilterTest {
	private static final String CTX = WebAppServer.CONTEXT;
	private WebAppServer.Browser b;

	@Before
	public void setUp() throws Exception {
		TestSchema.clear("t_res");
		b = new WebAppServer.Browser().signIn("u1");
	}

	/**
	 * Browser does not follow redirects, so the status must be 302; Location is cut to start at
	 * the context path.
	 */
	private String redirect(String path) throws Exception {
		b.get(path);
		assertEquals(302, b.status);
		return b.location.substring(b.location.indexOf(CTX));
	}

	@Test
	public void createReportAddsResourceAndRedirectsByType() throws Exception {
		String to = redirect("/createReport?reportType=12");
		ReportInfo info = new ReportInfoDAO().getReportInfo(1);
		assertEquals(12, info.getType());
		assertEquals("u1", info.getCreateor());
		// A new report goes under parent 10000 with the next free id, 1 here, and its name is
		// Base64-encoded in the redirect.
		assertEquals(10000, info.getFatherId());
		assertTrue(info.getName(), info.getName().startsWith("新建报表_u1_"));
		assertEquals(CTX + "/mis2/fastReport/jsbb/fastreport.jsp?fatherID=10000&usemodel=integrat&resID=1&resName="
				+ Base64Util.Base64Encode(info.getName())
				+ "&curr_mode=create&reportPath=/mis2/reportcenter/res/fastReport/jsbb/reportFiles/", to);

		assertTrue(redirect("/createReport?reportType=14").startsWith(CTX + "/mis2/pivot/autoreport/showPivot.jsp?fatherID=10000&resID=2&"));
		assertTrue(redirect("/createReport?reportType=18").contains("&sys_docType=18&"));
		// An unknown type still creates row 4 but redirects to the error page.
		assertEquals(CTX + "/mis2/error.jsp", redirect("/createReport?reportType=99"));
		assertEquals(99, new ReportInfoDAO().getReportInfo(4).getType());

		// without a type nothing is created and nothing answered
		b.get("/createReport");
		assertEquals(200, b.status);
		assertEquals("", b.body);
		assertEquals(5, new ReportInfoDAO().getReportId());
	}

	private void addReport(int id, int type) throws Exception {
		TestSchema.execute("insert into t_res (res_id, res_type, res_path, res_fatherid) values (" + id + ", " + type
				+ ", '/mis2/open.jsp?r=" + id + "', 7)");
	}

	@Test
	public void editAndViewRedirectByStoredType() throws Exception {
		addReport(1, 12);
		addReport(2, 13);
		addReport(3, 50);
		// Type 12 adds resType, mode and the fast report folder to the stored path, type 13 adds
		// resID, the flexdesigner folder and fatherID, and type 50 gets the error page.
		assertEquals(CTX + "/mis2/open.jsp?r=1&resType=12&curr_mode=modify&reportPath=/mis2/reportcenter/res/fastReport/jsbb/reportFiles/",
				redirect("/editReport?reportId=1"));
		assertEquals(CTX + "/mis2/open.jsp?r=2&resID=2&curr_mode=modify&reportPath=/mis2/reportcenter/res/flexdesigner/reportFiles/&fatherID=7",
				redirect("/editReport?reportId=2"));
		assertEquals(CTX + "/mis2/error.jsp", redirect("/editReport?reportId=3"));

		assertEquals(CTX + "/mis2/open.jsp?r=1&resType=12&curr_mode=query&reportPath=/mis2/reportcenter/res/fastReport/jsbb/reportFiles/",
				redirect("/viewReport?reportId=1"));
		// Viewing type 13 ignores the stored path and opens showReport1.jsp with the id.
		assertEquals(CTX + "/mis2/reportcenter/showReport1.jsp?resID=2", redirect("/viewReport?reportId=2"));

		// an unknown report is answered with nothing
		b.get("/viewReport?reportId=9");
		assertEquals(200, b.status);
		assertEquals("", b.body);
	}

	@Test
	public void otherOperationsAreForwardedToTheOperationServlet() throws Exception {
		String[] ops = { "detailReport", "cloneReport", "exportReport", "removeReport" };
		for (int i = 0; i < ops.length; i++) {
			b.get("/" + ops[i] + "?reportId=3");
			// Actions are numbered 1 to 4 in ops order; from shows the forward, and amf false
			// shows that AMFContext did not hold this request.
			assertEquals("reached " + CTX + "/reportOperationServlet action=" + (i + 1) + " from=" + CTX + "/" + ops[i]
					+ " amf=false", b.body);
		}
	}
}
