/*
 * Stores files as BLOB rows of table t_blob, keyed by the directory part (filePath, with trailing
 * slash) and the name (fileName) of the given path, over one JDBC connection. The constructor
 * opens it with the same retry rule as the reader. getOutputStream finds or creates the row,
 * resets its content to an empty BLOB, locks it with select for update and returns a stream that
 * writes into it. deleteFile and fileExists run single statements on the same key. The split path
 * is kept in instance fields that the private helpers read, so a public method sets them before
 * calling a helper; no commit or rollback is issued here.
 */
package com.ixrotor.utils;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.util.ReportUtils;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import oracle.sql.BLOB;

public class SampleDataWriterForORA implements IDataWriter {
	  Connection conn = null;
	  Blob blob = null;
	  String filePath = "";
	  String fileName = "";
	  /**
	   * Counts failed connection attempts across recursive connect calls, and is reset to 0 when
	   * giving up.
	   */
	  int times = 0;
	  private static final int MAX_RETRIES = 5;
	  private static final int RETRY_DELAY_MS = 5000;

	  public SampleDataWriterForORA() {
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
	    	  // Six attempts in all, each failure followed by a 5000 ms sleep, before
	    	  // IllegalStateException is thrown with the last SQLException as cause.
	    	  if(times <= MAX_RETRIES){
	    		  System.out.println("获取连接失败,尝试连接次数："+times);
		    	  connect(); 
	    	  }else{
	    		  times = 0;
	    		  throw new IllegalStateException("数据库连接失败", se);
	    	  }
	    	  
	      }
	      System.out.println("新建连接Writer>>>"+conn.hashCode());
	  }
	  public void close() {
	    try {
	      if (conn != null) {
	        conn.close();
	        System.out.println("关闭连接Writer>>>"+conn.hashCode());
	      }
	    }catch (SQLException e) {
	      e.printStackTrace();
	    }
	  }

	  public void deleteFile(String fp) {
		  // Splits "rpt/a.raq" into filePath "rpt/" and fileName "a.raq"; a key with no row is
		  // deleted quietly with zero rows affected.
		  int startPos = fp.lastIndexOf("/");
		  this.filePath = fp.substring(0, startPos + 1);
		  this.fileName = fp.substring(startPos + 1);
		  PreparedStatement pstmt = null;
		  try {
		  pstmt = conn.prepareStatement(
		  "delete from t_blob where filePath = ? and fileName = ?");
		  pstmt.setString(1, this.filePath);
		  pstmt.setString(2, this.fileName);
		  pstmt.executeUpdate();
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
		}

	  public boolean fileExists(String name) {
		  int startPos = name.lastIndexOf("/");
		  this.filePath = name.substring(0, startPos + 1);
		  this.fileName = name.substring(startPos + 1);
		  PreparedStatement pstmt = null;
		  ResultSet rs = null;
		  boolean flag = false;
		  try{
			  // count(*) returns exactly one row, so flag is true only when at least one row has
			  // this key.
			  pstmt = conn.prepareStatement("select count(*) as num from t_blob where filePath = ? and fileName = ?");
			  pstmt.setString(1, this.filePath);
			  pstmt.setString(2, this.fileName);
			  rs = pstmt.executeQuery();
			  if(rs.next()){
				  if(rs.getInt("num")>0){
					  flag = true;
				  }
				  else{
					  flag = false;
				  }
			  }
		  }catch (SQLException e) {
		    e.printStackTrace();
		    System.out.println("判断文件是否存在错误");
		  }finally{
			  try {
				  rs.close();
				  pstmt.close();
			  } catch (SQLException e) {
				e.printStackTrace();
			  }
		  }
			return flag;
	  }

	  public OutputStream getOutputStream(String path) {
	    int startPos = path.lastIndexOf("/");
	    this.filePath = path.substring(0, startPos + 1);
	    this.fileName = path.substring(startPos + 1);

	    OutputStream out = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    String query = "";
	    try {
	      query = "select fileContent from t_blob where filePath = ? and fileName = ?";
	      pstmt = conn.prepareStatement(query);
	      pstmt.setString(1, this.filePath);
	      pstmt.setString(2, this.fileName);
	      rs = pstmt.executeQuery();
	      // An existing row is emptied and locked, and a new key gets a fresh row with an empty
	      // BLOB, so either branch leaves blob holding a writable locator.
	      if (rs.next()) {
	        prepareExistingBlob();
	      } else {
	        insertBlobRow();
	      }
	      // Position 1 is the first byte in JDBC BLOB numbering; since the content was just reset
	      // to empty, the stream replaces the whole file rather than overlaying old bytes.
	      out = blob.setBinaryStream(1L);
	    } catch (SQLException e) {
	      e.printStackTrace();
	    }finally{
	    	if ( rs != null )
	    	{
	         try
	         {
	            rs.close();
	         }
	         catch(SQLException e)
	         {
	            e.printStackTrace();
	         }
	         rs = null;
	       }
	    	if ( pstmt != null )
	    	     {
	    	        try
	    	        {
	    	           pstmt.close();
	    	        }
	    	        catch(SQLException e)
	    	        {
	    	           e.printStackTrace();
	    	        }
	    	     } 
	    }
	    return out;
	  }

	  /**
	   * Deletes the row keyed by the current filePath and fileName fields, which the caller must
	   * set first.
	   */
	  private void deleteBlobRow() throws SQLException {
	    String query = "delete from t_blob where filePath = ? and fileName = ?";
	    PreparedStatement pstmt = conn.prepareStatement(query);
	    pstmt.setString(1,this.filePath);
	    pstmt.setString(2,this.fileName);
	    pstmt.executeUpdate();
	  }

	  private void prepareExistingBlob() throws SQLException {
	    ResultSet rs = null;
	    //Empty the blob column (by using a function in Oracle)
	    String query = "update t_blob set fileContent = empty_blob() where filePath = ? and fileName = ?";
	    PreparedStatement pstmt = conn.prepareStatement(query);
	    pstmt.setString(1,this.filePath);
	    pstmt.setString(2,this.fileName);
	    pstmt.executeUpdate();
	    //Select the row for the BLOB
	    query = "select fileContent from t_blob where filePath = ? and fileName = ? for update";
	    // for update locks the row, which Oracle requires before writing through the LOB locator;
	    // the lock lasts until the transaction ends.
	    pstmt = conn.prepareStatement(query);
	    pstmt.setString(1,this.filePath);
	    pstmt.setString(2,this.fileName);
	    rs = pstmt.executeQuery();
	    // If several rows share the key, the locator from the last one read is kept.
	    while (rs.next())
	    {
	      //Get the BLOB locator
	      this.blob = ((BLOB) rs.getBlob("fileContent"));
	    }
	    //Close ResultSet
	    if (rs != null)
	      rs.close();
	  }

	  private void insertBlobRow() throws SQLException {
	    ResultSet rs = null;
	    // empty_blob() gives a zero-length but initialized LOB; a NULL column would have no
	    // locator to write through.
	    String query = "insert into t_blob(filePath,fileName,fileContent) values(?,?,empty_blob())";
	    PreparedStatement pstmt = conn.prepareStatement(query);
	    pstmt.setString(1,this.filePath);
	    pstmt.setString(2,this.fileName);
	    pstmt.executeUpdate();
	    pstmt = null;
	    // Reads the new row back with a row lock, in the same way prepareExistingBlob does, to
	    // obtain its writable locator.
	    query = "select fileContent from t_blob where filePath = ? and fileName = ? for update";
	    pstmt = conn.prepareStatement(query);
	    pstmt.setString(1,this.filePath);
	    pstmt.setString(2,this.fileName);
	    rs = pstmt.executeQuery();
	    while (rs.next()) {
	      blob = (BLOB) rs.getBlob("fileContent");
	    }
	    if (rs != null) {
	      rs.close();
	    }
	  }

	  /**
	   * Sample run: stores a serialized ReportDefine under filePath "d:/" and fileName "a.raq",
	   * read from the same local path.
	   */
	  public static void main(String[] args) throws Exception {
	    SampleDataWriterForORA sd = new SampleDataWriterForORA();
	    OutputStream os = sd.getOutputStream("d:/a.raq");

	    ObjectOutputStream oos = new ObjectOutputStream(os);
	    ReportDefine rd = (ReportDefine) ReportUtils.read("d:/a.raq");
	    oos.writeObject(rd);
	    // The streams are closed before the connection so the BLOB write completes while the
	    // connection is still open.
	    oos.close();
	    os.close();
	    sd.close();
	  }
		@Override
		public void commit() {
			
		}
		@Override
		public boolean getAutoCommit() {
			return false;
		}
		@Override
		public void rollback() {
			
		}
		@Override
		public void setAutoCommit(boolean autoCommit) {
			
		}
		@Override
		public void updateFileLastModifyTime(String filePath, Date currentTime) {
			
		}
}
