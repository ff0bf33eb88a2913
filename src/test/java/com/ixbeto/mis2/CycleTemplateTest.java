/*
 * Checks that starting the web app leaves a live CycleTask thread. Each init/destroy round on one
 * CycleTemplate must start exactly one new CycleTask thread, and destroy must let that thread end
 * within five seconds. Threads are found by scanning the class of every live thread.
 */
package com.ixbeto.mis2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.ixbeto.mis2.util.WebAppServer;

public class CycleTemplateTest {

	@Test
	public void cycleTaskStartsWithTheApp() throws Exception {
		WebAppServer.base();
		boolean running = false;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			running |= t instanceof CycleTask && t.isAlive();
		}
		assertTrue(running);
	}

	/**
	 * Takes a snapshot of the CycleTask threads alive at this moment. The difference between two
	 * snapshots isolates the one init started, even when tasks from the running app are present.
	 */
	private static Set<Thread> tasks() {
		Set<Thread> tasks = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CycleTask) {
				tasks.add(t);
			}
		}
		return tasks;
	}

	@Test
	public void destroyStopsTheTaskAndInitStartsItAgain() throws Exception {
		CycleTemplate servlet = new CycleTemplate();
		// Two rounds show that the same servlet instance can be started again after destroy.
		for (int round = 0; round < 2; round++) {
			Set<Thread> before = tasks();
			servlet.init();
			Set<Thread> started = tasks();
			started.removeAll(before);
			assertEquals(1, started.size());
			servlet.destroy();
			Thread task = started.iterator().next();
			// Waits at most five seconds; a task still alive after that fails the test.
			task.join(5000);
			assertFalse(task.isAlive());
		}
	}
}
