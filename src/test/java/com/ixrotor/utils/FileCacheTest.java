/*
 * Checks FileCache's expiry and update rules by rewriting its private access-time map through
 * reflection, and checks that concurrent additions are all kept. An entry is effective while its
 * last access is within the failure time. Past that time the entry stays in the cache but serves
 * no content until its time is renewed.
 */
package com.ixrotor.utils;

import static com.ixrotor.utils.DBDataWriterImplTest.text;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class FileCacheTest {

	/** Sets the last access time of a cached key, as if it had been touched that long ago. */
	@SuppressWarnings("unchecked")
	private static void age(String key, long millis) throws Exception {
		// Reaches the static cacheTimes map by reflection, so renaming that field or changing its
		// type breaks this helper at run time.
		Field f = FileCache.class.getDeclaredField("cacheTimes");
		f.setAccessible(true);
		((Map<String, Long>) f.get(null)).put(key, System.currentTimeMillis() - millis);
	}

	@Test
	public void entriesExpireAfterTheFailureTimeAndOnlyCachedKeysAreUpdated() throws Exception {
		// 30 minutes in milliseconds: 60000 × 30 = 1,800,000.
		long failure = 60000L * 30; // conf_failureTime=30 (minutes)
		FileCache.addFileCache("cache/a", "a".getBytes("UTF-8"));
		assertTrue(FileCache.isCacheEffective("cache/a"));
		// Five seconds short of the limit the entry is still effective; five seconds past it, it
		// is not.
		age("cache/a", failure - 5000);
		assertTrue(FileCache.isCacheEffective("cache/a"));
		assertEquals("a", text(FileCache.getInputStreamByFilePath("cache/a", false)));
		age("cache/a", failure + 5000);
		assertFalse(FileCache.isCacheEffective("cache/a"));
		assertTrue(FileCache.isInCache("cache/a"));
		// An expired entry is still present but returns no stream.
		assertNull(FileCache.getInputStreamByFilePath("cache/a", false));
		FileCache.updateFileCacheTime("cache/a");
		assertTrue("touching renews it", FileCache.isCacheEffective("cache/a"));
		// With updateFlag true the cache returns null even for an entry it has just renewed,
		// leaving the caller to reload.
		assertNull("updateFlag asks for a reload", FileCache.getInputStreamByFilePath("cache/a", true));

		// updateFileCacheByKey replaces the content of a cached key. For an unknown key it adds
		// nothing, and touching that key afterwards does not create it either.
		FileCache.updateFileCacheByKey("cache/a", "b".getBytes("UTF-8"));
		assertEquals("b", text(FileCache.getInputStreamByFilePath("cache/a")));
		FileCache.updateFileCacheByKey("cache/new", "n".getBytes("UTF-8"));
		FileCache.updateFileCacheTime("cache/new");
		assertFalse(FileCache.isInCache("cache/new"));
		FileCache.removeFileCache("cache/a");
		assertFalse(FileCache.isInCache("cache/a"));
		assertFalse(FileCache.isCacheEffective("cache/a"));
	}

	@Test
	public void entriesAddedFromSeveralThreadsAreAllKept() throws Exception {
		// Eight threads each add 1000 distinct keys with empty content, and all 8 × 1000 = 8000
		// must be effective afterwards, so lost additions under contention would show as a smaller
		// count.
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			final String folder = "threads/" + t + "/";
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 1000; i++) {
						FileCache.addFileCache(folder + i, new byte[0]);
					}
				}
			};
			threads[t].start();
		}
		int kept = 0;
		for (int t = 0; t < threads.length; t++) {
			threads[t].join();
			for (int i = 0; i < 1000; i++) {
				kept += FileCache.isCacheEffective("threads/" + t + "/" + i) ? 1 : 0;
				// Each key is removed once counted, so these entries do not linger for other
				// tests.
				FileCache.removeFileCache("threads/" + t + "/" + i);
			}
		}
		assertEquals(8000, kept);
	}
}
