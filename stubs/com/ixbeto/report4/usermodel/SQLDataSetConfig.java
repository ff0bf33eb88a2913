// Stand-in for the report engine's SQLDataSetConfig: a data set read by an SQL statement.
package com.ixbeto.report4.usermodel;

public class SQLDataSetConfig extends DataSetConfig {
	private static final long serialVersionUID = 1L;
	private String sql;

	public SQLDataSetConfig(String name, String sql) {
		super(name);
		this.sql = sql;
	}

	public String getSQL() {
		return sql;
	}

	public void setSQL(String sql) {
		this.sql = sql;
	}
}
