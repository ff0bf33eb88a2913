/*
 * Base for writers that hold output streams until commit or rollback, plus static helpers for
 * paths, file copies and the next t_binaryFile id. Pending streams sit in osCacheMap keyed by
 * path; commit and rollback call the same-named method on each and then clear the map. Each value
 * must be an RBPDBByteArrayOutputStream or RBPFileByteArrayOutputStream, as anything else is cast
 * to the latter.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.FileUtils;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class AbstractRollbackableDataWriter implements IDataWriter {

	public static final String TABLENAME = "t_binaryFile";

	/**
	 * Only the exact text true enables this; a missing or different setting gives false.
	 */
	public static final boolean executeStrictFlag = "true".equals(ReadConfInfo
			.getPropery("conf_executeStrictFlag"));
	public static final String LOGMODULE = "统一读写接口";
	public static String pathRoot = "";
	static {
		// Example: a setting "a;/srv/data/" makes the root /srv/data/, "b;x" uses the
		// application's physical path instead, and a setting with no semicolon is used unchanged.
		pathRoot = ReadConfInfo.getPropery("conf_customRoot");
		String flag = "";
		if (pathRoot.indexOf(";") != -1) {
			flag = pathRoot.split(";")[0];
			if ("a".equals(flag)) {
				pathRoot = pathRoot.split(";")[1];
			} else {
				pathRoot = PathUtils.getAppPhyPath();
			}
		}
	}
	/**
	 * 将InputSteam类型转换为二进制数组
	 * 
	 * @param is
	 *            InputStream类型
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		// Reads byte by byte until -1 into boxed integers, then narrows each, so a read value of
		// 200 is stored as -56; the stream is left open.
		byte[] rlt = new byte[0];
		List<Integer> temp = new ArrayList<Integer>();
		int c;
		while ((c = is.read()) != -1) {
			temp.add(c);
		}
		rlt = new byte[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			int value = temp.get(i);
			rlt[i] = (byte) value;
		}
		return rlt;
	}

	/**
	 * 根据操作系统名称调整filePath
	 */
	public static String proPathBySYS(String filePath) {
		// The root is joined with no separator added. On Windows only the directory part is
		// tested, so for "reports/a.txt" the root is added when FileUtils.isFullPath rejects
		// "reports"; elsewhere it is added whenever the path names no existing file or directory.
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith("Windows")) {
			// 不含目录的文件名取空串,按相对路径处理
			String path = filePath.substring(0, Math.max(0, filePath.lastIndexOf("/")));
			if (!FileUtils.isFullPath(path)) {
				filePath = pathRoot + filePath;
			}
		} else {
			File file = new File(filePath);
			if (!file.isFile() && !file.isDirectory()) {
				filePath = pathRoot + filePath;
			}
		}
		return filePath;
	}

	/**
	 * 关闭相关对象
	 */
	public static void close(DBAccess dba, PreparedStatement pstmt, ResultSet rs) {
		// Each close has its own try, so a failure closing the result set still lets the statement
		// and connection close; null arguments are skipped.
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if (pstmt != null) {
				pstmt.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if (dba != null) {
				dba.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调整斜杠符号
	 */
	public static String proDiagonals(String filePath) {
		filePath = filePath.replaceAll("\\\\", "/");
		// Runs after the backslash step so doubled separators of either kind collapse; one pass
		// replaces non-overlapping pairs, so "a///b" becomes "a//b".
		filePath = filePath.replaceAll("//", "/");
		return filePath;
	}

	public boolean autoCommit = true;

	public Map<String, OutputStream> osCacheMap = new HashMap<String, OutputStream>();

	@Override
	public boolean getAutoCommit() {
		return autoCommit;
	}

	@Override
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}



	/**
	 * 拷贝文件
	 */
	public static void copyFile(File srcFile, File toFile) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(srcFile);
			// Errors are only printed, so the caller gets no sign of a failed copy; both streams
			// are closed in finally whichever step failed.
			byte tempBytes[] = new byte[is.available()];
			// 一次read可能读不满,读满整个数组
			new DataInputStream(is).readFully(tempBytes);
			os = new FileOutputStream(toFile);
			os.write(tempBytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取下一个可用ID（最大ID加一）,查询失败时抛出IllegalStateException
	 */
	public static int getCurrentID() {
		int rlt = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("select id " + " from " + TABLENAME);
			rs = pstmt.executeQuery();
			// Keeps the largest id plus one: ids 3, 7, 5 give 8, and an empty table gives 0.
			while (rs.next()) {
				int currentID = rs.getInt("id");
				if (currentID >= rlt) {
					rlt = currentID + 1;
				}
			}
		} catch (Exception e) {
			// 查询失败时不能返回0,否则新行的ID可能与已有的行重复
			throw new IllegalStateException("获取下一个可用ID失败", e);
		} finally {
			close(dba, pstmt, rs);
		}
		return rlt;
	}

	/**
	 * 获取path对应的临时文件（文件名后加_sysTemp）
	 */
	public static File getTempFile(String path) {
		// Splits at the last dot in the whole path: "out/rep.v1.xml" gives
		// "out/rep.v1_sysTemp.xml", and a path with no dot throws StringIndexOutOfBoundsException.
		String bPath = path.substring(0, path.lastIndexOf("."));
		String ePath = path.substring(path.lastIndexOf("."));
		String newPath = bPath + "_sysTemp" + ePath;
		return new File(newPath);
	}

	/**
	 * 提交操作
	 */
	public void commit() {
		// If one stream's commit throws, the loop stops before clear, leaving all entries in the
		// map.
		Iterator<Entry<String, OutputStream>> it = osCacheMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, OutputStream> entry = it.next();
			OutputStream os = entry.getValue();
			if (entry.getValue() instanceof RBPDBByteArrayOutputStream) {
				RBPDBByteArrayOutputStream temp = (RBPDBByteArrayOutputStream) os;
				temp.commit();
			} else {
				RBPFileByteArrayOutputStream temp = (RBPFileByteArrayOutputStream) os;
				temp.commit();
			}
		}
		osCacheMap.clear();
	}

	/**
	 * 回滚操作
	 */
	public void rollback() {
		Iterator<Entry<String, OutputStream>> it = osCacheMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, OutputStream> entry = it.next();
			OutputStream os = entry.getValue();
			if (entry.getValue() instanceof RBPDBByteArrayOutputStream) {
				RBPDBByteArrayOutputStream temp = (RBPDBByteArrayOutputStream) os;
				temp.rollback();
			} else {
				RBPFileByteArrayOutputStream temp = (RBPFileByteArrayOutputStream) os;
				temp.rollback();
			}
		}
		osCacheMap.clear();
	}

}
