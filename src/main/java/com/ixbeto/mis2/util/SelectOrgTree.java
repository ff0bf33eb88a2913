/*
 * Builds JavaScript for a dTree named "aa" that shows every row of t_org. Only the organisations
 * the user belongs to, and all of their descendants, get a real link; the others point to
 * showNotInMsg.jsp. When user_id is "root" (in any letter case), every node is linked.
 * getAllTreeNodes fills nodes, getOrg seeds orgIds with the user's direct organisations and
 * returns them comma-joined, and getTreeChildNodes descends from that list, adding each descendant
 * id. The entry method calls them in that order and then reads both lists. Neither list is cleared
 * between calls.
 */
package com.ixbeto.mis2.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SelectOrgTree
{
  public SelectOrgTree()
  {
  }


  private List nodes = new ArrayList();
  private StringBuffer buffer = new StringBuffer();
  /**
   * Holds ids as decimal strings, which is why the lookup below converts the node id with +"".
   */
  private List orgIds = new ArrayList();
  public String getSelectOrgTreeFromUserID(String user_id, String mode,
                                           HttpServletRequest request
                                                   )
  {
    // Every organisation becomes a node here, whether or not the user may open it.
    getAllTreeNodes(mode,request.getContextPath(),request);
    // getOrg must run first: it returns the start list for the descent and puts the direct ids
    // into orgIds.
    getTreeChildNodes(getOrg(user_id));

    try
    {
      TreeInfo info  =null;
      buffer.append("aa = new dTree('aa','"+request.getContextPath()+"/mis2/style/"+
                    ReadConfInfo.getPropery("conf_style")+"'); \n");
      buffer.append("aa.config.useSelection=true;\n");
      buffer.append("aa.config.useCookies=false;\n");
      for (int i = 0; i < nodes.size(); i++)
      {
        info = (TreeInfo) nodes.get(i);
        buffer.append("aa.add(");
        buffer.append(info.getNodeId());
        buffer.append(",");
        buffer.append(info.getParentId());
        buffer.append(",'");
        buffer.append(TreeUtil.escapeJs(info.getNodeName()));
        buffer.append("','");
        // Example: the user is in org 3, and org 3 has child 10, so orgIds is {"3","10"}; node 10
        // keeps its doAddOrg link while node 4 gets showNotInMsg.jsp.
        if((orgIds.contains(info.getNodeId()+"") || user_id.equalsIgnoreCase("root") ) )
          buffer.append(TreeUtil.escapeJs(info.getUrl()));
        else
          buffer.append("showNotInMsg.jsp");
        buffer.append("','");
        buffer.append("");
        buffer.append("','");
        buffer.append(info.getTarget());
        buffer.append("');\n");
      }
      buffer.append("document.write(aa);");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return buffer.toString();
  }

  /**
   * Reads every organisation ordered by Org_Order. The link's userID comes from the request's
   * user_id parameter, not from a method argument, and an absent parameter is concatenated as the
   * text "null".
   */
  public void getAllTreeNodes(String mode,String webname,
                              HttpServletRequest request)
  {
    DBAccess dba = null;
    ResultSet rs = null;
    String sql = "";
    String url="";

    try
    {
      dba = new DBAccess();
      sql = "select Org_ID,Org_Name,Org_FatherID from t_org order by Org_Order";
      rs  = dba.executeQuery(sql);

      TreeInfo info =null;
      while (rs.next())
      {
        info = new TreeInfo();
        info.setNodeId(rs.getInt("Org_ID"));
        info.setNodeName(rs.getString("Org_Name"));
        info.setParentId(rs.getInt("Org_FatherID"));

        info.setTarget(mode);

        url = webname+"/mis2/managefunction/usermanager/doAddOrg.jsp?orgID="+rs.getString("Org_ID")+
              "&userID="+request.getParameter("user_id")+"";
        info.setUrl(url);
        nodes.add(info);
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
  /**
   * Returns the user's organisation ids joined by commas, or "" when the user has none or the
   * query fails. Each id is also added to orgIds.
   */
  public String getOrg(String user_id)
  {
    DBAccess dba = null;
    ResultSet rs = null;
    String sql = "";
    String str = "";

    try
    {
      dba = new DBAccess();
      sql = "select Org_ID from rt_orguser where User_ID =?";
      List params = new ArrayList();
      params.add(user_id);
      rs  = dba.executeQuery(sql, params);

      while (rs.next())
      {
        orgIds.add(Integer.toString(rs.getInt("Org_ID")));
        if (rs.isFirst())
        {
          str = str + Integer.toString(rs.getInt("Org_ID"));
        }
        else
        {
          str = str + "," + Integer.toString(rs.getInt("Org_ID"));
        }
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


    return str;
  }

  /**
   * Breadth-first descent: one query per level returns the children of all ids in parentOrgIds,
   * adds them to orgIds, and recurses with them. A null or empty list skips the query, and because
   * str then stays empty the recursion stops.
   */
  public void getTreeChildNodes(String parentOrgIds)
  {
    DBAccess dba = null;
    ResultSet rs = null;
    String sql = "";
    String str = "";

    try
    {
      dba = new DBAccess();
      if (parentOrgIds != null && !"".equals(parentOrgIds))
      {
        sql = "select Org_ID from t_org where Org_FatherID in("+ parentOrgIds+")";
        rs  = dba.executeQuery(sql);

        while (rs.next())
        {
          orgIds.add(Integer.toString(rs.getInt("Org_ID")));
          if (rs.isFirst())
          {
            str = str + Integer.toString(rs.getInt("Org_ID"));
          }
          else
          {
            str = str + "," + Integer.toString(rs.getInt("Org_ID"));
          }
        }
      }

      // Reached with str empty when a level has no children, which ends the descent.
      if (!str.equals(""))
      {
        getTreeChildNodes(str);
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
