/*
 * Lists the child resources of a slash-separated path from the t_res table as a string of
 * JSON-style objects wrapped in {result:[...]}. The path is walked from root id 10000, findResId
 * turning each name plus parent id into the child's id on one shared DBAccess; the children of the
 * final id, except type 256, are then written with their type number replaced by a label from
 * resTypeName. removeTrailingComma drops the last separator before the list is closed, and dba is
 * closed in finally.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CustomerGetPathResource {
	public static String getPathResource(String path) {
		StringBuffer result = new StringBuffer();
		result.append("{result:[");
		// The first element is always skipped by the walk: "/a/b" splits to "", "a", "b" and walks
		// a then b, while a path with no slash lists the children of 10000 directly.
		String[] pathArr = path.split("/");
		DBAccess dba = null;
		dba = new DBAccess();
		String sql = null;
		ResultSet rs = null;
		try {
			if (pathArr.length == 1) {
				sql = "select * from t_res where res_fatherid='" + "10000"
						+ "' and res_type!=256";
				rs = dba.executeQuery(sql);
				while (rs.next()) {
					// Every row ends with a comma, the last one included, which
					// removeTrailingComma removes afterwards.
					result.append("{");
					result.append("\"res_name\":\""
							+ rs.getString("res_name") + "\",");
					result.append("\"res_id\":\"" + rs.getString("res_id")
							+ "\",");
					result.append("\"res_type\":\"" +
							resTypeName(rs.getString("res_type")) + "\",");
					result.append("\"res_creator\":\""
							+ rs.getString("res_creator") + "\",");
					result.append("\"res_modifyuser\":\""
							+ rs.getString("res_modifyuser") + "\",");
					result.append("\"res_createdate\":\""
							+ rs.getString("res_createdate") + "\",");
					result.append("\"res_modifydate\":\""
							+ rs.getString("res_modifydate") + "\",");
					result.append("\"res_des\":\"" + rs.getString("res_des")
							+ "\",");
					result.append("\"res_fatherid\":\""
							+ rs.getString("res_fatherid") + "\"");
					result.append("},");
				}

			} else {
				String resId = "10000";
				for (int i = 1; i < pathArr.length; i++) {
					// A name that is not found yields an empty id, and the remaining steps and the
					// final query then search under that empty id.
					resId = findResId(dba, rs, pathArr[i], resId);
				}
				sql = "select * from t_res where res_fatherid='" + resId
						+ "' and res_type != 256";
				rs = dba.executeQuery(sql);
				
				while (rs.next()) {
					result.append("{");
					result.append("\"res_name\":\""
							+ rs.getString("res_name") + "\",");
					result.append("\"res_id\":\"" + rs.getString("res_id")
							+ "\",");
					result.append("\"res_type\":\"" +
							resTypeName(rs.getString("res_type")) + "\",");
					result.append("\"res_creator\":\""
							+ rs.getString("res_creator") + "\",");
					result.append("\"res_modifyuser\":\""
							+ rs.getString("res_modifyuser") + "\",");
					result.append("\"res_createdate\":\""
							+ rs.getString("res_createdate") + "\",");
					result.append("\"res_modifydate\":\""
							+ rs.getString("res_modifydate") + "\",");
					result.append("\"res_des\":\"" + rs.getString("res_des")
							+ "\",");
					result.append("\"res_fatherid\":\""
							+ rs.getString("res_fatherid") + "\"");
					result.append("},");
				}
			}
			// With no rows the buffer "{result:[" has no comma and is kept, giving "{result:[]}".
			result = new StringBuffer(removeTrailingComma(result.toString()));

			result.append("]}");
		} catch (Exception e) {
			// On an error the text built so far is returned, without the closing ]}.
			e.printStackTrace();
		} finally {
			if (dba != null)
				dba.close();
		}
		return result.toString();
	}

	/**
	 * Uses only the first matching row; the statement is closed here, while the connection is left
	 * to the caller's dba.close.
	 */
	private static String findResId(DBAccess dba, ResultSet rs,
			String resName, String fatherId) {
		String result = "";
		String sql = null;
		PreparedStatement pstmt = null;
		try {
			sql = "select * from t_res where res_name=? and res_fatherid=?";
			pstmt = dba.getConnectionFromDBA().prepareStatement(sql);
			pstmt.setString(1, resName);
			pstmt.setString(2, fatherId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				result = rs.getString("res_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private static String removeTrailingComma(String str){
		String res = str;
		if(str.indexOf(",") == -1){
			return res;
		}
		// Cuts at the last comma whatever follows it, so "a,b" becomes "a"; callers rely on the
		// comma being the final character.
		res = res.substring(0, str.lastIndexOf(','));
		return res;
	}
	
	private static String resTypeName(String resType){
		// A null or non-numeric type throws NumberFormatException, which getPathResource catches;
		// unlisted codes return the raw text, e.g. 3 gives "3".
		int type = Integer.valueOf(resType);
		String result = "";
		switch (type) {
		case 2:
			result = "菜单";
			break;
		case 4:
			result = "统计报表";
			break;
		case 8:
			result = "简单填报表";
			break;
		case 9:
			result = "Dashboard模板";
			break;
		
		case 10:
			result = "Dashboard面板";
			break;
		case 11:
			result = "Dashboard组建";
			break;
		case 12:
			result = "分组报表";
			break;
		case 13:
			result = "自由分析";
			break;
		case 14:
			result = "交叉报表";
			break;
		case 16:
			result = "行式填报表";
			break;
		case 17:
			result = "组合报表";
			break;
		case 18:
			result = "复杂报表";
			break;
		case 19:
			result = "域";
			break;
		case 21:
			result = "URL链接";
			break;
		case 22:
			result = "ETL脚本";
			break;
		case 28:
			result = "ETL适配器实例";
			break;
		case 32:
			result = "填报表组";
			break;
		case 64:
			result = "统计报表组";
			break;
		case 128:
			result = "jsp报表";
			break;
		case 10000:
			result = "静态文档";
			break;
		case 10008:
			result = "通用查询";
			break;
		case 10009:
			result = "手机报表";
			break;
		case 10010:
			result = "报表组";
			break;
		case 10011:
			result = "主题分析";
			break;
		case 10012:
			result = "多维分析";
			break;
		default:
			result = resType;
			break;
		}
		return result;
	}
	public static void main(String[] args) {
		String ss = removeTrailingComma("adsfad,adfa,dfa,dfa,df,f,f,f,ffffffffffffff,");
		System.out.println(ss);
	}
	
}
