/*
 * Builds the JavaScript for a dtree menu of a user's rt_hurdir directories, with each node linking
 * to doModifyHM.jsp. getDocTreeFromUserID first adds the root directory named by hurID, then
 * gathers its descendants one level per query into nodeList as TreeInfo objects. It then writes
 * the dTree setup followed by one a.add call per collected node. Both query helpers stop without
 * adding nodes when the ids are not numeric, and database errors are printed rather than thrown,
 * leaving the tree partial or empty.
 */
package com.ixbeto.mis2.util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Id: ModifyHMDicTree.java</p>
 *
 * <p>Description: 生成指向doModifyHM.jsp的目录树(dtree)脚本</p>
 */
public class ModifyHMDicTree {
	private List nodeList = new ArrayList();


	private StringBuffer sb=new StringBuffer();
	public String getDocTreeFromUserID(String userID,String hurID,String mode,HttpServletRequest request,String param){
		addRootNode(hurID,mode,request.getContextPath(),param);
		addChildNodes(userID,hurID,mode,request.getContextPath(),param);
		request.getSession();
		TreeInfo info=null;
		// The style directory comes from the conf_style property; selection highlighting and
		// cookies are turned off for this tree.
		sb.append("a = new dTree('a','"+request.getContextPath()+"/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"'); \n");
		sb.append("a.config.useSelection=false;\n");
		sb.append("a.config.useCookies=false;\n");
		// Nodes are written in collection order: the root, then each level ordered by
		// HURDir_Order. The name is passed through escapeJs because it sits inside a single-quoted
		// script string, and the fifth argument is always empty.
		for (int i = 0; i < nodeList.size(); i++) {
			info = (TreeInfo) nodeList.get(i);
			sb.append("a.add(");
			sb.append(info.getNodeId());
			sb.append(",");
			sb.append(info.getParentId());
			sb.append(",'");
			sb.append(TreeUtil.escapeJs(info.getNodeName()));
			sb.append("','");
			sb.append(info.getUrl());
			sb.append("','");
			sb.append("");
			sb.append("','");
			sb.append(info.getTarget());
			sb.append("');\n");
		}
		sb.append("document.write(a);");

		return sb.toString();
	}

    /**
     * The root gets parent id -1, and only the first matching row is used. A hurID that is not a
     * single integer adds nothing.
     */
    private void addRootNode(String hurID,String mode,String webname,String param) {
		DBAccess dba = null;
		String sql = "";
		String url = "";
		try {
			dba = new DBAccess();
			//hurID直接拼入SQL，只接受数字
			if(hurID == null || !hurID.matches("\\s*-?\\d+\\s*"))
				return;
			sql = "select * from rt_hurdir where HURDir_ID="+hurID+"";
			ResultSet rs = dba.executeQuery(sql);
			TreeInfo info = null;
			if (rs.next()) {
				info = new TreeInfo();
				info.setNodeId(rs.getInt("HURDir_ID"));
				info.setNodeName(rs.getString("HURDir_Name"));
				info.setParentId( -1);
				info.setTarget(mode);
				// param is appended straight after the id, so an id of 7 with param "&x=1" gives
				// "...doModifyHM.jsp?hurdirID=7&x=1".
				url=webname+"/mis2/housedirectory/doModifyHM.jsp?hurdirID="+rs.getInt("HURDir_ID")+""+param;
				info.setUrl(url);
				nodeList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			 dba.close();
		}
	}

	/**
	 * Adds every directory of userID whose father is in the comma-separated hurID list, then calls
	 * itself with the ids just found. The tree is therefore read one level per query until a level
	 * returns no rows. For example, root 1 with children 2 and 3 leads to a next call with "2,3".
	 */
	private void addChildNodes(String userID,String hurID,String mode,String webname,String param) {
		DBAccess dba = null;
		String sql = "";
		String str="";
		String url = "";
		try {
			dba = new DBAccess();
			//userID作为SQL字符串常量拼入，单引号需转义
			String safeUserID = userID == null ? null : userID.replace("'", "''");
			//hurID直接拼入SQL，只接受以逗号分隔的数字
			if(hurID == null || !hurID.matches("\\s*-?\\d+\\s*(,\\s*-?\\d+\\s*)*"))
				return;
			sql = "select * from rt_hurdir where HURDir_FatherID in("+hurID+") and HURDir_UserID='"+safeUserID+"' order by HURDir_Order";
			ResultSet rs = dba.executeQuery(sql);
			TreeInfo info = null;
			while (rs.next()) {
				info = new TreeInfo();
				info.setNodeId(rs.getInt("HURDir_ID"));
				info.setNodeName(rs.getString("HURDir_Name"));
				info.setParentId(rs.getInt("HURDir_FatherID"));
				info.setTarget(mode);
				url=webname+"/mis2/housedirectory/doModifyHM.jsp?hurdirID="+rs.getInt("HURDir_ID")+""+param;
				info.setUrl(url);
				nodeList.add(info);
				// Builds the next level's id list, with no comma before the first id.
				if(rs.isFirst())
					str = str +Integer.toString(rs.getInt("HURDir_ID"));
				else
					str= str +","+Integer.toString(rs.getInt("HURDir_ID"));
			}
			//递归添加下一级子节点
			if(!str.equals(""))
				addChildNodes(userID,str,mode,webname,param);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			 dba.close();
		}

	}

}
