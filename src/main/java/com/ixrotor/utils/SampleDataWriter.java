/*
 * Writes files to the local disk under the directory from PathUtils.getAppPhyPath, which is
 * prefixed to every name given. Output streams, existence checks and deletes act on plain files,
 * while the transaction methods and updateFileLastModifyTime do nothing and getAutoCommit returns
 * false.
 */
package com.ixrotor.utils;

import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class SampleDataWriter implements IDataWriter {
	public SampleDataWriter() {
		super();
	}

	// 关闭连接
	public void close() {

	}
	public boolean fileExists(String name) {
		boolean exist = false;
		// Null or empty names report false without touching the disk.
		if(name!=null&&!"".equals(name)){
			String filepath = PathUtils.getAppPhyPath()+name;
			File file = new File(filepath);
			if(file.exists()){
				exist = true;
			}
		}
		return exist;
	}

	// 获取文件的输出流
	public OutputStream getOutputStream(String path) {
		OutputStream os = null;
		try {
			// Joined by plain concatenation, so the caller supplies any separator, e.g. base
			// "/app/" and path "rpt/a.raq" give "/app/rpt/a.raq".
			path = PathUtils.getAppPhyPath() + path;
			File file = new File(path);
			if(!file.exists()){
				// Creates missing parent directories first so FileOutputStream can create the
				// file; an existing file is truncated on open.
				file.getParentFile().mkdirs();
			}
			os = new FileOutputStream(path);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return os;
	}

	// 删除文件
	public void deleteFile(String filePath) {

		filePath = PathUtils.getAppPhyPath() + filePath;
		File file = new File(filePath);
		try {
			// A missing file only prints a stack trace, so the caller gets no exception either
			// way.
			if (!file.exists()) {
				throw new FileNotFoundException("找不到指定文件！");
			} else {
				file.delete();
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
	}

	public void commit() {

	}

	// 获取事务的提交状态
	public boolean getAutoCommit() {
		return false;
	}

	// 回滚事务
	public void rollback() {

	}

	// 设置事务的提交方式
	public void setAutoCommit(boolean autoCommit) {

	}
	
	@Override
	public void updateFileLastModifyTime(String filePath, Date currentTime) {
		
	}

}
