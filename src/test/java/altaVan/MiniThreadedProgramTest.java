/*
 * Runs the threaded program with standard output captured and checks what it printed: three
 * hundred finish lines, then the result line, then the closing line.
 */
package altaVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MiniThreadedProgramTest {

	@Test
	public void everyThreadEndsBeforeTheSealedStringComesBack() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new MiniThreadedProgram().startProgram();
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// Splitting on the phrase gives one more piece than it has occurrences, hence the minus
		// one.
		assertEquals(300, text.split("has finished.").length - 1);
		assertTrue(text, text.endsWith(String.format("has finished.%nResult: Hello, that's a test%nAll threads have died%n")));
	}
}
