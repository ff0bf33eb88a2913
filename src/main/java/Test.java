/*
 * Standalone JDBC routines that copy binary data between local files and BLOB columns of an HSQLDB
 * server database. Each routine opens its own connection through getConnection and prepares one
 * statement against a row with a fixed id. It then closes its result set or statement and its
 * connection before returning, so the routines share no state and can run in any order. main runs
 * only insertData.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hsqldb.jdbc.jdbcBlob;

public class Test {
	public static void main(String[] args) throws Exception {
		insertData();
	}
	
	public static void insertData() throws Exception {
		Connection conn=getConnection();
		String fileName = "D:/Tomcat5.0/webapps/reportmis_branch/WEB-INF/styleManage/系统默认样式3.xml";
		
		PreparedStatement pstmt = conn.prepareStatement("insert into t_binaryFile(id,filePath,content) values(?,?,?)");
		pstmt.setInt(1, 2);
		pstmt.setString(2, "/WEB-INF/styleManage/系统默认样式3.xml");
		File f = new File(fileName);
		java.io.FileInputStream fin = new java.io.FileInputStream(f);
		// fin must stay open until executeUpdate has read it, which is why it is closed only after
		// the update.
		pstmt.setBinaryStream(3, fin,fin.available());
		pstmt.executeUpdate();
		pstmt.close();
		fin.close();
		conn.close();
	}

	public static void getData2() throws Exception {
		Connection conn=getConnection();
		// Reads row 3 of t_binaryFile; in is assigned only when that row exists.
		PreparedStatement pstmt = conn.prepareStatement("select content from t_binaryFile where id=3");
		ResultSet rs = pstmt.executeQuery();
		BufferedInputStream in = null;
		if (rs.next()) {
			InputStream is = rs.getBinaryStream("content");
			in = new BufferedInputStream(is);
		
		}
		rs.close();
		pstmt.close();
		conn.close();
		
		File file = new File("G://GT_COL_1.raq");
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		int c;
		// Copies one byte per read until read returns -1 at end of stream; the buffered wrappers
		// keep each call from going straight to the underlying stream or file.
		while((c=in.read())!=-1){
			out.write(c);
		}
		in.close();
		out.close();
		// Prints the written file's modification time in milliseconds since the epoch.
		System.out.println(file.lastModified());
	}
	
	public static void updateData() throws Exception {
		Connection conn=getConnection();
		// The for update clause asks the database to lock row 1 of t_resInfo while its BLOB is
		// overwritten.
		PreparedStatement pstmt = conn.prepareStatement("select content from t_resInfo where id=1 for update");
		ResultSet rs = pstmt.executeQuery();
		if (rs.next()) {
			jdbcBlob blob = (jdbcBlob) rs.getBlob("content");
			// Blob positions start at 1, so writing from 1L replaces the content from its first
			// byte onward.
			OutputStream os = blob.setBinaryStream(1L);
			String fileName = "G://testB.jpg";
			File f = new File(fileName);
			FileInputStream fin = new FileInputStream(f);
			byte[] bytes = new byte[fin.available()];
			fin.read(bytes);
			os.write(bytes);
			os.flush();
			fin.close();
			os.close();
		}
		rs.close();
		pstmt.close();
		conn.close();
	}
	
	public static void updateData2() throws Exception {
		Connection conn=getConnection();
	
		PreparedStatement pstmt = conn.prepareStatement("select content from t_resInfo where id=1");
		ResultSet rs = pstmt.executeQuery();
		if (rs.next()) {
			jdbcBlob blob = (jdbcBlob) rs.getBlob("content");
			blob.setBinaryStream(1L);
		}
		rs.close();
		pstmt.close();
		conn.close();
	}

	
	public static void updateDataBlob() throws Exception {
		Connection conn=getConnection();
		PreparedStatement pstmt = conn.prepareStatement("select content from t_resInfo where id=1");
		ResultSet rs = pstmt.executeQuery();
		if (rs.next()) {
			jdbcBlob blob = (jdbcBlob) rs.getBlob("content");
			// Reads the BLOB of row 1 into memory with one read call and writes those bytes to a
			// local file.
			InputStream fin = blob.getBinaryStream();
			byte[] bytes = new byte[fin.available()];
			fin.read(bytes);
			
			String fileName = "G://testccc.jpg";
			OutputStream os = new FileOutputStream(fileName);
			os.write(bytes);
			os.flush();
			fin.close();
			os.close();
		}
		rs.close();
		pstmt.close();
		conn.close();
	}

	public static void getData() throws Exception {
		Connection conn=getConnection();
		// Same flow as getData2, but for row 1 of t_resInfo and a different target file.
		PreparedStatement pstmt = conn.prepareStatement("select content from t_resInfo where id=1");
		ResultSet rs = pstmt.executeQuery();
		BufferedInputStream in = null;
		if (rs.next()) {
			InputStream is = rs.getBinaryStream("content");
			in = new BufferedInputStream(is);
		
		}
		rs.close();
		pstmt.close();
		conn.close();
		
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream("G://testD.jpg"));
		int c;
		while((c=in.read())!=-1){
			out.write(c);
		}
		in.close();
		out.close();
	}
	
	/**
	 * Loads the HSQLDB driver by class name and connects as user sa to database gezdemo on a
	 * server at localhost port 9002. A failure is printed and null is returned instead of thrown.
	 */
	public static Connection getConnection() throws Exception {
		Connection rlt = null;
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:hsql://localhost:9002/gezdemo";
		String username = "sa";
		String password = "";
		try {
			rlt = DriverManager.getConnection(url, username, password);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rlt;
	}
}
