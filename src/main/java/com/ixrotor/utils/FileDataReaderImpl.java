/*
 * Reads files for the shared read/write layer: it lists the plain files in a directory, opens a
 * file's content and reports a file's last modified time. Each lookup tries the local file system
 * first. getInputStream checks FileCache before that. When the file is missing, or when opening
 * fails for the content and time lookups, the code falls back to the t_binaryFile table, but only
 * when AbstractRollbackableDataWriter.executeStrictFlag is false. Content read from disk or
 * database is copied into memory and stored in FileCache, so later reads of the same path can skip
 * the disk while the entry stays effective.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileDataReaderImpl implements IDataReader {

	public FileDataReaderImpl() {
		super();
	}

	/**
	 * Returns bare names of the plain files directly inside the directory and skips
	 * subdirectories. An existing path that is not a directory yields an empty list. A missing
	 * path yields an empty list in strict mode, or otherwise the database listing.
	 */
	public List<String> getFileList(String filePath) {
		List<String> rlt = new ArrayList<String>();
		File file = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath));
		try {
			if (!file.exists()) {
				// Thrown only to reach the catch below, so the missing-directory case is handled
				// in one place.
				throw new FileNotFoundException("找不到文件目录！");
			} else if (file.isDirectory()) {
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					// Each entry is resolved against the normalised directory, so isDirectory
					// checks the real child and not a path relative to the working directory.
					File readfile = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath) + "/" + filelist[i]);
					if (!readfile.isDirectory()) {
						rlt.add(readfile.getName());					
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The fallback list holds full stored paths rather than bare names, and it is null if
			// the query fails.
			if (!AbstractRollbackableDataWriter.executeStrictFlag) {
				rlt = getFileListFromDatabase(filePath);
			}
		}
		return rlt;
	}
	
	/**
	 * Scans every row of t_binaryFile and keeps the stored paths whose parent directory ends with
	 * the requested directory.
	 */
	private List<String> getFileListFromDatabase(String filePath) {
		List<String> rlt = new ArrayList<String>();
		filePath = AbstractRollbackableDataWriter.proDiagonals(filePath);
		// 查找父目录为filePath的文件列表
		filePath = filePath.endsWith("/") ? filePath : filePath + "/";
		// Wrapping the path in slashes makes the match cover whole segments: "reports" becomes
		// "/reports/", which matches a parent "/data/reports/" but not "/data/myreports/".
		filePath = filePath.startsWith("/") ? filePath : "/" + filePath;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("select filePath from t_binaryFile");
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// 获得完整路径
				String currentPath = rs.getString("filePath");
				// linux下文件路径处理
				currentPath = AbstractRollbackableDataWriter.proPathBySYS(currentPath);
				File file = new File(currentPath);
				// The separator is appended before normalising, so the parent ends in a slash just
				// like filePath does.
				String parentPath = AbstractRollbackableDataWriter.proDiagonals(file.getParent() + File.separator);
				// The leading "/" lets a stored relative parent such as "reports/" still match
				// "/reports/".
				if (("/" + parentPath).endsWith(filePath)) {
					rlt.add(currentPath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null, not an empty list, tells the caller the database read failed.
			return null;
		} finally {
			AbstractRollbackableDataWriter.close(dba, pstmt, rs);
		}
		return rlt;
	}

	/**
	 * Returns an in-memory stream over the file's bytes, or null when the file is found nowhere or
	 * loading fails. A cache hit is served without touching disk or database.
	 */
	public InputStream getInputStream(String filePath) {
		InputStream rlt = null;
		// "/" 修正——"\" 
		filePath = AbstractRollbackableDataWriter.proDiagonals(filePath);
		// cache中有效的,直接从cache中取
		if (FileCache.isCacheEffective(filePath)) {
			try {
				rlt = FileCache.getInputStreamByFilePath(filePath);
			} catch (FileNotFoundException e) {
				// A cache entry that cannot be opened leaves the result null; this branch makes no
				// disk or database retry.
				e.printStackTrace();
			}
		} else {
			InputStream sourceStream = null;
			try {
				File file = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath));
				if (file.exists()) {
					sourceStream = new FileInputStream(AbstractRollbackableDataWriter.proPathBySYS(filePath));
				}
				// A file that does not exist leaves sourceStream null, which sends the call to the
				// database in non-strict mode.
				if (sourceStream == null) {
					System.out.println("文件[" + filePath + "],不存在!");
					Logger.debug("文件[" + filePath + "],不存在!");
					if (!AbstractRollbackableDataWriter.executeStrictFlag) {
						System.out.println("文件[" + filePath + "],将采取从数据库中读取文件方式!");
						Logger.debug("文件[" + filePath + "],将采取从数据库中读取文件方式!");
						sourceStream = getInputStreamFromDatabase(filePath);
					}
				}
			} catch (Exception e) {
				System.out.println("文件[" + filePath + "],获取失败!");
				Logger.debug("文件[" + filePath + "],获取失败!");
				e.printStackTrace();
				// Any failure while opening the file also falls back to the database, unless
				// strict mode is on.
				if (!AbstractRollbackableDataWriter.executeStrictFlag) {
					System.out.println("文件[" + filePath + "],将采取从数据库中读取文件方式!");
					Logger.debug("文件[" + filePath + "],将采取从数据库中读取文件方式!");
					sourceStream = getInputStreamFromDatabase(filePath);
				}
			} finally {
				try {
					// Runs whether the source came from disk or database; a null source means
					// nothing was found, and the result stays null.
					if (sourceStream != null) {
						byte[] currentBytes = AbstractRollbackableDataWriter.getBytes(sourceStream);
						// Loads the stream into the buffer from getBytes; the source stream is closed
						// below.
						sourceStream.read(currentBytes);
						// 加入/更新到cache中
						if (FileCache.isInCache(filePath)) {
							// An existing entry is replaced, so a stale cached copy gives way to
							// the bytes just read.
							FileCache.updateFileCacheByKey(filePath, currentBytes);
						} else {
							FileCache.addFileCache(filePath, currentBytes);
						}
						// Callers get a stream over the buffered bytes, so closing the source
						// below does not affect what is returned.
						rlt = new ByteArrayInputStream(currentBytes);
					}
				} catch (Exception e) {
					// A failure while loading or caching leaves rlt null even though a source was
					// found.
					e.printStackTrace();
				}
				try {
					if (sourceStream != null) {
						sourceStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rlt;

	}
	
	/**
	 * Looks up the content column by exact stored path. No matching row, a null column or a query
	 * failure all give null.
	 */
	private InputStream getInputStreamFromDatabase(String filePath) {
		InputStream rlt = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("select content from t_binaryFile where filePath = ?");
			pstmt.setString(1, filePath);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// 结果集关闭后流不可再读,先把内容读到内存中
				InputStream content = rs.getBinaryStream("content");
				rlt = content == null ? null : new ByteArrayInputStream(AbstractRollbackableDataWriter.getBytes(content));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return rlt;
		} finally {
			AbstractRollbackableDataWriter.close(dba, pstmt, rs);
		}
		return rlt;
	}

	/**
	 * Holds no open resources between calls, so there is nothing to release.
	 */
	public void close() {

	}

	/**
	 * Returns the disk file's modification time, or in non-strict mode the stored writtenTime as a
	 * fallback, or null.
	 */
	public Date getFileLastModifyTime(String filePath) {
		Date rlt = null;
		// "/" 修正——"\" 
		filePath = AbstractRollbackableDataWriter.proDiagonals(filePath);
		try {
			File file = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath));
			if(file.exists()){
				rlt = new Date(file.lastModified());
			}else{
				System.out.println("文件[" + filePath + "],不存在!");
				Logger.debug("文件[" + filePath + "],不存在!");
				if (!AbstractRollbackableDataWriter.executeStrictFlag) {
					System.out.println("文件[" + filePath + "],将采取从数据库中读取最后修改时间!");
					Logger.debug("文件[" + filePath + "],将采取从数据库中读取最后修改时间!");
					rlt = getFileLastModifyTimeFromDatabase(filePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!AbstractRollbackableDataWriter.executeStrictFlag) {
				System.out.println("文件[" + filePath + "],将采取从数据库中读取最后修改时间!");
				Logger.debug("文件[" + filePath + "],将采取从数据库中读取最后修改时间!");
				rlt = getFileLastModifyTimeFromDatabase(filePath);
			}
		} finally {
			// cache中存在有效的,更新time
			try {
				// Refreshes the cache entry's time on every call, whether or not a time was found.
				FileCache.updateFileCacheTime(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rlt;
	}
	
	private Date getFileLastModifyTimeFromDatabase(String filePath) {
		Date rlt = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("select writtenTime from t_binaryFile where filePath = ?");
			pstmt.setString(1, filePath);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// A null writtenTime makes getTime throw, which the catch turns into a null
				// result.
				rlt = new Date(rs.getTimestamp("writtenTime").getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return rlt;
		} finally {
			AbstractRollbackableDataWriter.close(dba, pstmt, rs);
		}
		return rlt;
	
	}

}
