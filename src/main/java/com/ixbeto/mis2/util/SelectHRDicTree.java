/*
 * Builds a JavaScript snippet that creates a dTree named "a" from rows of rt_hrrdir: the directory
 * whose id is hrrID becomes the root, and its descendants owned by userID follow, one level at a
 * time. Both loaders append TreeInfo records to the shared nodes list, and getDocTreeFromUserID
 * then walks that list in insertion order to emit one a.add(...) call per node, ending with
 * document.write(a). nodes and buffer are never cleared, so a second call on the same instance
 * would repeat the earlier nodes and script text.
 */
package com.ixbeto.mis2.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SelectHRDicTree {
  /**
   * Parents always precede their children here, because each level is appended before the next
   * level is queried.
   */
  private List nodes = new ArrayList();
  private StringBuffer buffer = new StringBuffer();

  public String getDocTreeFromUserID(String userID, String hrrID, String mode,
                                     HttpServletRequest request,
                                     String param)
  {
    addHrrDirNode(hrrID,mode,request.getContextPath(),param);
    // Must run after addHrrDirNode so the root entry is first in nodes.
    addChildHrrDirNodes(userID, hrrID,mode,request.getContextPath(),param);
    // Creates a session if the request has none; the returned session is not kept.
    request.getSession();

    TreeInfo info  =null;
    // The style path is the context path, then /mis2/style/, then the configured conf_style value.
    buffer.append("a = new dTree('a','"+request.getContextPath()+"/mis2/style/"+
                  ReadConfInfo.getPropery("conf_style")+"'); \n");
    buffer.append("a.config.useSelection=true;\n");
    buffer.append("a.config.useCookies=false;\n");

    for (int i = 0; i < nodes.size(); i++)
    {
      info = (TreeInfo)nodes.get(i);
      buffer.append("a.add(");
      buffer.append(info.getNodeId());
      buffer.append(",");
      buffer.append(info.getParentId());
      buffer.append(",'");
      // Names come from the database and sit inside single quotes, so they are escaped.
      buffer.append(TreeUtil.escapeJs(info.getNodeName()));
      buffer.append("','");
      buffer.append(info.getUrl());
      buffer.append("','");
      // An empty string fills the slot between the url and the target.
      buffer.append("");
      buffer.append("','");
      buffer.append(info.getTarget());
      buffer.append("');\n");
    }
    buffer.append("document.write(a);");
    return buffer.toString();
  }

  /**
   * Adds at most one node, the row whose HRRDir_ID equals hrrID; with no match nothing is added,
   * and any exception is printed and swallowed.
   */
  private void addHrrDirNode(String hrrID,String mode,String webname,String param)
  {
    DBAccess dba = null;
    ResultSet rs = null;
    String sql = "";
    String url     ="";
    try
    {
      dba = new DBAccess();
      sql = "select * from rt_hrrdir where HRRDir_ID="+hrrID+"";

      rs  = dba.executeQuery(sql);
      TreeInfo info =null;
      if(rs.next())
      {
        info = new TreeInfo();

        info.setNodeId(rs.getInt("HRRDir_ID"));
        info.setNodeName(rs.getString("HRRDir_Name"));
        // Parent -1 puts this entry at the top of the tree.
        info.setParentId(-1);
        info.setTarget(mode);
        // param is appended as is, so it must begin with "&" to add query parameters; for example
        // "/app", id 7 and "&x=1" give "/app/mis2/housedirectory/addHR.jsp?hrrID=7&x=1".
        url = webname+"/mis2/housedirectory/addHR.jsp?hrrID="+rs.getInt("HRRDir_ID")+""+
            param;
        info.setUrl(url);

        nodes.add(info);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException sqle)
        {
          sqle.printStackTrace();
        }
      }
      if (dba != null)
      {
        dba.close();
      }
    }
  }
  /**
   * hrrID may be a comma list, because one query fetches the children of every id in it, ordered
   * by HRRDir_Order. The method then recurses with those children's ids. Each level keeps its own
   * DBAccess open until the deeper calls return.
   */
  private void addChildHrrDirNodes(String userID, String hrrID,String mode,
                                   String webname,String param)
  {
    DBAccess dba = null;
    ResultSet rs = null;
    String sql = "";
    String str = "";
    String url ="";

    try
    {
      dba = new DBAccess();
      sql = "select * from rt_hrrdir where HRRDir_FatherID in("+ hrrID+") and "
          + "HRRDir_UserID=? order by HRRDir_Order";
      List params = new ArrayList();
      params.add(userID);

      // userID is bound as a parameter; the id list is written into the SQL text.
      rs  = dba.executeQuery(sql, params);
      TreeInfo info =null;
      while (rs.next())
      {
        info = new TreeInfo();

        info.setNodeId(rs.getInt("HRRDir_ID"));
        info.setNodeName(rs.getString("HRRDir_Name"));
        info.setParentId(rs.getInt("HRRDir_FatherID"));
        info.setTarget(mode);
        url = webname+"/mis2/housedirectory/addHR.jsp?hrrID="+rs.getInt("HRRDir_ID")+""+
            param;
        info.setUrl(url);
        nodes.add(info);

        // isFirst decides whether a comma is needed, so children 8 and 9 build "8,9" for the next
        // level.
        if (rs.isFirst())
        {
          str = str + Integer.toString(rs.getInt("HRRDir_ID"));
        }
        else
        {
          str = str + "," + Integer.toString(rs.getInt("HRRDir_ID"));
        }
      }
      // An empty list means this level had no children, which ends the recursion.
      if (!str.equals(""))
      {
        addChildHrrDirNodes(userID,str,mode,webname,param);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException sqle)
        {
          sqle.printStackTrace();
        }
      }
      if (dba != null)
      {
        dba.close();
      }
    }
  }
}
