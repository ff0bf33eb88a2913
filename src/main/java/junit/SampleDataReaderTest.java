/*
 * JUnit 3 test case holding eight empty test methods, so none of them exercises any code and each
 * passes as soon as it runs.
 */
package junit;

import junit.framework.TestCase;

public class SampleDataReaderTest extends TestCase {

	public void testGetDatasetInputStream() {
	}

	public void testGetDatasetList() {
	}

	public void testGetDefineInputStream() {
	}

	public void testGetDefineList() {
	}

	public void testGetSnapshotInputStream() {
	}

	public void testGetSnapshotList() {
	}

	public void testGetTempInputStream() {
	}

	public void testSetRequest() {
	}

}
