/*
 * Stores report records as rows of table t_res, opening a fresh DBAccess for each call and closing
 * it in a finally block. addReportInfo draws an id from a sequence through getReportId when the
 * object has none, then inserts all fourteen columns. getReportInfo maps a row back into a
 * ReportInfo, updateReportInfo rewrites every column by id, and removeReportInfo deletes by id.
 * The String overloads parse the id first. SQL and parse failures are printed and turned into a
 * null or 0 result instead of being thrown.
 */
package com.ixrotor.report.dao;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.report.domain.ReportInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportInfoDAO {
	
	/**
	 * Returns the same object, with its id filled in if one was drawn, or null when the input is
	 * null, no id could be drawn, or the insert throws SQLException.
	 */
	public ReportInfo addReportInfo(ReportInfo reportInfo) {
		if(reportInfo == null){
			return null;
		}
		DBAccess dba = null;
		try{
			dba = new DBAccess();
			// Ids of zero or below, including ReportInfo's default of -1, count as unassigned; a
			// draw that yields 0 or less stops before any insert.
			if(reportInfo.getId() <= 0){
				int id = getReportId();
				if(id <= 0){
					return null;
				}
				reportInfo.setId(id);
			}
			// Each placeholder is filled by position, so the params.add calls below must stay in
			// this exact column order.
			String sql = "insert into t_res (res_id,res_order,res_type,res_name,res_des,res_path,res_creator," +
					"res_createdate,res_modifydate,res_modifyuser,res_alias,res_server_path,res_fatherid,res_gradepath)" +
					" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			List<Object> params = new ArrayList<Object>();
			params.add(reportInfo.getId());
			params.add(reportInfo.getOrder());
			params.add(reportInfo.getType());
			params.add(reportInfo.getName());
			params.add(reportInfo.getDescription());
			params.add(reportInfo.getPath());
			params.add(reportInfo.getCreateor());
			// The create date is always stamped with the current time, so any createTime already
			// set on the object is not written on insert.
			params.add(currentTimeString());
			params.add(reportInfo.getModifyTime());
			params.add(reportInfo.getModifyUser());
			params.add(reportInfo.getAlias());
			params.add(reportInfo.getServerPath());
			params.add(reportInfo.getFatherId());
			params.add(reportInfo.getGradePath());
			dba.executeUpdate(sql, params);
		}catch(SQLException e){
			e.printStackTrace();
			return null;
		}finally{
			dba.close();
		}
		return reportInfo;
	}
	
	/**
	 * Returns null when no row matches or the query fails; the id is taken from the argument
	 * rather than read back from res_id.
	 */
	public ReportInfo getReportInfo(int id) {
		ReportInfo info = null;
		String sql = "select res_id,res_order,res_type,res_name,res_des,res_path,res_creator," +
				"res_createdate,res_modifydate,res_modifyuser,res_alias,res_server_path,res_fatherid,res_gradepath " +
				"from t_res where res_id=?";
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		DBAccess dba = null;
		try{
			dba = new DBAccess();
			ResultSet rs = dba.executeQuery(sql, params);
			if(rs.next()){
				info = new ReportInfo();
				info.setId(id);
				info.setOrder(rs.getInt("res_order"));
				info.setType(rs.getInt("res_type"));
				info.setName(rs.getString("res_name"));
				info.setDescription(rs.getString("res_des"));
				info.setPath(rs.getString("res_path"));
				info.setCreateor(rs.getString("res_creator"));
				info.setCreateTime(rs.getString("res_createdate"));
				info.setModifyTime(rs.getString("res_modifydate"));
				info.setModifyUser(rs.getString("res_modifyuser"));
				info.setAlias(rs.getString("res_alias"));
				info.setServerPath(rs.getString("res_server_path"));
				// JDBC getInt yields 0 for a SQL NULL, so a row with no parent comes back with
				// fatherId 0.
				info.setFatherId(rs.getInt("res_fatherid"));
				info.setGradePath(rs.getString("res_gradepath"));
			}
		}catch(SQLException e){
			e.printStackTrace();
			return info;
		}finally{
			dba.close();
		}
		return info;
	}
	
	/**
	 * For example "42" loads row 42, while "abc" or null makes parseInt throw
	 * NumberFormatException, and the method returns null.
	 */
	public ReportInfo getReportInfo(String id) {
		int rId = -1;
		try{
			rId = Integer.parseInt(id);
		}catch(NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		return getReportInfo(rId);
	}
	
	/**
	 * Every column is written, so fields left null on the object replace the stored values; the id
	 * is added last to match the trailing where res_id=?.
	 */
	public ReportInfo updateReportInfo(ReportInfo reportInfo) {
		String sql = "update t_res set res_order=?,res_type=?,res_name=?,res_des=?,res_path=?,res_creator=?,res_createdate=?,res_modifydate=?,res_modifyuser=?,res_alias=?,res_server_path=?,res_fatherid=?,res_gradepath=? where res_id=?";
		List<Object> params = new ArrayList<Object>();
		params.add(reportInfo.getOrder());
		params.add(reportInfo.getType());
		params.add(reportInfo.getName());
		params.add(reportInfo.getDescription());
		params.add(reportInfo.getPath());
		params.add(reportInfo.getCreateor());
		params.add(reportInfo.getCreateTime());
		params.add(reportInfo.getModifyTime());
		params.add(reportInfo.getModifyUser());
		params.add(reportInfo.getAlias());
		params.add(reportInfo.getServerPath());
		params.add(reportInfo.getFatherId());
		params.add(reportInfo.getGradePath());
		params.add(reportInfo.getId());
		DBAccess dba = null;
		try{
			dba = new DBAccess();
			dba.executeUpdate(sql, params);
		}catch(SQLException e){
			e.printStackTrace();
			return null;
		}finally{
			dba.close();
		}
		return reportInfo;
	}
	
	/**
	 * Returns whatever executeUpdate reports for the delete, or 0 when it throws SQLException.
	 */
	public int removeReportInfo(int id) {
		int result = 0;
		String sql = "delete from t_res where res_id=?";
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		DBAccess dba = null;
		try{
			dba = new DBAccess();
			result = dba.executeUpdate(sql, params);
		}catch(SQLException e){
			e.printStackTrace();
			return result;
		}finally{
			dba.close();
		}
		return result;
	}
	
	/**
	 * An unparsable id returns 0, the same result as a delete that matched no row.
	 */
	public int removeReportInfo(String id) {
		int rId = -1;
		try{
			rId = Integer.parseInt(id);
		}catch(NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
		return removeReportInfo(rId);
	}
	
	/**
	 * A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
	 * output follows the yyyy-MM-dd HH:mm:ss pattern.
	 */
	private String currentTimeString(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
	/**
	 * Draws one value from the sequence named T_Res.Res_ID and parses its first element; it
	 * returns 0 if the query or the parse fails, which addReportInfo treats as failure.
	 */
	public int getReportId(){
		DBAccess dba = new DBAccess();
		int id = 0;
		try{
			String[] s = dba.getSeq("T_Res.Res_ID", 1);
			id = Integer.parseInt(s[0]);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(SQLException e) {
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return id;
	}

}
