/*
 * Keeps file contents in memory as byte arrays keyed by path, with a parallel map of last-use
 * times. An entry stays valid while its last use is within the configured expiry span. Reading a
 * valid entry, adding it or refreshing it resets its time, so expiry measures idle time, not age.
 * Expired entries are not evicted; they stay until removed or overwritten, which lets callers use
 * isInCache to choose update or add. All state is static and each method touching it is
 * synchronized.
 */
package com.ixrotor.utils;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 文件缓存类
 * 实现服务器资源管理所要求的文件输出入流
 */
public class FileCache {

	private static Long initialTime = 0L;
	/**
	 * Set once by the static initializer from conf_failureTime in minutes; for example, 30 gives
	 * 60000 × 30 = 1,800,000 ms. A missing or non-numeric value makes class initialization fail.
	 */
	private static Long expireTime = 0L; // 缓存过期时间

	private static HashMap<String, byte[]> cacheData = new HashMap<String, byte[]>();// 缓存内容
	private static HashMap<String, Long> cacheTimes = new HashMap<String, Long>();// 缓存文件中最后操作时间

	static {
		// 配置项单位为分钟
		expireTime = 60000L * Long.valueOf(ReadConfInfo.getPropery("conf_failureTime"));
	}

	/**
	 * 获取文件的输入流
	 * 
	 * @param filePath
	 * @return
	 * @throws FileNotFoundException
	 */
	public static synchronized InputStream getInputStreamByFilePath(String filePath) throws FileNotFoundException {
		// Callers must check isCacheEffective first: a missing key yields a null array, which
		// ByteArrayInputStream rejects with a NullPointerException.
		InputStream rlt = toInputStream(cacheData.get(filePath));
		updateFileCacheTime(filePath);
		return rlt;
	}

	/**
	 * 获取文件的输入流
	 * 
	 * @param filePath
	 * @param updateFlag
	 * @return 
	 */
	public static synchronized InputStream getInputStreamByFilePath(String filePath, boolean updateFlag) throws FileNotFoundException {
		// updateFlag true always returns null, so the caller reloads; otherwise null means no
		// valid entry.
		InputStream rlt = null;
		if (!updateFlag) {
			if (isCacheEffective(filePath)) {
				rlt = toInputStream(cacheData.get(filePath));
				updateFileCacheTime(filePath);
			}
		}
		return rlt;
	}

	/**
	 * 判断文件是否在cache中生效，若在为true不在为false已失效
	 * 
	 * @param key
	 * @return
	 */
	public static synchronized boolean isCacheEffective(String key) {
		// For example, a last use at t=1,000,000 with a 1,800,000 ms span stays valid until just
		// before t=2,800,000.
		return cacheData.containsKey(key) && cacheTimes.get(key) + expireTime > System.currentTimeMillis();
	}

	/**
	 * 判断文件是否在cache中
	 * 
	 * @param key
	 * @return
	 */
	public static synchronized boolean isInCache(String key) {
		return cacheData.containsKey(key);
	}

	/**
	 * 刷新所有cache文件,目前为空实现
	 */
	public static void updateAllFileCache() {
	}

	/**
	 * 更新Cache中文件的写入时间
	 * 
	 * @param key
	 */
	public static synchronized void updateFileCacheTime(String key) {
		if (cacheData.containsKey(key)) {
			cacheTimes.put(key, System.currentTimeMillis());
			Logger.debug("刷新缓存文件有效时间[" + key + "]完毕!");
		}
	}

	/**
	 * 更新文件缓存内容
	 * 
	 * @param key
	 * @param bytes
	 */
	public static synchronized void updateFileCacheByKey(String key, byte[] bytes) {
		// Does nothing for unknown keys, so new entries must go through addFileCache.
		if (cacheData.containsKey(key)) {
			cacheData.put(key, bytes);
			cacheTimes.put(key, System.currentTimeMillis());
			Logger.debug("刷新缓存文件[" + key + "]完毕!");
		}
	}

	/**
	 * 删除文件缓存
	 * 
	 * @param key
	 */
	public static synchronized void removeFileCache(String key) {
		if (cacheData.containsKey(key)) {
			cacheData.remove(key);
			cacheTimes.remove(key);
			Logger.debug("删除缓存文件[" + key + "]完毕!");
		}
	}

	/**
	 * 增加文件缓存
	 * 
	 * @param key
	 * @param bytes
	 */
	public static synchronized void addFileCache(String key, byte[] bytes) {
		// Overwrites any existing entry for the key and restarts its timer.
		cacheData.put(key, bytes);
		cacheTimes.put(key, System.currentTimeMillis());
		Logger.debug("增加缓存文件[" + key + "]完毕!");
	}

	/**
	 * byte[] to InputStream
	 * 
	 * @param bytes
	 * @return
	 */
	private static InputStream toInputStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

}
