/*
 * Starts an HSQLDB server in-process, builds its schema from schema.sql, writes the source file,
 * runs Test.main, and checks the single row it stored. The finally block stops the server and
 * removes the file and any directories the test created, even when an assertion fails.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;

import org.hsqldb.Server;
import org.hsqldb.ServerConstants;

/**
 * Test.main stores a file as row 2 of t_binaryFile on the HSQLDB server localhost:9002/gezdemo: the
 * test starts that server (an in-memory database loaded from schema.sql) and provides the file at
 * the Windows path the code names, which on Linux is relative to the working directory.
 */
public class TestMainTest {

	@org.junit.Test
	public void mainStoresTheFileAsRow2OnTheServer() throws Exception {
		Server server = new Server();
		server.setAddress("127.0.0.1");
		server.setPort(9002);
		server.setDatabaseName(0, "gezdemo");
		server.setDatabasePath(0, "mem:issue6server");
		server.setSilent(true);
		server.setNoSystemExit(true);
		server.setLogWriter(null);
		server.setErrWriter(null);
		// When D: does not exist, as on Linux, the test creates it in the working directory and
		// removes that directory chain afterwards.
		File top = new File("D:");
		boolean madeTop = !top.exists();
		File file = new File("D:/Tomcat5.0/webapps/reportmis_branch/WEB-INF/styleManage/系统默认样式3.xml");
		Connection conn = null;
		try {
			server.start();
			// Waits at most 100 × 50 ms = 5 s for the server to come online before connecting.
			for (int i = 0; i < 100 && server.getState() != ServerConstants.SERVER_STATE_ONLINE; i++) {
				Thread.sleep(50);
			}
			Class.forName("org.hsqldb.jdbcDriver");
			conn = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:9002/gezdemo", "sa", "");
			InputStream in = TestMainTest.class.getClassLoader().getResourceAsStream("schema.sql");
			String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			Statement stmt = conn.createStatement();
			// Comment lines starting with -- are stripped first, then the text is split on
			// semicolons and blank pieces are skipped. A semicolon inside a string literal in
			// schema.sql would split that statement in two.
			for (String sql : schema.replaceAll("(?m)^\\s*--.*$", "").split(";")) {
				if (sql.trim().length() > 0) {
					stmt.execute(sql);
				}
			}
			file.getParentFile().mkdirs();
			byte[] content = "<style name=\"默认\"/>".getBytes("UTF-8");
			FileOutputStream out = new FileOutputStream(file);
			out.write(content);
			out.close();

			Test.main(new String[0]);

			ResultSet rs = stmt.executeQuery("select id, filePath, content from t_binaryFile");
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			assertEquals("/WEB-INF/styleManage/系统默认样式3.xml", rs.getString(2));
			assertArrayEquals(content, rs.getBytes(3));
			assertFalse(rs.next());
			// Shutting down the in-memory database discards its contents, so a later run starts
			// from schema.sql again.
			stmt.execute("SHUTDOWN");
		} finally {
			if (conn != null) {
				conn.close();
			}
			server.stop();
			file.delete();
			if (madeTop) {
				// Deletes each parent in turn. File.delete does nothing to a directory that is not
				// empty, so only directories left empty by the test are removed.
				for (File f = file.getParentFile(); f != null; f = f.getParentFile()) {
					f.delete();
				}
			}
		}
	}
}
