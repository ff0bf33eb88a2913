/*
 * Starts from a dashboard table that already holds row 7. A new parameter string is stored under
 * the next id, 8, with user root and name test. Saving the same string again throws SQLException
 * with the duplicate message.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class SemanticsReportGeneratorParamTest {
	@Test
	public void saveTotalParamStoresEachParameterSetOnce() throws Exception {
		TestSchema.clear("dashboard");
		TestSchema.execute("insert into dashboard values(7, 'u1', 'old', 'a=0')");
		SemanticsReportGenerator g = new SemanticsReportGenerator("t.raq", "c", "n", "v");
		g.saveTotalParam("a=1;b=2");
		try {
			g.saveTotalParam("a=1;b=2");
			fail("the same parameters are refused");
		} catch (SQLException e) {
			assertEquals("该记录在数据库中已存在！请重新设置！", e.getMessage());
		}
		DBAccess dba = new DBAccess();
		try {
			ResultSet rs = dba.executeQuery("select Graph_ID, User_ID, Graph_Name, params from dashboard order by Graph_ID");
			assertTrue(rs.next());
			// The first row is the seeded one, and the saved row follows it.
			assertTrue(rs.next());
			assertEquals("8|root|test|a=1;b=2", rs.getInt(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
			assertFalse(rs.next());
		} finally {
			dba.close();
		}
	}
}
