/*
 * Writes under the same configured root as CustomerDataReader, fixed in the constructor by the
 * same rule. Each operation first maps a relative path under rootPath by OS-specific tests, then
 * checks, opens, deletes or retimes the file, creating missing parent directories before opening
 * or retiming. Commit and rollback do nothing and getAutoCommit always returns false, so writes
 * are not deferred; errors are printed rather than thrown.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.FileUtils;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CustomerDataWriter implements IDataWriter {
	private String rootPath = "";

	public CustomerDataWriter() {
		rootPath = ReadConfInfo.getPropery("conf_customRoot");
		String flag = "";
		if (rootPath.indexOf(";") != -1) {
			flag = rootPath.split(";")[0];
			if ("a".equals(flag)) {
				rootPath = rootPath.split(";")[1];
			} else {
				rootPath = PathUtils.getAppPhyPath();
			}
		}
	}

	@Override
	public boolean fileExists(String name) {
		// Null or empty names give false without touching the disk; on Windows the name is kept
		// only when isFullPath accepts it, elsewhere only when it already exists.
		boolean exist = false;
		if (name != null && !"".equals(name)) {
			String filepath = "";
			String sn = System.getProperty("os.name");
			if (sn != null && sn.startsWith("Windows")) {
				if (FileUtils.isFullPath(name)) {
					filepath = name;
				} else {
					filepath = rootPath + name;
				}
			} else {
				File file = new File(name);
				if (!file.isFile() && !file.isDirectory()) {
					filepath = rootPath + name;
				} else {
					filepath = name;
				}
			}
			File file = new File(filepath);
			if (file.exists()) {
				exist = true;
			}
		}
		return exist;
	}

	@Override
	public OutputStream getOutputStream(String path) {
		OutputStream os = null;
		try {
			String sn = System.getProperty("os.name");
			if (sn != null && sn.startsWith("Windows")) {
				path = path.replaceAll("\\\\", "/");
				path = path.replaceAll("//", "/");
				// 不含目录的文件名取空串,按相对路径处理
				String filePath = path.substring(0, Math.max(0, path.lastIndexOf("/")));
				// The Windows test is on the directory part, so "reports/a.txt" checks "reports",
				// while fileExists and deleteFile check the whole path.
				if (!FileUtils.isFullPath(filePath)) {
					path = rootPath + path;
				}
			} else {
				File file = new File(path);
				if (!file.isFile() && !file.isDirectory()) {
					path = rootPath + path;
				}
			}
			File file = new File(path);
			if (!file.exists()) {
				// FileOutputStream does not create directories, so they are made first; if mkdirs
				// fails the open throws, and null is returned after the trace.
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
			os = new FileOutputStream(path);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return os;
	}

	@Override
	public void deleteFile(String filePath) {
		// Slashes are not normalised here, unlike getOutputStream and updateFileLastModifyTime.
		String sn = System.getProperty("os.name");
		if (sn != null && sn.startsWith("Windows")) {
			if (!FileUtils.isFullPath(filePath)) {
				filePath = rootPath + filePath;
			}
		} else {
			File file = new File(filePath);
			if (!file.isFile() && !file.isDirectory()) {
				filePath = rootPath + filePath;
			}
		}
		File file = new File(filePath);
		try {
			if (!file.exists()) {
				throw new FileNotFoundException("找不到指定文件！");
			}
			file.delete();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
	}

	@Override
	public void close() {

	}

	@Override
	public void updateFileLastModifyTime(String filePath, Date currentTime) {
		try {
			String sn = System.getProperty("os.name");
			if (sn != null && sn.startsWith("Windows")) {
				filePath = filePath.replaceAll("\\\\", "/");
				filePath = filePath.replaceAll("//", "/");
				String filePathNew = filePath.substring(0,
						Math.max(0, filePath.lastIndexOf("/")));
				if (!FileUtils.isFullPath(filePathNew)) {
					filePath = rootPath + filePath;
				}
			} else {
				File file = new File(filePath);
				if (!file.isFile() && !file.isDirectory()) {
					filePath = rootPath + filePath;
				}
			}
			File file = new File(filePath);
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
			// setLastModified takes milliseconds and returns false without effect on a missing
			// file; the result is not checked, so no file is created.
			file.setLastModified(currentTime.getTime());
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	@Override
	public void commit() {

	}

	@Override
	public boolean getAutoCommit() {
		return false;
	}

	@Override
	public void rollback() {

	}

	@Override
	public void setAutoCommit(boolean autoCommit) {

	}
}
