/*
 * Builds dTree JavaScript for three views of the t_area hierarchy: a plain tree linking to
 * areamanager.jsp, a move tree linking to doMoveArea.jsp, and a tree of checkboxes for choosing
 * areas. Each method reads rows in area_order and emits one aa.add call per row, passing the area
 * ID, father ID, label, link, an empty string and a target. Each script ends with
 * document.write(aa). All three methods append to the same instance buffer and never clear it, so
 * a second call on one instance returns both scripts joined together; one instance should build
 * one tree.
 */
package com.ixbeto.mis2.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

public class AreaTree
{

	private StringBuffer buffer = new StringBuffer();

	public AreaTree()
	{
	}

	public String getAreaTree(String user_id,String mode,HttpServletRequest request)
	{
		DBAccess dba = null;
		try
		{
			dba = new DBAccess();
			String sql = "select Area_ID,Area_Name,Area_FatherID from t_area order by area_order";
			ResultSet rs = dba.executeQuery(sql);
			// The tree's image folder comes from the conf_style setting under the context path;
			// selection is turned on and cookies off.
			buffer.append("aa = new dTree('aa','"+request.getContextPath()+"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"'); \n");
			buffer.append("aa.config.useSelection=true;\n");
			buffer.append("aa.config.useCookies=false;\n");

			while (rs.next())
			{
				String AreaID = rs.getString("Area_ID");
				String AreaName = rs.getString("Area_Name");
				String AreaFatherID = rs.getString("Area_FatherID");

				buffer.append("aa.add(");
				// IDs are written unquoted, as numeric literals; only the name passes through
				// TreeUtil.escapeJs before going inside single quotes.
				buffer.append(AreaID);
				buffer.append(",");
				buffer.append(AreaFatherID);
				buffer.append(",'");
				buffer.append(TreeUtil.escapeJs(AreaName));
				buffer.append("','");
				buffer.append("areamanager.jsp?areaID="+AreaID);
				buffer.append("','");
				buffer.append("");
				buffer.append("','");
				buffer.append("operater");
				buffer.append("');\n");
			}
			buffer.append("document.write(aa);"); 
			rs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dba.close();
		}
		// On any error the script built so far is returned, and dba is closed in finally.
		return buffer.toString();
	}
	/**
	 * 得到移动到组织的树
	 * @param user_id
	 * @param mode
	 * @param request
	 * @return
	 */
	public String getAreaMoveTree(String user_id,String mode,HttpServletRequest request)
	{
		DBAccess dba = null;
		String oldAreaID = request.getParameter("areaID");
		
		try
		{
			dba = new DBAccess();
			// The area being moved is excluded through a bound parameter, so it cannot be offered
			// as its own target.
			String sql = "select * from t_area where not(Area_ID=?) order by area_order";
			PreparedStatement pstmt = dba.getConnectionFromDBA().prepareStatement(sql);
			pstmt.setString(1, oldAreaID);
			ResultSet rs = pstmt.executeQuery();
			buffer.append("aa = new dTree('aa','"+request.getContextPath()+"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"'); \n");
			buffer.append("aa.config.useSelection=true;\n");
			buffer.append("aa.config.useCookies=false;\n");
			
			while (rs.next())
			{
				String AreaID = rs.getString("Area_ID");
				String AreaName = rs.getString("Area_Name");
				String AreaFatherID = rs.getString("Area_FatherID");
				
				buffer.append("aa.add(");
				buffer.append(AreaID);
				buffer.append(",");
				buffer.append(AreaFatherID);
				buffer.append(",'");
				buffer.append(TreeUtil.escapeJs(AreaName));
				buffer.append("','");
				// The link carries both IDs; for example, moving area 7 under node 3 gives
				// doMoveArea.jsp?oldAreaID=7&newAreaID=3.
				buffer.append(TreeUtil.escapeJs("doMoveArea.jsp?oldAreaID="+oldAreaID+"&newAreaID="+AreaID));
				buffer.append("','");
				buffer.append("");
				buffer.append("','");
				buffer.append("operater");
				buffer.append("');\n");
			}
			buffer.append("document.write(aa);"); 
			rs.close();
			pstmt.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dba.close();
		}
		return buffer.toString();
	}

	public String getAddOrgToAreaTree(String user_id,String mode,HttpServletRequest request)
	{
		DBAccess dba = null;
		request.getParameter("orgID");
		String checkBoxHtml = "";
		
		try
		{
			dba = new DBAccess();
			String sql = "select * from t_area order by area_order";
			ResultSet rs = dba.executeQuery(sql);
			buffer.append("aa = new dTree('aa','"+request.getContextPath()+"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"'); \n");
			buffer.append("aa.config.useSelection=true;\n");
			buffer.append("aa.config.useCookies=false;\n");
			
			while (rs.next())
			{
				String AreaID = rs.getString("Area_ID");
				String AreaName = rs.getString("Area_Name");
				String AreaFatherID = rs.getString("Area_FatherID");
				
				buffer.append("aa.add(");
				buffer.append(AreaID);
				buffer.append(",");
				buffer.append(AreaFatherID);
				// Every area except the one with ID "0" gets a checkbox whose value is its ID and
				// whose areaName attribute holds the HTML-escaped name.
				if (!AreaID.equals("0") )
				{
					checkBoxHtml = "<input type=\"checkbox\" name=\"area\" value=\""+AreaID+"\" areaName=\""+escapeHtml(AreaName)+"\">";
				}else
				{
					checkBoxHtml = "";
				}
				buffer.append(",'");
				// The label is built as HTML first and then escaped for the single-quoted
				// JavaScript string; mode is passed as the target argument.
				buffer.append(TreeUtil.escapeJs(checkBoxHtml+escapeHtml(AreaName)));
				buffer.append("','','");
				buffer.append("");
				buffer.append("','");
				buffer.append(mode);
				buffer.append("');\n");
			}
			buffer.append("document.write(aa);"); 
			rs.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dba.close();
		}
		return buffer.toString();
	}

	// 名称写入HTML前转义；null为空串
	private static String escapeHtml(String value)
	{
		// Replacing & first keeps the later entities from being escaped twice, so "a<b" becomes
		// "a&lt;b" and not "a&amp;lt;b".
		if (value == null)
		{
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
