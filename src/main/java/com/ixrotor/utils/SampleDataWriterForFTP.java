/*
 * Writes, checks and deletes files on an FTP server for the IDataWriter contract. It takes the
 * FTPClient from FTPUtils before each operation and converts paths with
 * StringUtils.getStringByCode. Errors are printed, leaving false or a null stream, and the
 * transaction methods and updateFileLastModifyTime do nothing.
 */
package com.ixrotor.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.net.ftp.FTPClient;

public class SampleDataWriterForFTP implements IDataWriter {
  private FTPClient ftpClient = null;

  public SampleDataWriterForFTP() {
    super();
    ftpClient = FTPUtils.getFtpClientInstance();
  }

  /**
   * quit ends the FTP session before disconnect closes the socket; both act on the most recently
   * fetched client.
   */
  public void close() {
    try {
      ftpClient.quit();
      ftpClient.disconnect();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  public boolean fileExists(String name) {
    ftpClient = FTPUtils.getFtpClientInstance();
    boolean exist = false;
    try{
      // Splits "dir/a.raq" into path "dir/" and name "a.raq"; with no slash the path is "" and the
      // whole name is searched for.
      int index = name.lastIndexOf("/");
      String path = name.substring(0,index+1);
      name = name.substring(index+1,name.length());
      String[] fileNames = ftpClient.listNames(StringUtils.getStringByCode(path, FTPUtils.CODE));
      if(fileNames != null){
        for(String fileName : fileNames){
          // Matches only when the server lists bare names; an entry returned with its directory,
          // such as "dir/a.raq", does not equal "a.raq".
          if(name.equals(fileName)){
            exist = true;
            break;
          }
        }
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    return exist;
  }
  public OutputStream getOutputStream(String path) {
    ftpClient = FTPUtils.getFtpClientInstance();
    OutputStream os = null;
    try {
      // Null if the server refuses the upload; after writing, the stream must be closed and
      // completePendingCommand called on the client, as commons-net requires for stream transfers.
      os = ftpClient.storeFileStream(StringUtils.getStringByCode(path, FTPUtils.CODE));
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return os;
  }

  public void deleteFile(String filePath) {
    ftpClient = FTPUtils.getFtpClientInstance();
    try {
      ftpClient.deleteFile(StringUtils.getStringByCode(filePath, FTPUtils.CODE));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void commit() {

  }

  public boolean getAutoCommit() {
    return false;
  }

  public void rollback() {

  }

  public void setAutoCommit(boolean autoCommit) {

  }
	@Override
	public void updateFileLastModifyTime(String filePath, Date currentTime) {
		
	}
}
