/*
 * Parses an argument list holding only a file name to check each default, then one with every
 * option set, checking that flags and valued options are read and the last argument is taken as
 * the profile file.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionParserTest {

	@Test
	public void defaultsAndGivenOptions() {
		OptionSet defaults = OptionParser.parseOption(new String[] {"p.txt"});
		assertEquals("profilingvis", defaults.getTool());
		assertEquals("debug", defaults.getMode());
		assertEquals(240, defaults.getSpan());
		assertEquals(0.5, defaults.getPrecision(), 0);
		assertTrue(defaults.isHint());
		assertFalse(defaults.isWindow() || defaults.isAltformat());
		assertEquals("p.txt", defaults.getHprofFile());

		// Valued options take the next argument; --nohint turns off hint, which is on by default.
		OptionSet given = OptionParser.parseOption(new String[] {"--tool", "treetable", "--mode", "replay",
				"--window", "--nohint", "--altformat", "--span", "180", "--precision", "2", "q.txt"});
		assertEquals("treetable", given.getTool());
		assertEquals("replay", given.getMode());
		assertEquals(180, given.getSpan());
		assertEquals(2, given.getPrecision(), 0);
		assertFalse(given.isHint());
		assertTrue(given.isWindow() && given.isAltformat());
		assertEquals("q.txt", given.getHprofFile());
	}
}
