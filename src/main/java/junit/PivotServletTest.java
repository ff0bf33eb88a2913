/*
 * JUnit 3 test case with five empty test methods, so running it checks nothing and every test
 * passes.
 */
package junit;

import junit.framework.TestCase;

public class PivotServletTest extends TestCase {

	public void testDestroy() {
	}

	public void testInit() {
	}

	public void testPivotServlet() {
	}

	public void testDoGetHttpServletRequestHttpServletResponse() {
	}

	public void testDoPostHttpServletRequestHttpServletResponse() {
	}

}
