/*
 * Writes, deletes and timestamps files kept in the t_binaryFile table. It uses the same path
 * normalization as the reader, and the same local-disk fallback when a database call throws and
 * executeStrictFlag is off. Writes are buffered: getOutputStream hands out an
 * RBPDBByteArrayOutputStream registered in osCacheMap under the path as given, and close() clears
 * that map. Deletion and time updates drop or renew the FileCache entry in a finally block, so the
 * cache changes even when the statement fails.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

/**
 * 文件输出入流,数据库类型实现
 * 实现服务器资源管理所要求的文件输出流
 */
public class DBDataWriterImpl extends AbstractRollbackableDataWriter {

	/**
	 * Deleting a path that has no row is not an error and leaves the disk untouched; only an
	 * exception leads to the local delete.
	 */
	public void deleteFile(String filePath) {
		filePath = proDiagonals(filePath);
		DBAccess dba = new DBAccess();

		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("delete from t_binaryFile where filePath = ?");
			pstmt.setString(1, filePath);
			pstmt.executeUpdate();
		} catch (Exception e) {
			GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG, "数据库文件[" + filePath + "],删除失败!");
			e.printStackTrace();
			if (!executeStrictFlag) {
				GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG, "文件[" + filePath + "],将直接在文件系统中删除!");
				deleteLocalFile(filePath);
			}
		} finally {
			close(dba, pstmt, null);
			try {
				// Removed even when the delete failed, so the next read goes back to the database
				// or disk.
				FileCache.removeFileCache(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null or empty path gives false; a valid cache entry counts as existing without any query.
	 */
	public boolean fileExists(String filePath) {
		boolean rlt = false;
		if (filePath != null && !"".equals(filePath)) {
			filePath = proDiagonals(filePath);
			if (FileCache.isCacheEffective(filePath)) {
				rlt = true;
			} else {
				DBAccess dba = new DBAccess();
				Connection conn = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					conn = dba.getConnectionFromDBA();
					pstmt = conn.prepareStatement("select filePath from t_binaryFile where filePath = ?");
					pstmt.setString(1, filePath);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						rlt = true;
					} else {
						if (!executeStrictFlag) {
							// With no row, existence on disk decides, unless strict mode forces
							// false.
							rlt = localFileExists(filePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (!executeStrictFlag) {
						rlt = localFileExists(filePath);
					}
				} finally {
					close(dba, pstmt, rs);
				}
			}
		}
		return rlt;
	}

	/**
	 * 本地文件系统中判断文件是否存在
	 * @param filePath
	 */
	private boolean localFileExists(String filePath) {
		boolean rlt = false;
		filePath = proPathBySYS(filePath);
		File file = new File(filePath);
		if (file.exists()) {
			rlt = true;
		}
		return rlt;
	}

	/**
	 * 删除本地文件
	 * @param filePath
	 */
	private boolean deleteLocalFile(String filePath) {
		// Returns false when the file is missing or an exception occurs, otherwise true.
		boolean rlt = true;
		try {
			filePath = proPathBySYS(filePath);
			File file = new File(filePath);
			if (!file.exists()) {// 文件不存在
				throw new FileNotFoundException("找不到指定文件！");
			} else {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			rlt = false;
		}
		return rlt;
	}

	/**
	 * Nothing reaches the database here; the stream copies the writer's current autoCommit setting
	 * and is tracked by its unnormalized path.
	 */
	public OutputStream getOutputStream(String filePath) {
		// 直接创建个新的流放到内存结构中
		RBPDBByteArrayOutputStream rlt = new RBPDBByteArrayOutputStream();
		rlt.setAutoCommit(autoCommit);
		rlt.setPath(filePath);
		osCacheMap.put(filePath, rlt);
		return rlt;
	}

	public void close() {
		// Only clears osCacheMap, so streams handed out earlier are no longer tracked by this
		// writer.
		osCacheMap.clear();
	}

	/**
	 * currentTime must be non-null. An update that matches no row is accepted silently; the local
	 * file time is set only when the statement throws.
	 */
	public void updateFileLastModifyTime(String filePath, Date currentTime) {
		filePath = proDiagonals(filePath);
		Connection conn = null;
		PreparedStatement pstmt = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("update t_binaryFile set writtenTime = ? where filePath = ?");
			pstmt.setTimestamp(1, new Timestamp(currentTime.getTime()));
			pstmt.setString(2, filePath);
			pstmt.executeUpdate();
		} catch (Exception e) {
			GEZLoggerManager
					.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG, "文件[" + filePath + "],更新最后修改时间失败!");
			e.printStackTrace();
			if (!executeStrictFlag) {
				GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG, "文件[" + filePath
						+ "],将直接更新文件最后修改时间!");
				setLocalFileTime(filePath, currentTime);
			}
		} finally {
			close(dba, pstmt, null);
			try {
				// Renews the cache entry's time, if present, whatever the outcome of the update.
				FileCache.updateFileCacheTime(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置本地文件的最后修改时间
	 * @param filePath
	 */
	private void setLocalFileTime(String filePath, Date currentTime) {
		OutputStream os = null;
		try {
			filePath = proPathBySYS(filePath);
			File file = new File(filePath);
			// For a missing file only the parent directories are created, not the file, so
			// setLastModified then has nothing to change.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {// 文件所在的目录不存在,则要把目录创建出来
					parentFile.mkdirs();
				}
			}
			file.setLastModified(currentTime.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
