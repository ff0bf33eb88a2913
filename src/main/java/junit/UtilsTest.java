/*
 * JUnit 3 test case holding eight empty test methods, so none of them exercises any code and each
 * passes as soon as it runs.
 */
package junit;

import junit.framework.TestCase;

public class UtilsTest extends TestCase {

	public void testUtils() {
	}

	public void testGetPivotDefineInfo() {
	}

	public void testSetPivotInfo() {
	}

	public void testGetSqlDataset() {
	}

	public void testGetRootElementByDatasetDefine() {
	}

	public void testSetFieldSetInfo() {
	}

	public void testSavePivotDefine() {
	}

	public void testGetStyleList(){
	}
}
