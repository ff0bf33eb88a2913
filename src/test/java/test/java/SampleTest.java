/*
 * Captures System.out while Sample.main runs and expects exactly "2", half the score for a partly
 * right answer.
 */
package test.java;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SampleTest {

	@Test
	public void mainPrintsHalfTheScoreForAPartlyRightAnswer() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Auto-flush with UTF-8, so everything printed is in the buffer and decodes the same way
		// below.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Sample.main(new String[0]);
		} finally {
			// Restored in finally so a failing main cannot leave later tests writing into this
			// buffer.
			System.setOut(old);
		}
		assertEquals("2", out.toString("UTF-8").trim());
	}
}
