/*
 * Checks the formatter's demo output and how formatPackageName splits a dotted name over a fixed
 * number of lines.
 */
package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PackageNameFormatterTest {

	@Test
	public void printsTheSampleNameThenItsLines() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			PackageNameFormatter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(String.format("org.apache.axis.wsdl.symbolTable.setTypeReferences%n%norg.apache.axis.%n..TypeReferences%n"),
				printed.toString());
	}

	@Test
	public void breaksAfterADotOnceALineIsFull() {
		// Lines break only after a dot once they reach the width, so they can run longer:
		// "altaVan." is 8 of 10, and the next dot comes at 28; "simulation.univ." is exactly 16.
		// Unused lines stay null.
		assertArrayEquals(new String[] {"altaVan.MiniThreadedProgram.", "main()", null, null},
				PackageNameFormatter.formatPackageName("altaVan.MiniThreadedProgram.main()", 10, 4));
		assertArrayEquals(new String[] {"simulation.univ.", "Force.position.x"},
				PackageNameFormatter.formatPackageName("simulation.univ.Force.position.x", 16, 2));
	}
}
