/*
 * Takes ReportInfoDAO through one life cycle on an emptied t_res table. addReportInfo keeps a
 * given id, takes the next free one for 0, and returns null for an id already taken. Rows are then
 * read, updated and removed by int or string id.
 */
package com.ixrotor.report.dao;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.ixbeto.mis2.util.TestSchema;
import com.ixrotor.report.domain.ReportInfo;

public class ReportInfoDAOTest {
	private ReportInfoDAO dao = new ReportInfoDAO();

	@Before
	public void setUp() throws Exception {
		TestSchema.clear("t_res");
	}

	private ReportInfo info(int id, String name) {
		ReportInfo r = new ReportInfo();
		r.setId(id);
		r.setOrder(3);
		r.setType(4);
		r.setName(name);
		r.setDescription("d");
		r.setPath("/reports/" + name + ".raq");
		r.setCreateor("u1");
		// The given create time is not kept; the stored one is checked below only for its format.
		r.setCreateTime("ignored");
		r.setModifyTime("2020-01-02 03:04:05");
		r.setModifyUser("u2");
		r.setAlias("a");
		r.setServerPath("s");
		r.setFatherId(10000);
		r.setGradePath("10000");
		return r;
	}

	@Test
	public void addGetUpdateRemove() throws Exception {
		// On an empty table the next id is 1; after row 40 it is 41, one past the largest.
		assertEquals(1, dao.getReportId());
		assertEquals(40, dao.addReportInfo(info(40, "given")).getId());
		assertNull(dao.addReportInfo(info(40, "taken")));
		assertEquals(41, dao.getReportId());
		ReportInfo added = dao.addReportInfo(info(0, "new"));
		assertEquals(41, added.getId());

		ReportInfo got = dao.getReportInfo(41);
		assertEquals("new|/reports/new.raq|u1|u2|a|s|10000|10000|3|4|d|2020-01-02 03:04:05", got.getName() + "|"
				+ got.getPath() + "|" + got.getCreateor() + "|" + got.getModifyUser() + "|" + got.getAlias() + "|"
				+ got.getServerPath() + "|" + got.getFatherId() + "|" + got.getGradePath() + "|" + got.getOrder() + "|"
				+ got.getType() + "|" + got.getDescription() + "|" + got.getModifyTime());
		assertTrue(got.getCreateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("given", dao.getReportInfo("40").getName());
		// A non-numeric string id and an unknown id both give null.
		assertNull(dao.getReportInfo("4x"));
		assertNull(dao.getReportInfo(99));

		got.setName("renamed");
		got.setFatherId(40);
		dao.updateReportInfo(got);
		ReportInfo again = dao.getReportInfo("41");
		assertEquals("renamed", again.getName());
		assertEquals(40, again.getFatherId());
		// Updating keeps the create time and leaves row 40 alone.
		assertEquals(got.getCreateTime(), again.getCreateTime());
		assertEquals("given", dao.getReportInfo(40).getName());

		// The result is the number of rows removed, 0 for a non-numeric or already removed id.
		assertEquals(0, dao.removeReportInfo("x"));
		assertEquals(1, dao.removeReportInfo(41));
		assertEquals(0, dao.removeReportInfo("41"));
		assertEquals(1, dao.removeReportInfo("40"));
		assertNull(dao.getReportInfo(40));
	}
}
