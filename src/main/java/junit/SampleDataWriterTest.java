/*
 * JUnit 3 test case with seven empty test methods, so running it checks nothing and every test
 * passes.
 */
package junit;

import junit.framework.TestCase;

public class SampleDataWriterTest extends TestCase {

	public void testDefineExists() {
	}

	public void testGetDefineOutputStream() {
	}

	public void testGetSnapshotOutputStream() {
	}

	public void testGetTempOutputStream() {
	}

	public void testSnapshotExists() {
	}

	public void testDelTempFiles() {
	}

	public void testSetRequest() {
	}

}
