/*
 * Writes three rows into the tree table of the database named in the class comment through plain
 * JDBC. It then fetches /initTree.jsp as a signed-in user and expects a dTree script with one add
 * line per row, in id order.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

/** Needs the MariaDB database that TreeUtil names; .ci/run prepares it. */
public class InitTreeTagTest {

	@Test
	public void tagWritesTheTreeScriptFromTheTreeTable() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/mydb", "root", "YOUR_DB_PASSWORD");
		try {
			// Deletes first, so rows left by an earlier run cannot add lines to the script.
			conn.createStatement().executeUpdate("delete from tree");
			PreparedStatement ps = conn.prepareStatement("insert into tree values (?, ?, ?, ?, ?)");
			Object[][] rows = { { 1, "Root", 0, "/r.jsp", "_self" }, { 2, "It's", 1, "/c.jsp?a=1", "main" }, { 3, "Leaf", 1, null, null } };
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					ps.setObject(i + 1, row[i]);
				}
				ps.executeUpdate();
			}
			ps.close();
		} finally {
			conn.close();
		}
		WebAppServer.Browser b = new WebAppServer.Browser().signIn("u1");
		// Each row becomes add(id, parent, name, url, '', target). The quote in It's is escaped
		// with a backslash, and a null url or target becomes ''. The body is trimmed and one
		// newline appended, so surrounding whitespace does not matter.
		assertEquals("<script type=\"text/javascript\">\n"
				+ "a = new dTree('a'); \n"
				+ "a.config.useSelection=false;\n"
				+ "a.config.useCookies=false;\n"
				+ "a.add(1,0,'Root','/r.jsp','','_self');\n"
				+ "a.add(2,1,'It\\'s','/c.jsp?a=1','','main');\n"
				+ "a.add(3,1,'Leaf','','','');\n"
				+ "document.write(a);</script>\n", b.get("/initTree.jsp").trim() + "\n");
	}
}
