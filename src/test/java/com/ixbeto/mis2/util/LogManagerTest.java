/*
 * Checks LogManager against the emptied t_log table. Each of the three write forms adds one row
 * whose log_id is one past the largest existing id, and a write through a closed DBAccess throws.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.*;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;

public class LogManagerTest {
	@Before
	public void setUp() throws Exception {
		// The table is emptied before each test so that the seeded 41 is the largest id and the
		// next ids can be predicted.
		TestSchema.clear("t_log");
	}

	@Test
	public void eachFormWritesOneRowUnderTheNextId() throws Exception {
		// With 41 as the largest id, the three writes below must take 42, 43 and 44, in the order
		// they are called.
		TestSchema.execute("insert into t_log(log_id) values(41)");
		LogManager lm = LogManager.getInstance();
		DBAccess dba = new DBAccess();
		try {
			// The test closes the DBAccess it hands to this form itself, in finally.
			lm.write("info", "u1", "100", "first", "127.0.0.1", "host", dba);
		} finally {
			dba.close();
		}
		lm.write("warn", "u2", "200", "second", "127.0.0.2", "host2");
		// The two extra values of the eight-argument form land in log_time and log_endtime, as the
		// third row's check shows.
		lm.write("error", "u3", "300", "third", "127.0.0.3", "begin", "end", "host3");
		dba = new DBAccess();
		try {
			ResultSet rs = dba.executeQuery("select log_id, log_time, log_endtime, log_userid, log_level, log_resid,"
					+ " log_content, log_hostip, log_hostname from t_log where log_id > 41 order by log_id");
			assertTrue(rs.next());
			assertEquals(42, rs.getInt(1));
			// Without given times, log_time gets a yyyy-MM-dd HH:mm:ss timestamp and log_endtime
			// stays null.
			assertTrue(rs.getString(2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			assertNull(rs.getString(3));
			assertEquals("u1|info|100|first|127.0.0.1|host", rs.getString(4) + "|" + rs.getString(5) + "|"
					+ rs.getString(6) + "|" + rs.getString(7) + "|" + rs.getString(8) + "|" + rs.getString(9));
			assertTrue(rs.next());
			assertEquals(43, rs.getInt(1));
			assertEquals("u2|warn|second", rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getString(7));
			assertTrue(rs.next());
			assertEquals(44, rs.getInt(1));
			assertEquals("begin|end|u3|error|300|third|127.0.0.3|host3", rs.getString(2) + "|" + rs.getString(3) + "|"
					+ rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getString(6) + "|" + rs.getString(7) + "|"
					+ rs.getString(8) + "|" + rs.getString(9));
			assertFalse(rs.next());
		} finally {
			dba.close();
		}
	}

	@Test
	public void aFailedWriteIsPassedOn() {
		DBAccess dba = new DBAccess();
		// A connection is opened and closed first so that the write meets a closed one; any
		// exception passes the test.
		dba.getConnectionFromDBA();
		dba.close();
		try {
			LogManager.getInstance().write("info", "u1", "1", "x", "ip", "h", dba);
			fail("a closed connection cannot write");
		} catch (Exception e) {
		}
	}
}
