/*
 * Wraps one JDBC connection, opened lazily from the conf.properties keys read through
 * ReadConfInfo. Every Statement it creates is kept until close. The query, update, sequence and
 * transaction methods all go through getConnectionFromDBA, so whichever is called first opens the
 * connection. Result sets stay usable until close, which releases the statements and then the
 * connection.
 */
package com.ixbeto.mis2.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.ixbeto.license.util.LicenseGezUtils;

/**
 * 数据库访问:按 conf.properties 的配置打开一个连接,结果集保持打开直到 close()。
 * 连接在第一次使用时才打开:调用者在 try 之外 new DBAccess(),连接失败由其 catch 处理
 */
public class DBAccess {
	private Connection conn;
	/**
	 * Holds plain and prepared statements alike. Closing them waits until close, and that is why
	 * the result sets returned by the query methods stay open.
	 */
	private List<Statement> statements = new ArrayList<Statement>();

	/**
	 * 功能是否已授权,由许可决定
	 */
	public static boolean checkFunction(byte funcID) {
		return LicenseGezUtils.checkFunction(funcID);
	}

	public Connection getConnectionFromDBA() {
		if (conn == null) {
			try {
				// The driver class is loaded before DriverManager is asked. Any failure, including
				// a missing key that yields null, surfaces as IllegalStateException with the cause
				// attached.
				Class.forName(ReadConfInfo.getPropery("conf_dbDriver"));
				conn = DriverManager.getConnection(ReadConfInfo.getPropery("conf_dbUrl"),
						ReadConfInfo.getPropery("conf_dbUser"), ReadConfInfo.getPropery("conf_dbPassword"));
			} catch (Exception e) {
				throw new IllegalStateException("数据库连接失败", e);
			}
		}
		return conn;
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		Statement stmt = getConnectionFromDBA().createStatement();
		statements.add(stmt);
		return stmt.executeQuery(sql);
	}

	public ResultSet executeQuery(String sql, List params) throws SQLException {
		return prepare(sql, params).executeQuery();
	}

	public int executeUpdate(String sql, List params) throws SQLException {
		return prepare(sql, params).executeUpdate();
	}

	private PreparedStatement prepare(String sql, List params) throws SQLException {
		PreparedStatement pstmt = getConnectionFromDBA().prepareStatement(sql);
		statements.add(pstmt);
		// JDBC parameter indexes start at 1. A null list binds nothing.
		for (int i = 0; params != null && i < params.size(); i++) {
			pstmt.setObject(i + 1, params.get(i));
		}
		return pstmt;
	}

	/**
	 * 取得"表名.列名"的后续 num 个可用值
	 */
	public String[] getSeq(String tableColumn, int num) throws SQLException {
		String[] names = tableColumn.split("\\.");
		// The argument must contain a dot: the part before it is the table and the part after it
		// the column, spliced into the SQL. With max 7 and num 3 the result is {"8","9","10"}. An
		// empty table gives SQL null, which getLong reads as 0, so numbering starts at "1".
		ResultSet rs = executeQuery("select max(" + names[1] + ") from " + names[0]);
		long max = rs.next() ? rs.getLong(1) : 0;
		rs.close();
		String[] seq = new String[num];
		for (int i = 0; i < num; i++) {
			seq[i] = String.valueOf(max + i + 1);
		}
		return seq;
	}

	public void startTransaction() throws SQLException {
		getConnectionFromDBA().setAutoCommit(false);
	}

	public void commit() throws SQLException {
		getConnectionFromDBA().commit();
	}

	/**
	 * Per JDBC, switching auto-commit back on in the middle of a transaction commits it.
	 */
	public void endTransaction() throws SQLException {
		getConnectionFromDBA().setAutoCommit(true);
	}

	public void rollback() {
		try {
			getConnectionFromDBA().rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			// If closing one statement throws, the remaining statements and the connection are not
			// closed, and the list is not cleared.
			for (Statement stmt : statements) {
				stmt.close();
			}
			statements.clear();
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
