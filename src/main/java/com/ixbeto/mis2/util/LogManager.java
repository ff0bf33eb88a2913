/*
 * A lazily created singleton that inserts rows into t_log. Each write takes Log_ID from the
 * T_log.log_ID sequence through DBAccess.getSeq and runs a parameterized insert. The overloads
 * differ in whether they use the caller's DBAccess or open their own, and whether the time comes
 * from the clock or from caller-supplied begin and end strings. Every write is synchronized on the
 * one instance, so inserts run one at a time, and failures are printed and rethrown wrapped in a
 * new Exception.
 */
package com.ixbeto.mis2.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogManager {
	private static LogManager instance = null;

	/**
	 * The method is synchronized and static, so concurrent first calls still create only one
	 * instance.
	 */
	public synchronized static LogManager getInstance() {
		if (instance == null) {
			instance = new LogManager();
		}
		return instance;
	}

	/**
	 * Uses the caller's DBAccess and leaves it open; closing it, and any commit or rollback, stays
	 * with the caller.
	 */
	public synchronized void write(String logLevel, String userID,
			String functionNo, String content, String HostIP, String hostName,
			DBAccess dba) throws Exception {
		try {
			String curTime = ""; // 开始时间
			// getSeq is asked for one value, and only the first element of the returned array is
			// used.
			String[] logSeq = dba.getSeq("T_log.log_ID", 1); // 日志流水号
			// Log_Time is the server's current local time as text, with HH as the 0–23 hour.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			curTime = sdf1.format(new Date());
			String sql = "";
			sql = "insert into t_log (Log_ID,Log_Time,Log_UserID,Log_Level,Log_ResID,Log_Content,Log_HostIp,Log_HostName) values(?,?,?,?,?,?,?,?)";
			List params = new ArrayList();
			params.add(logSeq[0]);
			params.add(curTime);
			params.add(userID);
			params.add(logLevel);
			params.add(functionNo);
			params.add(content);
			params.add(HostIP);
			params.add(hostName);
			dba.executeUpdate(sql, params);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new Exception(e);
		}
	}

	/**
	 * Same insert as the first overload, but it opens its own DBAccess and closes it in finally
	 * whether or not the insert succeeds.
	 */
	public synchronized void write(String logLevel, String userID,
			String functionNo, String content, String HostIP, String hostName)
			throws Exception {
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			String curTime = ""; // 开始时间
			String[] logSeq = dba.getSeq("T_log.log_ID", 1); // 日志流水号
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			curTime = sdf1.format(new Date());
			String sql = "";
			sql = "insert into t_log (Log_ID,Log_Time,Log_UserID,Log_Level,Log_ResID,Log_Content,Log_HostIp,Log_HostName) values(?,?,?,?,?,?,?,?)";
			List params = new ArrayList();
			params.add(logSeq[0]);
			params.add(curTime);
			params.add(userID);
			params.add(logLevel);
			params.add(functionNo);
			params.add(content);
			params.add(HostIP);
			params.add(hostName);
			dba.executeUpdate(sql, params);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new Exception(e);
		} finally {
			if (dba!=null)dba.close();
		}
	}

	/**
	 * Begin and end times are stored exactly as passed, with no formatting here. This is the only
	 * overload that calls rollback before rethrowing.
	 */
	public synchronized void write(String logLevel, String userID,
			String functionNo, String content, String HostIP, String beginTime,
			String endTime, String hostName) throws Exception {
		DBAccess dba = null;
		try {
			dba = new DBAccess();
			String[] logSeq = dba.getSeq("T_log.log_ID", 1); // 日志流水号
			String sql = "";
			sql = "insert into t_log (Log_ID,Log_Time,Log_EndTime,Log_UserID,Log_Level,Log_ResID,Log_Content,Log_HostIp,Log_HostName) values(?,?,?,?,?,?,?,?,?)";
			List params = new ArrayList();
			params.add(logSeq[0]);
			params.add(beginTime);
			params.add(endTime);
			params.add(userID);
			params.add(logLevel);
			params.add(functionNo);
			params.add(content);
			params.add(HostIP);
			params.add(hostName);
			dba.executeUpdate(sql, params);
		} catch (Exception e) {
			dba.rollback();
			System.out.println(e.getMessage());
			throw new Exception(e);
		} finally {
			if (dba!=null)dba.close();
		}
	}
}
