/*
 * Reads files stored as rows of the t_binaryFile table, keyed by a normalized path. When the
 * database has no row or the query fails, it falls back to the local file system, unless
 * AbstractRollbackableDataWriter.executeStrictFlag is set. getInputStream consults FileCache
 * first; on a miss or expired entry it loads the content from the database or disk, stores the
 * bytes in FileCache and returns a stream over those bytes. getFileList scans every stored path
 * and keeps those whose parent directory ends with the requested folder, and getFileLastModifyTime
 * reads the stored writtenTime. Each query method opens its own DBAccess and releases it through
 * AbstractRollbackableDataWriter.close in a finally block.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件输出入流,数据库类型出入流
 * 实现服务器资源管理所要求的文件读入流
 */
public class DBDataReaderImpl implements IDataReader {

	/**
	 * Returns full stored paths when the database has matches, but the local fallback returns bare
	 * file names instead, so callers may get either form; for example, the request "a/b" is
	 * normalized to "/a/b/" before matching.
	 */
	public List<String> getFileList(String filePath) {
		List<String> rlt = new ArrayList<String>();
		filePath = AbstractRollbackableDataWriter.proDiagonals(filePath);
		// Slashes are forced at both ends so "a/b" matches only a parent ending in "/a/b/", not one
		// ending in "xa/b/".
		filePath = filePath.endsWith("/") ? filePath : filePath + "/";
		filePath = filePath.startsWith("/") ? filePath : "/" + filePath;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		try {
			conn = dba.getConnectionFromDBA();
			// Every row is fetched and filtered here rather than in SQL, because the match is on a
			// suffix of each row's parent directory, not on an exact key.
			pstmt = conn.prepareStatement("select filePath from t_binaryFile");
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String currentPath = rs.getString("filePath");
				currentPath = AbstractRollbackableDataWriter.proPathBySYS(currentPath);
				File file = new File(currentPath);
				// The separator is appended so that the parent, once passed through proDiagonals,
				// can end in the same trailing delimiter as filePath. The "/" prefixed in the test
				// lets a parent "a/b/" equal the request "/a/b/" exactly.
				String parentPath = AbstractRollbackableDataWriter.proDiagonals(file.getParent() + File.separator);
				if (("/" + parentPath).endsWith(filePath)) {// 以要搜索的路径来结尾
					rlt.add(currentPath);
				}
			}
			// An empty result counts as not found, so the local directory is listed unless strict
			// mode is on; a query failure takes the same fallback in the catch below.
			if (rlt.size() == 0 && !AbstractRollbackableDataWriter.executeStrictFlag) {
				rlt = listLocalFiles(filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!AbstractRollbackableDataWriter.executeStrictFlag) {
				rlt = listLocalFiles(filePath);
			}
		} finally {
			AbstractRollbackableDataWriter.close(dba, pstmt, rs);
		}
		return rlt;
	}

