/*
 * Reads files stored as rows of table t_blob, each keyed by its directory part (filePath, with
 * trailing slash) and its name (fileName), over one JDBC connection opened by the constructor.
 * connect retries a failed connection with a pause between attempts and gives up by throwing
 * IllegalStateException. getFileList and getInputStream then run prepared queries on that
 * connection, and close releases it. getInputStream overwrites the filePath, fileName and blob
 * fields on every call.
 */
package com.ixrotor.utils;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.sql.BLOB;

public class SampleDataReaderForORA implements IDataReader {
	  Connection conn = null;
	  Blob blob = null;
	  String filePath = "";
	  String fileName = "";
	  /**
	   * Counts failed connection attempts across the recursive connect calls.
	   */
	  int times = 0;
	  private static final int MAX_RETRIES = 5;
	  private static final int RETRY_DELAY_MS = 5000;

	  public SampleDataReaderForORA() {
	    super();
	    times = 0;
	    connect();
	  }
	  private void connect() {
	      try {
	          Class.forName("oracle.jdbc.driver.OracleDriver");
	      } catch (ClassNotFoundException e1) {
	          e1.printStackTrace();
	      }
	      try {
	           conn = DriverManager.getConnection(
	                      "jdbc:oracle:thin:@192.168.0.16:1521:orcl", "scott", "tiger");
	      } catch(SQLException se) {
	    	  try {
	    		  Thread.currentThread().sleep(RETRY_DELAY_MS);
	          } catch (InterruptedException e2) {
	        	  e2.printStackTrace();
	          }
	    	  times ++;
	    	  // With MAX_RETRIES 5 and RETRY_DELAY_MS 5000 there are six attempts in all, each
	    	  // failure followed by a 5 s sleep, so giving up takes about 30 s of sleeping.
	    	  if(times <= MAX_RETRIES){
	    		  System.out.println("获取连接失败,尝试连接次数："+times);
		    	  connect(); 
	    	  }else{
	    		  // After the last failure the counter resets and the failure is thrown, as conn is null.
	    		  times = 0;
	    		  throw new IllegalStateException("数据库连接失败", se);
	    	  }
	    	  
	      }
	      // Also reached by each outer call after a nested retry succeeds, so the same hash can be
	      // printed more than once.
	      System.out.println("新建连接Reader>>>"+conn.hashCode());
	  }
	  public void close() {
	    try {
	      if (conn != null) {
	    	// The hash is taken before closing so the log line names the connection being
	    	// released.
	    	int code= conn.hashCode();
	        conn.close();
	        System.out.println("关闭连接Reader>>>"+code);
	      }
	    }catch (SQLException e) {
	      e.printStackTrace();
	    }
	  }

	  public List<String> getFileList(String path) {
	      List<String> rlt = new ArrayList<String>();
	      PreparedStatement pstmt = null;
	      ResultSet rs = null; 
	      try {
	    	// filePath is matched exactly, so the directory must be given in the stored form,
	    	// including its trailing slash.
	    	pstmt = conn.prepareStatement("select fileName from t_blob where filePath = ?");
	    	pstmt.setString(1, path);
	        rs = pstmt.executeQuery();
	      while (rs.next()) {
	        rlt.add(rs.getString("fileName"));
	      }
	      }catch (SQLException e) {
		    e.printStackTrace();
		    System.out.println("文件删除错误");
		  }finally{
			  try {
				pstmt.close();
			  } catch (SQLException e) {
				e.printStackTrace();
			  }
		  }
	      return rlt;
	    }

	  public InputStream getInputStream(String path) {
	    InputStream is = null;
	    // Splits at the last slash: "rpt/a.raq" gives filePath "rpt/" and fileName "a.raq"; with
	    // no slash lastIndexOf is -1, so filePath is "" and fileName is the whole path.
	    int startPos = path.lastIndexOf("/");
	    this.filePath = path.substring(0, startPos + 1);
	    this.fileName = path.substring(startPos + 1);
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    this.blob = null;
	    try {
	      pstmt = conn.prepareStatement(
	          "select fileContent from t_blob where filePath = ? and fileName = ?");
	      pstmt.setString(1, filePath);
	      pstmt.setString(2, fileName);
	      rs = pstmt.executeQuery();
	      // If several rows match, the last row's BLOB is used; with no row, blob stays null and
	      // null is returned.
	      while (rs.next()) {
	          this.blob = ((BLOB) rs.getBlob("fileContent"));
	      }
	      if(blob != null){
	    	  is = blob.getBinaryStream();
	      }
	    } catch (SQLException e) {
	      e.printStackTrace();
	      System.out.println("获取文件输入流错误");
	    }finally{
	    	try {
	    		rs.close();
	    		pstmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    }
	    return is;
	  }

	  public static void main(String[] args) throws Exception {
		new SampleDataReaderForORA();
	  }
		@Override
		public Date getFileLastModifyTime(String filePath) {
			return null;
		}
}
