package com.ixrotor.utils;

import java.io.OutputStream;
import java.util.Date;

public interface IDataWriter {
	/**
	 * 判断指定文件名的文件是否存在
	 * 
	 * @param filePath
	 *            文件名
	 * @return boolean 文件存在则为true,否则false
	 */
	public boolean fileExists(String filePath);

	/**
	 * 删除指定文件名的文件
	 * 
	 * @param filePath
	 *            文件所在完整路径名
	 * 
	 */
	public void deleteFile(String filePath);

	/**
	 * 获得指定文件名的写流对象，值写入的同事，指定文件自动生成
	 * 
	 * @param path
	 *            文件所在完整路径
	 * 
	 * @return outputStream 用于写指定文件的输出流
	 */
	public OutputStream getOutputStream(String path);

	/**
	 * Releases writer resources such as pending output streams.
	 */
	public void close();
	
	/**
	 * 更新指定文件的最后修改时间
	 * @param filePath
	 * @param currentTime
	 */
	public void updateFileLastModifyTime(String filePath, Date currentTime);
	
	/**
	 * 设置数据持久化时是否自动提交存储,非长事务适用范围
	 * @param autoCommit
	 */
	public void setAutoCommit(boolean autoCommit);
	
	/**
	 * 获取数据持久化是否自动提交存储标志
	 * @return 是否自动提交
	 */
	public boolean getAutoCommit();
	/**
	 * 提交数据持久化
	 */
	public void commit();
	/**
	 * 回滚数据持久化
	 * 
	 */
	public void rollback();

}