	/**
	 * Returns a ByteArrayInputStream over the cached bytes, detached from any JDBC result set, or
	 * null when the path is found neither in the database nor on disk (or on disk only in strict
	 * mode).
	 */
	public InputStream getInputStream(String filePath) {
		InputStream rlt = null;
		filePath = AbstractRollbackableDataWriter.proDiagonals(filePath);
		// A valid cache hit skips the database entirely; getInputStreamByFilePath also renews the
		// entry's time, so frequently read files stay cached.
		if (FileCache.isCacheEffective(filePath)) {
			try {
				rlt = FileCache.getInputStreamByFilePath(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			InputStream sourceStream = null;
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			DBAccess dba = new DBAccess();
			try {
				// 首先尝试从数据库中读数据
				conn = dba.getConnectionFromDBA();
				pstmt = conn.prepareStatement("select content from t_binaryFile where filePath = ?");
				pstmt.setString(1, filePath);
				rs = pstmt.executeQuery();
				// An exact key match; its content stream is copied in the finally block, which
				// runs before rs is closed.
				if (rs.next()) {
					sourceStream = rs.getBinaryStream("content");
				} else {
					// 带盘符的路径,改用相对路径再查一次
					if (filePath.contains(":")) {
						// fullPath keeps the original path for the local-file fallback, because
						// filePath is overwritten with the relative form; for example,
						// "D:/app/WEB-INF/x.raq" becomes "/WEB-INF/x.raq".
						String fullPath = filePath;
						filePath = getRelativePath(filePath);
						// The second lookup reuses the open connection and returns an in-memory
						// stream, or null when no row or content is found.
						sourceStream = readContentFromDb(filePath, conn);
						// 相对路径也无此文件时,同样直接读取本地文件
						if (sourceStream == null && !AbstractRollbackableDataWriter.executeStrictFlag) {
							sourceStream = openLocalFileStream(fullPath);
						}
					} else {
						Logger.debug("数据库中无[" + filePath + "]此文件,出库失败!");
						if (!AbstractRollbackableDataWriter.executeStrictFlag) {
							Logger.debug("文件[" + filePath + "],将采取直接读取文件方式!");
							sourceStream = openLocalFileStream(filePath);
						}
					}
				}
			} catch (Exception e) {
				Logger.debug("文件[" + filePath + "],出库失败!");
				e.printStackTrace();
				if (!AbstractRollbackableDataWriter.executeStrictFlag) {
					Logger.debug("文件[" + filePath + "],将采取直接读取文件方式!");
					sourceStream = openLocalFileStream(filePath);
				}
			} finally {
				// 出库后写到缓存中,并把结果集中的流换成由缓存字节新建的流
				try {
					// This copy also runs for disk sources, so a locally read file is cached too,
					// under filePath, which for a drive-letter path is by now the relative form
					// from getRelativePath.
					if (sourceStream != null) {
						byte[] currentBytes = AbstractRollbackableDataWriter.getBytes(sourceStream);
						sourceStream.read(currentBytes);
						// updateFileCacheByKey only acts on keys already present, so an expired
						// entry is refreshed in place while an unseen path is added.
						if (FileCache.isInCache(filePath)) {
							FileCache.updateFileCacheByKey(filePath, currentBytes);
						} else {
							FileCache.addFileCache(filePath, currentBytes);
						}
						rlt = new ByteArrayInputStream(currentBytes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (sourceStream != null) {
						sourceStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				AbstractRollbackableDataWriter.close(dba, pstmt, rs);
			}
		}
		return rlt;
	}

	/**
	 * Returns null rather than throwing when the file is missing or cannot be opened, which
	 * callers treat as not found.
	 */
	private InputStream openLocalFileStream(String filePath) {
		InputStream rlt = null;
		try {
			File file = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath));
			if (file.exists()) {
				rlt = new FileInputStream(AbstractRollbackableDataWriter.proPathBySYS(filePath));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}

	public void close() {
	}

	/**
	 * 获取相对路径
	 * 
	 * @param fullPath
	 * @return
	 */
	private static String getRelativePath(String fullPath) {
		// Null or empty input gives null. Otherwise backslashes become "/" and the path is cut at
		// "/WEB-INF", else at "/mis2"; with neither marker it comes back with only the slashes
		// converted.
		if (fullPath == null || "".equals(fullPath)) {
			return null;
		} else {
			fullPath = fullPath.replaceAll("\\\\", "/");
			if (fullPath.contains("WEB-INF")) {
				fullPath = fullPath.substring(fullPath.indexOf("/WEB-INF"));
			} else if (fullPath.contains("mis2")) {
				fullPath = fullPath.substring(fullPath.indexOf("/mis2"));
			}
			return fullPath;
		}
	}

	/**
	 * 列表本地文件
	 * 
	 * @param filePath
	 * @return
	 */
	private List<String> listLocalFiles(String filePath) {
		// Lists only plain files directly inside the directory, by name; subdirectories are
		// skipped, and a path that is not a directory yields an empty list.
		List<String> rlt = new ArrayList<String>();
		filePath = AbstractRollbackableDataWriter.proPathBySYS(filePath);
		File file = new File(filePath);
		try {
			if (!file.exists()) {
				// Thrown only to reach the catch below, which prints it and returns the empty
				// list.
				throw new FileNotFoundException("找不到文件目录！");
			} else {
				if (file.isDirectory()) {
					String[] filelist = file.list();
					for (int i = 0; i < filelist.length; i++) {
						File readfile = new File(filePath + "/" + filelist[i]);
						if (!readfile.isDirectory()) {
							rlt.add(readfile.getName());
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return rlt;
	}

	/**
	 * 从数据库中得到文件内容的流
	 * 
	 * @param filepath
	 * @param conn
	 * @return
	 */
	private InputStream readContentFromDb(String filepath, Connection conn) {
		// Uses the caller's connection and leaves it open; only its own statement and result set
		// are closed here.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		InputStream rlt = null;
		try {
			pstmt = conn.prepareStatement("select content from t_binaryFile where filePath = ?");
			pstmt.setString(1, filepath);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// 结果集关闭后流不可再读,先把内容读到内存中
				InputStream content = rs.getBinaryStream("content");
				// A null content column gives null, which lets getInputStream go on to the local
				// file.
				rlt = content == null ? null : new ByteArrayInputStream(AbstractRollbackableDataWriter.getBytes(content));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				pstmt = null;
			}

		}
		return rlt;
	}

	/**
	 * Returns the stored writtenTime, else the local file's lastModified when not strict, else
	 * null.
	 */
	public Date getFileLastModifyTime(String filePath) {
		Date rlt = null;
		filePath = AbstractRollbackableDataWriter.proDiagonals(filePath);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBAccess dba = new DBAccess();
		try {
			// 首先尝试从数据库中读数据
			conn = dba.getConnectionFromDBA();
			pstmt = conn.prepareStatement("select writtenTime from t_binaryFile where filePath = ?");
			pstmt.setString(1, filePath);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// A null writtenTime throws here and lands in the catch, which then falls back to
				// the local file time.
				rlt = new Date(rs.getTimestamp("writtenTime").getTime());
			} else {
				Logger.debug("数据库中无[" + filePath + "]此文件,获取最后修改时间失败!");
				if (!AbstractRollbackableDataWriter.executeStrictFlag) {
					Logger.debug("将采取直接读取文件[" + filePath + "]最后修改时间方式!");
					rlt = getLocalFileModifyTime(filePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!AbstractRollbackableDataWriter.executeStrictFlag) {
				Logger.debug("将采取直接读取文件[" + filePath + "]最后修改时间方式!");
				rlt = getLocalFileModifyTime(filePath);
			}
		} finally {
			AbstractRollbackableDataWriter.close(dba, pstmt, rs);
			try {
				// Reading the time also renews the cache entry's time, if one exists, whether or
				// not the lookup succeeded.
				FileCache.updateFileCacheTime(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rlt;
	}

	/**
	 * 获取本地文件的最后修改时间
	 * 
	 * @param filePath
	 * @return
	 */
	private Date getLocalFileModifyTime(String filePath) {
		// Null when the local file does not exist or cannot be read.
		Date rlt = null;
		try {
			File file = new File(AbstractRollbackableDataWriter.proPathBySYS(filePath));
			if (file.exists()) {
				rlt = new Date(file.lastModified());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}

}
