/*
 * A servlet that sends the stored content of one t_res_staticfile row, chosen by p_staticfile_id,
 * to the response. With op=3 it instead deletes a temporary file. GET is handled as POST. A
 * missing or empty id or op returns an empty response. op "1" sends the content as an attachment
 * with a URL-encoded file name, and any other op except 3 streams the bytes without extra headers.
 * Errors are logged under MODULE_NAME.
 */
package com.ixbeto.mis2.util;

import com.ixrotor.common.log.GEZLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowDoc extends HttpServlet
{
  private static String MODULE_NAME = "基础模块";

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws
      ServletException, IOException
  {
    this.doPost(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws
      ServletException, IOException
  {
    String p_staticfile_id = request.getParameter("p_staticfile_id");
    String optype = request.getParameter("op");
    if (p_staticfile_id == null || "".equals(p_staticfile_id) || optype == null ||
        "".equals(optype))
    {
      return;
    }

    String tempfile = request.getParameter("tempfile");
     // p_staticfile_id is still required here, and the file is deleted only when
     // FileUtils.isInTempDir accepts it.
     if ("3".equals(optype) && tempfile != null && !"".equals(tempfile))
    {
      File file = new File(tempfile);
      if (FileUtils.isInTempDir(file))
      {
        file.delete();
      }
      return;
    }
    // op 3 without a tempfile does nothing.
    if ("3".equals(optype))
    {
      return;
    }

    OutputStream os = response.getOutputStream();
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    InputStream is = null;
    String extensions = "";
    String fileName = "";
    DBAccess dba = new DBAccess();

    try
    {
      con = dba.getConnectionFromDBA();
      String sql =
          "select bin_content,bin_filename,bin_filesuffix from t_res_staticfile where p_staticfile_id=?";
      pstmt = con.prepareStatement(sql);
      // A non-numeric id throws NumberFormatException, which is logged, and nothing is written.
      pstmt.setInt(1, Integer.parseInt(p_staticfile_id));
      rs = pstmt.executeQuery();
      if (rs.next())
      {
        Blob blo = rs.getBlob("bin_content");

        is = blo.getBinaryStream();

        fileName = rs.getString("bin_filename");
        extensions = rs.getString("bin_filesuffix");

      }

      if ("1".equals(optype) )
      {
        // URLEncoder turns spaces into "+", so "my doc.doc" is sent as "my+doc.doc".
        response.setHeader("Content-Disposition",
                           "attachment; filename=" +
                           URLEncoder.encode(fileName, "utf-8"));
        response.setContentType("application/msword");
        // The second call replaces the first, so the response is sent as application/octet-stream.
        response.setContentType("application/octet-stream");
        response.encodeURL(fileName);
      }

      int tmpchar = 0;
      // Copies one byte at a time until the stream ends.
      while ( (tmpchar = is.read()) != -1)
      {
        os.write(tmpchar);
      }
      os.flush();
      os.close();
    }
    catch (Exception e)
    {
      GEZLoggerManager.log(MODULE_NAME, GEZLoggerManager.LOGLEVEL_ERROR,
                           e.getMessage());
    }
    finally
    {

      if (dba != null)
      {
        dba.close();
        dba = null;
      }
      if (is != null)
      {
        is.close();
      }

    }
  }

  private boolean streamAvailable(InputStream is){
    return true;
  }

  /**
   * Copies every byte of fis to os; neither stream is closed, and any exception ends the copy
   * silently, since the method returns true in every case.
   */
  public boolean downloadFile(FileInputStream fis,OutputStream os)
  {
    try{
    	
      int i;
      while( (i=fis.read()) != -1){
        os.write(i);
      }

    }catch(Exception e){

    }
    return true;
  }
}
