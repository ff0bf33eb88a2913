/*
 * Sends an attachment to the browser either from a file on disk or from a blob in T_Res_Article,
 * and GET is handled the same as POST. doPost strips one character from each end of the
 * attachment_path and p_affiliation_id parameters and Base64-decodes the path. It streams that
 * file when it exists inside the temp directory, and otherwise looks the attachment up by
 * affiliation ID.
 */
package com.ixbeto.mis2.util;

import com.ixrotor.common.util.Base64Util;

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

public class AttachmentDownloadServlet extends HttpServlet
{
  private static final long serialVersionUID = 1L;

  public AttachmentDownloadServlet()
  {
  }

  public void doGet( HttpServletRequest request, HttpServletResponse response )
      throws ServletException, IOException
  {
    doPost( request, response );
  }

  public void doPost( HttpServletRequest request, HttpServletResponse response )
      throws ServletException, IOException
  {
    String attachment_path = request.getParameter( "attachment_path" ) == null ? "" : request.getParameter( "attachment_path" );
    // Both parameters lose their first and last character, so "[12]" becomes "12"; attachment_path
    // is trimmed only when it is longer than one character.
    String p_affiliation_id = request.getParameter( "p_affiliation_id" ) == null ? "" : request.getParameter( "p_affiliation_id" ).substring( 1,request.getParameter( "p_affiliation_id" ).length()-1 );
    if ( attachment_path.length()>1 ) attachment_path = attachment_path.substring( 1,attachment_path.length()-1 );
    // 文件只取临时目录下的，不存在时从数据库中取
    File file = new File(Base64Util.Base64Decode(attachment_path));
    if (file.exists() && FileUtils.isInTempDir(file)) {
      downloadFile(attachment_path, response);
    } else {
      downloadFromDatabase(p_affiliation_id, response);
    }
  }

  /** 
   * 将文件的二进制流写到response的输出流来实现下载
   * @param attachment_path
   * @param response
   */
  private void downloadFile(String attachment_path, HttpServletResponse response) throws IOException {
    String fileName = null ;
    FileInputStream fis = null ;
    OutputStream os = null ;
    try
    {
      // The method receives the still-encoded path and decodes it again. The download name is the
      // part after the last backslash, so "C:\tmp\a.txt" is sent as "a.txt".
      attachment_path = Base64Util.Base64Decode(attachment_path);
      fis = new FileInputStream( attachment_path );
      fileName = attachment_path.substring( attachment_path.lastIndexOf( "\\" )+1 );
      // reset clears any buffered output and headers before the attachment headers are set.
      response.reset();
      response.setContentType( "application/octet-stream" );
      // The name is URL-encoded as UTF-8, and each '+' the encoder produced for a space is turned
      // back into a space.
      String httpHeader="attachment;filename=" + URLEncoder.encode(fileName,"UTF-8").replace('+', ' ');
      response.setHeader( "Content-Disposition",httpHeader );
      response.setHeader( "Pragma","No-cache" );
      os = response.getOutputStream();
      byte[] b = new byte[10000];
      int len=0;
      while( ( len = fis.read( b ) ) > 0 )
        os.write( b, 0, len );
      os.flush();
    } catch( Exception e )
    {
    } finally
    {
      // The streams close whether or not the copy finished, and exceptions from the copy are
      // discarded.
      if( os!=null ) os.close();
      if( fis!=null ) fis.close();
    }
  }
  private void downloadFromDatabase(String p_affiliation_id, HttpServletResponse response) {
    DBAccess dba = null;
    ResultSet rs = null;
    Connection con = null;
    String sql = "";
    PreparedStatement pstmt = null;
    OutputStream os = null;
    InputStream is = null;
    try {
      dba = new DBAccess();
      con = dba.getConnectionFromDBA();
      sql = "select bin_filename, bin_content from T_Res_Article where p_affiliation_id = ?";
      pstmt = con.prepareStatement(sql);
      // A non-numeric ID throws here and, like every error in this method, ends it silently with
      // nothing written.
      pstmt.setInt(1, Integer.parseInt(p_affiliation_id));
      rs = pstmt.executeQuery();
      // Only the first matching row's bin_content is streamed, in 1024-byte chunks.
      if (rs.next()) {
        Blob blo = rs.getBlob("bin_content");
        is = blo.getBinaryStream();
      }
      pstmt.close();
      os = response.getOutputStream();
      byte[] b = new byte[1024];
      int len = 0;
      while ((len = is.read(b)) > 0)
        os.write(b, 0, len);
      os.flush();
    } catch (Exception e) {
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // dba is closed last, after the blob stream, and only if its constructor succeeded.
      if(dba!=null){
        dba.close();
      }
    }
  }
}
