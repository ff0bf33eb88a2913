/*
 * Builds MyConnectionFactory from the conf_db properties read by ReadConfInfo and reads a seeded
 * t_var row through the connection it returns.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class MyConnectionFactoryTest {

	@Test
	public void givesConnectionsToTheDatabase() throws Exception {
		TestSchema.clear("t_var");
		TestSchema.execute("insert into t_var values('sms_Port','COM1')");
		MyConnectionFactory f = new MyConnectionFactory(ReadConfInfo.getPropery("conf_dbDriver"),
				ReadConfInfo.getPropery("conf_dbUrl"), ReadConfInfo.getPropery("conf_dbUser"),
				ReadConfInfo.getPropery("conf_dbPassword"));
		Connection c = f.getConnection();
		try {
			ResultSet rs = c.createStatement().executeQuery("select var_value from t_var where var_name='sms_Port'");
			rs.next();
			assertEquals("COM1", rs.getString(1));
		} finally {
			c.close();
		}
		try {
			// The driver class is loaded in the constructor, so an unknown class name throws
			// ClassNotFoundException before any connection is asked for.
			new MyConnectionFactory("no.such.Driver", "jdbc:none", "sa", "");
			org.junit.Assert.fail();
		} catch (ClassNotFoundException e) {
		}
	}
}
