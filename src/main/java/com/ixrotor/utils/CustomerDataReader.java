/*
 * Reads under a configured root: the constructor fixes rootPath from conf_customRoot, and each
 * method turns a relative path into one under it before listing a directory, opening a stream or
 * reading a modification time. Failures are printed and give an empty list or null instead of an
 * exception.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.FileUtils;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerDataReader implements IDataReader {
	private String rootPath = "";

	public CustomerDataReader() {
		// Same rule as pathRoot in AbstractRollbackableDataWriter: "a;X" takes X, another flag
		// takes the application path, no semicolon keeps the setting.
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
	public List<String> getFileList(String path) {
		List<String> rlt = new ArrayList<String>();
		String os = System.getProperty("os.name");
		// Unlike the writers, Windows tests the whole path with FileUtils.isFullPath, not its
		// directory part.
		if (os != null && os.startsWith("Windows")) {
			if (!FileUtils.isFullPath(path)) {
				path = rootPath + path;
			}
		} else {
			File file = new File(path);
			if (!file.isFile() && !file.isDirectory()) {
				path = rootPath + path;
			}
		}
		String filepath = path;
		File file = new File(filepath);
		try {
			if (!file.exists()) {
				throw new FileNotFoundException("找不到文件目录！");
			}
			// Lists only plain files directly inside, by bare name; a path naming a file gives an
			// empty list.
			if (file.isDirectory()) {
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					File readfile = new File(filepath + "/" + filelist[i]);
					if (!readfile.isDirectory()) {
						rlt.add(readfile.getName());
					}
				}
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
		return rlt;
	}

	@Override
	public void close() {

	}

	@Override
	public InputStream getInputStream(String path) {
		InputStream rlt = null;
		try {
			String os = System.getProperty("os.name");
			// A missing file gives null on Windows without trying to open it, and elsewhere
			// through the caught FileNotFoundException; only the Windows branch normalises
			// slashes.
			if (os != null && os.startsWith("Windows")) {
				path = path.replaceAll("\\\\", "/");
				path = path.replaceAll("//", "/");
				if (!FileUtils.isFullPath(path)) {
					path = rootPath + path;
				}
				File file = new File(path);
				if (file.exists()) {
					rlt = new FileInputStream(path);
				}
			} else {
				File file = new File(path);
				if (!file.isFile() && !file.isDirectory()) {
					path = rootPath + path;
				}
				rlt = new FileInputStream(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}

	@Override
	public Date getFileLastModifyTime(String filePath) {
		Date rlt = null;
		try {
			String os = System.getProperty("os.name");
			if (os != null && os.startsWith("Windows")) {
				filePath = filePath.replaceAll("\\\\", "/");
				filePath = filePath.replaceAll("//", "/");
				if (!FileUtils.isFullPath(filePath)) {
					filePath = rootPath + filePath;
				}
				File file = new File(filePath);
				if (file.exists()) {
					rlt = new Date(file.lastModified());
				}
			} else {
				File file = new File(filePath);
				if (!file.isFile() && !file.isDirectory()) {
					filePath = rootPath + filePath;
				}
				// For a missing file File.lastModified returns 0, so this branch yields the epoch
				// date where Windows yields null.
				rlt = new Date(new File(filePath).lastModified());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}
}
