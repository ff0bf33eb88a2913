/*
 * Checks DBAccess against the test database: parameters bound from lists of strings, several
 * result sets open at once until close, getSeq giving the next values for a table.column key,
 * transactions with rollback and commit, and checkFunction. t_var is cleared before each test, and
 * each test closes its DBAccess in finally.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class DBAccessTest {
	@Before
	public void setUp() throws Exception {
		TestSchema.clear("t_var");
	}

	@Test
	public void bindsParametersAndKeepsResultSetsOpenUntilClose() throws Exception {
		DBAccess dba = new DBAccess();
		try {
			// The value a'b holds a quote, so it must be bound rather than spliced into the SQL
			// text; executeUpdate returns the row count 1.
			assertEquals(1, dba.executeUpdate("insert into t_var(var_name, var_value) values(?, ?)", Arrays.asList("a'b", "1")));
			dba.executeUpdate("insert into t_var(var_name, var_value) values(?, ?)", Arrays.asList("c", "2"));
			ResultSet first = dba.executeQuery("select var_value from t_var where var_name = ?", Arrays.asList("a'b"));
			ResultSet second = dba.executeQuery("select count(*) from t_var");
			// first is read only after second has been opened, so both result sets must stay
			// usable together.
			assertTrue(first.next());
			assertEquals("1", first.getString(1));
			assertTrue(second.next());
			assertEquals(2, second.getInt(1));
		} finally {
			dba.close();
		}
	}

	@Test
	public void getSeqGivesTheNextFreeValues() throws Exception {
		DBAccess dba = new DBAccess();
		try {
			TestSchema.clear("t_log");
			// With t_log empty the two values are "1" and "2". With a row holding 41 the next is
			// "42", and the key matches though its letter case differs.
			assertEquals(Arrays.asList("1", "2"), Arrays.asList(dba.getSeq("t_log.log_id", 2)));
			TestSchema.execute("insert into t_log(log_id) values(41)");
			assertEquals("42", dba.getSeq("T_log.log_ID", 1)[0]);
		} finally {
			dba.close();
		}
	}

	@Test
	public void rollbackUndoesAnUpdateAndCommitKeepsIt() throws Exception {
		DBAccess dba = new DBAccess();
		try {
			// The rollback removes "gone", while the later insert in the same transaction is
			// committed, so "kept" is the only row left.
			dba.startTransaction();
			dba.executeUpdate("insert into t_var(var_name, var_value) values(?, ?)", Arrays.asList("gone", "1"));
			dba.rollback();
			dba.executeUpdate("insert into t_var(var_name, var_value) values(?, ?)", Arrays.asList("kept", "1"));
			dba.commit();
			dba.endTransaction();
			ResultSet rs = dba.executeQuery("select var_name from t_var");
			assertTrue(rs.next());
			assertEquals("kept", rs.getString(1));
			assertFalse(rs.next());
		} finally {
			dba.close();
		}
	}

	@Test
	public void checkFunctionIsRefusedByTheLicence() {
		// Function code 1 is expected to be refused in the test setup.
		assertFalse(DBAccess.checkFunction((byte) 1));
	}
}
