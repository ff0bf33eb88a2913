/*
 * A report-engine connection factory. The constructor loads the driver class, so an unknown driver
 * fails there. Each getConnection call opens a new DriverManager connection with the stored URL,
 * user and password.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.report4.usermodel.IConnectionFactory;

import java.sql.Connection;
import java.sql.DriverManager;

public class MyConnectionFactory
  implements IConnectionFactory
{
  private String dbUrl;
  private String dbUser;
  private String dbPassword;

  public MyConnectionFactory(String driver, String url, String user, String pwd) throws Exception {
    this.dbUrl = url;
    this.dbUser = user;
    this.dbPassword = pwd;
    Class.forName(driver);
  }

  public Connection getConnection() throws Exception {
    return DriverManager.getConnection(this.dbUrl, this.dbUser, this.dbPassword);
  }
}
