/*
 * Buffers bytes in memory and stores them as a row of t_binaryFile keyed by path. This happens
 * when commit is called or, with autoCommit on, when the stream is first closed. save updates the
 * row if existsInDb finds the path and inserts one otherwise. If that fails, it falls back to
 * writing a plain file unless DBDataWriterImpl.executeStrictFlag is set, in which case it throws.
 * Either way the content then goes into FileCache and the stream is marked closed, while rollback
 * discards buffered bytes so the stream can be refilled.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.DBAccess;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

/*
 * 数据库回退接口扩展输出流
 */
public class RBPDBByteArrayOutputStream extends ByteArrayOutputStream{

	/*
	 * 相对文件存放路径，默认放在应用程序目录下
	 * 例：全路径为:c:/fastReport/jsbb/test.xml 应放入path的是fastReport/jsbb/test.xml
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
	 * 提交写入数据库方法,严格模式下入库失败抛出UncheckedIOException
	 */
	public void commit() {
		// close()之前提交时内容尚未取出,先取出已写入的内容
		content = this.toByteArray();
		// commit ignores the closed flag, so it saves on every call; in strict mode a failed
		// insert or update surfaces here as an UncheckedIOException.
		try {
			save();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/*
	 * 回退接口,将存放内存中的内容清空，输出流不用关闭，可继续使用
	 */
	public void rollback() {
		// Both the superclass buffer and the snapshot are cleared, so a later commit or close
		// stores an empty array.
		this.reset();
		content = new byte[0];
	}

	/*
	 * 重写close方法
	 */
	 public void close() throws IOException{
		 // Because save sets closed, a close after commit, or a second close, skips saving; with
		 // autoCommit off, close only snapshots the buffer.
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
	  * 文件保存写入方法,严格模式下入库失败抛出IOException
	  */
	 private void save() throws IOException{
		 // The processed path is stored back in the field, so getPath afterwards returns it, and
		 // the same value keys the database row, the fallback file and the cache.
		 path = AbstractRollbackableDataWriter.proDiagonals(path);

		 Connection conn = null;
		 PreparedStatement pstmt = null;
		 DBAccess dba = new DBAccess();	
			
		 try
			{
				// Locking on AbstractRollbackableDataWriter.class keeps the exists check and the
				// insert or update from interleaving with other writers that lock on the same
				// class.
				synchronized (AbstractRollbackableDataWriter.class){
				 //获取连接
				 conn = dba.getConnectionFromDBA();
        		
				 // existsInDb opens its own connection, and a failed lookup reports false, which
				 // leads to an insert.
				 if(existsInDb(path)){
					 pstmt = conn.prepareStatement("update t_binaryFile set content = ? ,writtenTime = ? where filePath = ?");  
					 pstmt.setBytes(1,content);
					 pstmt.setTimestamp(2, new Timestamp(new Date().getTime()));
					 pstmt.setString(3, path);
				 }
				 else
				 {
					 pstmt = conn.prepareStatement("insert into t_binaryFile(id,filePath,content,writtenTime) values(?,?,?,?)");
					 // New rows take their id from AbstractRollbackableDataWriter.getCurrentID,
					 // and both branches stamp the current time.
					 pstmt.setInt(1,AbstractRollbackableDataWriter.getCurrentID());
					 pstmt.setString(2, path);
					 pstmt.setBytes(3, content);					 
					 pstmt.setTimestamp(4, new Timestamp(new Date().getTime()));	
				 }				 			
				 pstmt.executeUpdate();
			     }
			}			
			catch (Exception e)
			{
	            GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG,
	                    "文件[" + path + "],入库失败!");
				e.printStackTrace();
				// Non-strict mode writes the bytes to disk under the same path and reports no
				// error to the caller; the boolean from writeFile is not checked.
				if(!DBDataWriterImpl.executeStrictFlag)
				{
		            GEZLoggerManager.log("统一读写接口", GEZLoggerManager.LOGLEVEL_DEBUG,
		                    "文件[" + path + "],将采取直接存取方式!");
					writeFile(path,content);
				}
				else
				{
					throw new IOException("文件[" + path + "],入库失败!", e);
				}
			}
			finally{
				// The cache update and the closed flag run in finally, so they happen even when a
				// strict failure is about to be thrown.
				AbstractRollbackableDataWriter.close(dba, pstmt, null);
				//添加至内存缓存区，
				try {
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
			}
	 }
	 
	 /**
	  * Converts the path with proPathBySYS, creates missing parent directories and copies any
	  * existing file to a temporary backup. It then overwrites the file and deletes the backup. On
	  * any failure it prints the stack trace and returns false instead of throwing.
	  */
	 private boolean writeFile(String filePath, byte[] contentBytes)
		{
			boolean rlt = true;
			OutputStream os = null;
			File tempFile = null;
			try
			{
				//相对路径转换为绝对路径
				filePath = AbstractRollbackableDataWriter.proPathBySYS(filePath);	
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
					tempFile = AbstractRollbackableDataWriter.getTempFile(path);
					AbstractRollbackableDataWriter.copyFile(file, tempFile);
					
					
					
				}
				
				os = new FileOutputStream(filePath);
				os.write(contentBytes);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				rlt = false;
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
				//删除临时文件
				if(tempFile != null){
					tempFile.delete();
				}
			}
			
			
			return rlt;
			
		}

	 /*
	  * 判断文件是否存在数据库中
	  */
	 private boolean existsInDb(String filePath)
	 {
	 	// Runs the lookup on its own connection; any error is printed and reported as false.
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
