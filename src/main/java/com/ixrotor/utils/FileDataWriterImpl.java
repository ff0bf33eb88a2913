/*
 * Handles existence checks, deletion and modification-time updates against the local file system.
 * When the disk operation fails and executeStrictFlag is false, it falls back to the t_binaryFile
 * table. Deletion and time updates then adjust FileCache, so cached copies follow the change.
 * Output goes through in-memory streams registered by path in osCacheMap, and commit and rollback
 * come from AbstractRollbackableDataWriter.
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

public class FileDataWriterImpl extends AbstractRollbackableDataWriter {

	public FileDataWriterImpl() {
		super();
	}

	public void deleteFile(String filePath) {
		// "/" 修正——"\" 
		filePath = AbstractRollbackableDataWriter.proDiagonals(filePath);
		try {
			File file = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath)); //linux下文件路径处理
			if (!file.exists()) {
				// A missing file is sent to the catch, so in non-strict mode the database delete
				// handles it.
				throw new FileNotFoundException("找不到指定文件！");
			} else {
				file.delete();
			}
		} catch (Exception e) {
			GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG, "文件["+filePath+"],直接删除失败!");
			e.printStackTrace();
			if (!AbstractRollbackableDataWriter.executeStrictFlag) {
				GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG, "文件["+filePath+"],将在数据库中删除!");
				deleteFileFromDatabase(filePath);
			}
		} finally {
			// cache中移除指定的文件
			try {
				// The cache entry is dropped whatever happened above, so a later read cannot be
				// served the deleted content.
				FileCache.removeFileCache(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * A null or empty path gives false. An effective cache entry gives true without checking the
	 * disk. Otherwise the disk is checked, and then the database in non-strict mode.
	 */
	public boolean fileExists(String filePath) {
		boolean rlt = false;
		if (filePath != null && !"".equals(filePath)) {
			// "/" 修正——"\" 
			filePath = AbstractRollbackableDataWriter.proDiagonals(filePath);
			// cache中有效的,直接退出
			if (FileCache.isCacheEffective(filePath)) {
				rlt = true;
			} else {
				File file = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath));
				if (file.exists()) {
					rlt = true;
				} else {
					if (!AbstractRollbackableDataWriter.executeStrictFlag) {
						rlt = fileExistsInDatabase(filePath);
					}
				}
			}
		}
		return rlt;
	}

	public OutputStream getOutputStream(String path) {
		// The stream takes the writer's current autoCommit setting and its target path.
		// Registering it in osCacheMap by path keeps it tracked by the writer until close.
		RBPFileByteArrayOutputStream rlt = new RBPFileByteArrayOutputStream();
		rlt.setAutoCommit(autoCommit);
		rlt.setPath(path);
		osCacheMap.put(path, rlt);
		return rlt;
	}

	public void close() {
		// Forgets every stream registered by getOutputStream.
		osCacheMap.clear();

	}

	/**
	 * True only when a row with exactly this path exists; a query failure reports false.
	 */
	private boolean fileExistsInDatabase(String filePath) {
		boolean rlt = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("select filePath from t_binaryFile where filePath = ?");
			pstmt.setString(1, filePath);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				rlt = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return rlt;
		} finally {
			close(dba, pstmt, rs);
		}
		return rlt;
	}

	/**
	 * Returns false when the delete statement fails; a path with no row still counts as success.
	 */
	private boolean deleteFileFromDatabase(String filePath) {
		Boolean rlt = true;
		Connection conn = null;
		PreparedStatement pstmt = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("delete from t_binaryFile where filePath = ?");
			pstmt.setString(1, filePath);
			pstmt.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			rlt = false;
		} finally {
			close(dba, pstmt, null);
		}
		return rlt.booleanValue();
	}
	
	/**
	 * If the file is missing, its parent directories are created first. A failure falls back, in
	 * non-strict mode, to updating writtenTime in the database. The cache entry's time is
	 * refreshed in every case.
	 */
	public void updateFileLastModifyTime(String filePath, Date currentTime) {
		// "/" 修正——"\" 
		filePath = AbstractRollbackableDataWriter.proDiagonals(filePath); 
		OutputStream os = null;
		try {
			File file = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath));//linux下文件路径处理
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
			file.setLastModified(currentTime.getTime());
		} catch (Exception e) {
			GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG, "文件["+filePath+"],更新最后修改时间失败!");
			e.printStackTrace();
			if (!AbstractRollbackableDataWriter.executeStrictFlag) {
				GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG, "文件["+filePath+"],将采入库存取方式,更新最后修改时间!");
				updateFileLastModifyTimeInDatabase(filePath, currentTime);
			}
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				FileCache.updateFileCacheTime(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void updateFileLastModifyTimeInDatabase(String filePath, Date currentTime) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba
					.getConnectionFromDBA();
			pstmt = conn
					.prepareStatement("update t_binaryFile set writtenTime = ? where filePath = ?");
			// The conversion keeps the millisecond value of currentTime for the writtenTime
			// column.
			Timestamp timestamp = new Timestamp(currentTime.getTime());
			pstmt.setTimestamp(1, timestamp);
			pstmt.setString(2, filePath);
			pstmt.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(dba, pstmt, null);
		}
	}


}
