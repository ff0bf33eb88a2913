// Stand-in for the report engine's IConnectionFactory: gives the engine a data source's connections.
package com.ixbeto.report4.usermodel;

import java.sql.Connection;

public interface IConnectionFactory {
	Connection getConnection() throws Exception;
}
