/*
 * Reads files from an FTP server for the IDataReader contract. Each call takes the FTPClient from
 * FTPUtils.getFtpClientInstance and converts the path with StringUtils.getStringByCode using
 * FTPUtils.CODE, then asks the server for a name list or a download stream. Errors are printed and
 * turned into a null stream or an empty list, and getFileLastModifyTime always returns null.
 */
package com.ixrotor.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

public class SampleDataReaderForFTP implements IDataReader {
  private FTPClient ftpClient = null;

  public SampleDataReaderForFTP() {
    super();
    ftpClient = FTPUtils.getFtpClientInstance();
  }

  public void close() {
    try {
      ftpClient.quit();
      ftpClient.disconnect();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public InputStream getInputStream(String name) {
    // The field is refreshed from FTPUtils before each use, so close later acts on the most
    // recently fetched client.
    ftpClient = FTPUtils.getFtpClientInstance();
    InputStream rlt = null;
    try {
      // Null when the transfer cannot start; with commons-net the stream must be closed and
      // completePendingCommand called on the client before its next command.
      rlt = ftpClient.retrieveFileStream(StringUtils.getStringByCode(name, FTPUtils.CODE));
    } catch (FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return rlt;
  }

  public List<String> getFileList(String path) {
    ftpClient = FTPUtils.getFtpClientInstance();
    List<String> rlt = new ArrayList<String>();
    String filepath = path;
    try {
      String[] filenames = ftpClient.listNames(StringUtils.getStringByCode(filepath, FTPUtils.CODE));
      // listNames returns null when the server cannot list the path, which gives an empty list.
      for (String name : filenames == null ? new String[0] : filenames) {
        // Removes every occurrence of the requested path from each entry, e.g. path "/data/" and
        // entry "/data/a.raq" give "a.raq".
        name = name.replace(filepath, "");
        rlt.add(name);
      }
    }
    catch (FileNotFoundException fnfe) {
      System.out.println("[Error:] " + fnfe.getMessage());
      fnfe.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return rlt;
  }

	@Override
	public Date getFileLastModifyTime(String filePath) {
		return null;
	}
}
