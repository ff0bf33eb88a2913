package com.ixrotor.utils;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

public interface IDataReader {
	/**
	 * 根据文件名获得InputStream资源；
	 * 
	 * @param pathName
	 *            文件名
	 * @return InputStream 输入流资源
	 */
	public InputStream getInputStream(String pathName);

	/**
	 * 根据路径名，获得相应的文件集合
	 * 
	 * @param pathName
	 *            路径名
	 */
	public List<String> getFileList(String pathName);

	/**
	 * 获得文件最后修改时间
	 * 
	 * @param pathName
	 *            文件名
	 * @return Date 最后修改日期
	 */
	public Date getFileLastModifyTime(String pathName);

	/**
	 * Releases any resources the reader holds.
	 */
	public void close();

}
