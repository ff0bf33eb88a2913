/*
 * JUnit 3 test case whose two test methods are empty, so both pass without checking anything.
 */
package junit;

import junit.framework.TestCase;

public class CreatDetailReportTest extends TestCase {

	public void testInit() {
	}

	public void testMakeDetailReport() {
	}

}
