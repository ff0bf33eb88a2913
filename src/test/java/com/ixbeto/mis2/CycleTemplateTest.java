package com.ixbeto.mis2;

import static org.junit.Assert.assertTrue;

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
}
