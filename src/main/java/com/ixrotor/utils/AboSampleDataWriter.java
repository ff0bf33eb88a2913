/*
 * Writes files at exactly the path given, with no root prefix, and keeps no state; commit,
 * rollback and setAutoCommit do nothing, and getAutoCommit always returns false.
 */
package com.ixrotor.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class AboSampleDataWriter implements IDataWriter {
	@Override
	public boolean fileExists(String name) {
		boolean exist = false;
		if (name != null && !"".equals(name)) {
			File file = new File(name);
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
			// If the file cannot be opened the trace is printed and null is returned, so callers
			// must check for null.
			os = new FileOutputStream(path);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return os;
	}

	public void deleteFile(String filePath) {
		File file = new File(filePath);
		try {
			// A missing file prints a trace instead of throwing, and nothing tells the caller
			// whether delete succeeded.
			if (!file.exists()) {
				throw new FileNotFoundException("找不到指定文件！");
			}
			file.delete();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
	}

	@Override
	public void updateFileLastModifyTime(String filePath, Date currentTime) {

	}

	@Override
	public void close() {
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
