/*
 * Buffers bytes in memory and writes them to the file at path when commit is called or, with
 * autoCommit on, when the stream is first closed. save backs up an existing file, overwrites it,
 * and restores the backup if the write fails after the file was opened. After a failure it stores
 * the bytes in t_binaryFile instead, unless FileDataWriterImpl.executeStrictFlag is set.
 * Afterwards the content goes into FileCache and the stream is marked closed. save never throws,
 * so strict-mode failures are only logged.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

/*
 * 文件回退接口扩展输出流
 */
public class RBPFileByteArrayOutputStream extends ByteArrayOutputStream{

	/*
	 * 绝对文件存放路径
	 * 例文件绝对路径应为:c:/fastReport/jsbb/test.xml 应放入path的是c:/fastReport/jsbb/test.xml
	 */
	private String path = "";
	/*
	 * 输出流关闭标志
	 */
	private boolean closed = false;
	/*
	 * 文件自动保存标志
	 */
	private boolean autoCommit = true;
	/*
	 * 输出流内容
	 */
	private byte[] content = new byte[0];

	/*
	 * 提交写入方法
	 */
	public void commit() {
		// close()之前提交时内容尚未取出,先取出已写入的内容
		content = this.toByteArray();
		// commit ignores the closed flag and saves on every call.
		save();
	}

	/*
	 * 回退接口,将存放内存中的内容清空，输出流不用关闭，可继续使用
	 */
	public void rollback() {
		// Clears the superclass buffer and the snapshot, so a later commit or close writes zero
		// bytes.
		this.reset();
		content = new byte[0];
	}

	/*
	 * 重写close方法
	 */
	 public void close() throws IOException{
		 // save sets closed, so a close after commit, or a second close, does not write again;
		 // with autoCommit off, close only snapshots the buffer.
		 if(!closed)
		 {
			 content = this.toByteArray();
			 if(autoCommit){
				 save();
			 }
			
		 }
		 super.close();
	 }

	 /*
	  * 文件保存写入方法
	  */
	 private void save(){
		 // The processed path is stored back in the field and used for logging, the database
		 // fallback and the cache key, while the file itself is opened at its proPathBySYS form.
		 path = AbstractRollbackableDataWriter.proDiagonals(path);
		 OutputStream os = null;
		 File tempFile = null;
		 try
		 {
		 	//相对路径转换为绝对路径
		 	String filePath = AbstractRollbackableDataWriter.proPathBySYS(path);
		 	
		 	File file = new File(filePath);
			//创建父目录
			if(!file.exists())
			{
				File parentFile = file.getParentFile();
				if(!parentFile.exists())
				{
					parentFile.mkdirs();
				}
			}
			//若源文件已存在
			if(file.exists()){
				//备份源文件
				tempFile = AbstractRollbackableDataWriter.getTempFile(filePath);
				// The backup must exist before FileOutputStream is opened, since opening it
				// truncates the current file.
				AbstractRollbackableDataWriter.copyFile(file, tempFile);
			}
			os = new FileOutputStream(filePath);
			os.write(content);
		 }
		 catch (Exception e)
		 {
	         GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG,
	                    "文件[" + path + "],直接存取失败!");
			 e.printStackTrace();
			 //源文件已被打开截断时,用备份恢复
			 if(tempFile != null && os != null){
			 	// A non-null os means the target was already opened and truncated, so the backup
			 	// is copied back over it.
			 	AbstractRollbackableDataWriter.copyFile(tempFile, new File(AbstractRollbackableDataWriter.proPathBySYS(path)));
			 }
			 // Non-strict mode retries into the database and ignores its boolean result; strict
			 // mode leaves the failure only logged.
			 if(!FileDataWriterImpl.executeStrictFlag)
			 {
		         GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG,
		        		 "文件[" + path + "],将采入库存取方式!");
			 	       writeToDb(path,content);
			 }
		 }

		 finally
		 {
		 	try
		 	{
		 		if(os != null){
		 			os.close();
		 		}
		 	}
		 	catch (IOException e)
		 	{
				e.printStackTrace();
		 	}
		 	try {
				// The cache is updated in finally, so it holds the new content whatever the
				// outcome of the writes.
				if(FileCache.isInCache(path)){
					FileCache.updateFileCacheByKey(path, content);
				}
				else{
					FileCache.addFileCache(path, content);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		 	this.closed = true;
		 	//删除临时文件
		 	if(tempFile != null){
		 		// The backup is removed only after any restore in the catch block has run.
		 		tempFile.delete();
		 	}
		 }
	 }
	 
	 /*
	  * 写入数据库，用于直接存取失败的恢复机制
	  */
	 private boolean writeToDb(String filePath, byte[] contentBytes)
	 {
		 // Uses the same update-or-insert logic as the database-backed stream, under the same
		 // class-level lock. It is called with path itself, so the parameter and the field name
		 // the same row. Returns false on failure instead of throwing.
		 Boolean rlt = true;
		 Connection conn = null;
		 
		 PreparedStatement pstmt = null;
		 DBAccess dba = new DBAccess();	
		 
		 try
		 {
			 synchronized (AbstractRollbackableDataWriter.class){
				 //获取连接
				 conn = dba.getConnectionFromDBA();
				 if(existsInDb(path)){
					 pstmt = conn.prepareStatement("update t_binaryFile set content = ? ,writtenTime = ? where filePath = ?");  
					 pstmt.setBytes(1,contentBytes);
					 pstmt.setTimestamp(2, new Timestamp(new Date().getTime()));
					 pstmt.setString(3, path);
				 }
				 else
				 {
					 pstmt = conn.prepareStatement("insert into t_binaryFile(id,filePath,content,writtenTime) values(?,?,?,?)");
					 pstmt.setInt(1,AbstractRollbackableDataWriter.getCurrentID());
					 pstmt.setString(2, path);
					 pstmt.setBytes(3, contentBytes);					 
					 pstmt.setTimestamp(4, new Timestamp(new Date().getTime()));	
				 }				 			
				 pstmt.executeUpdate();
			 }
		 }
		 catch (Exception e)
		 {
			 e.printStackTrace();
			 rlt = false;
		 }
		 finally{
			 AbstractRollbackableDataWriter.close(dba, pstmt, null);
		 }
		 
		 return rlt;		 
	}
	 
	 /*
	  * 判断文件是否存在数据库中
	  */
	 private boolean existsInDb(String filePath)
	 {
	 	// Runs on its own connection; errors are printed and reported as false, which leads to an
	 	// insert.
	 	boolean rlt = false;
	 	Connection conn = null;
	 	
	 	PreparedStatement pstmt = null;
	 	ResultSet rs = null;
	 	DBAccess dba = new DBAccess();	
	 	try
	 	{	
	 		conn = dba.getConnectionFromDBA();
         	pstmt = conn.prepareStatement("select filePath from t_binaryFile where filePath = ?");
         	pstmt.setString(1,filePath);          	
         	rs = pstmt.executeQuery();
         	if(rs.next())
         	{
         		rlt = true;
         	}
	 	}
	 	catch (Exception e)
	 	{
	 		e.printStackTrace();						
	 	}
	 	finally
	 	{
	 		AbstractRollbackableDataWriter.close(dba, pstmt, rs);
	 	}     
	 	return rlt;
	 } 
	 
	 
	 public boolean isAutoCommit() {
		return autoCommit;
	}
	 
	 public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}
	 	 
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	
 


}
