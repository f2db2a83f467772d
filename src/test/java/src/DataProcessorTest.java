/*
 * Builds DataProcessor from the CPU and memory sample profiles and checks the totals, traces and
 * packages it reads, how a larger precision merges small traces, and how colour ranges are split
 * among packages and their subpackages.
 */
package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DataProcessorTest {

	/**
	 * Reads the whole sample file as lines, the form the DataProcessor constructor takes here.
	 */
	static String[] lines(String path) throws Exception {
		return Files.readAllLines(Paths.get(path)).toArray(new String[0]);
	}

	@Test
	public void readsCpuSamplesAndMemorySites() throws Exception {
		// The second argument is a percentage of the total: 0.5 of 400 samples is 2, so all eight
		// traces stay separate.
		DataProcessor cpu = new DataProcessor(lines("samples/cpu.hprof.txt"), 0.5);
		assertFalse(cpu.isMemoryProfile);
		assertEquals(400, cpu.Total);
		assertEquals(8, cpu.rawBranchCount.size());
		assertEquals(80, (int) cpu.rawBranchCount.get("300002"));
		assertEquals(7, cpu.rawBranches.get("300002").size());
		assertEquals("com.sun.crypto.provider.DESCrypt.cipherBlock", cpu.rawBranches.get("300002").get(0));
		assertEquals(16, cpu.lowestLevelPackageSet.size());

		DataProcessor memory = new DataProcessor(lines("samples/memory.hprof.txt"), 0.5);
		assertTrue(memory.isMemoryProfile);
		assertEquals(480000, memory.Total);
		assertEquals(6, memory.rawBranchCount.size());
		assertEquals(192000, (int) memory.rawBranchCount.get("300102"));
	}

	@Test
	public void precisionMergesTracesUnderItsShare() throws Exception {
		// 10 % of 400 is 40: the traces of 35, 25, 20 and 10 samples (90 in all) leave two of 40.
		DataProcessor cpu = new DataProcessor(lines("samples/cpu.hprof.txt"), 10);
		// Eight traces become six, the four small ones folding into two; which two trace ids
		// remain is not fixed, so the loop counts matches instead of naming them.
		assertEquals(6, cpu.rawBranchCount.size());
		int merged = 0;
		for (String trace : new String[] {"300005", "300007", "300008", "300006"})
			if (cpu.rawBranchCount.containsKey(trace)) {
				assertEquals(40, (int) cpu.rawBranchCount.get(trace));
				merged++;
			}
		assertEquals(2, merged);
		assertEquals(120, (int) cpu.rawBranchCount.get("300001"));
	}

	@Test
	public void packagesGetDistinctColoursInsideTheirParentsRange() throws Exception {
		ColorDistribution distribution = new ColorDistribution();
		assertEquals(2, distribution.findScale(8));
		assertEquals(3, distribution.findScale(10));
		List<int[]> colours = distribution.distribute(5, 0, 255, 0, 255, 0, 255);
		assertEquals(8, colours.size());
		assertArrayEquals(new int[] {63, 63, 63, 63, 63, 63}, colours.get(0));

		DataProcessor cpu = new DataProcessor(lines("samples/cpu.hprof.txt"), 0.5);
		cpu.aggregateFile();
		// GraphFormat gets no panel and a span of 240; colorAllocation fills cpu.colorMap, which
		// needs the tree from aggregateFile first.
		new GraphFormat(null, cpu, 240).colorAllocation();
		HashSet<String> topColours = new HashSet<String>();
		// Each top-level package must get its own colour: four names, four distinct arrays.
		for (String top : new String[] {"altaVan", "java", "javax", "com"})
			topColours.add(java.util.Arrays.toString(cpu.colorMap.get(top)));
		assertEquals(4, topColours.size());
		for (Map.Entry<String, int[]> entry : cpu.colorMap.entrySet()) {
			int dot = entry.getKey().lastIndexOf('.');
			if (dot < 0)
				continue;
			int[] parent = cpu.colorMap.get(entry.getKey().substring(0, dot));
			// Each array holds three channel values then three spreads; a child's channel may
			// differ from its parent's by at most the parent's spread, and keys with no dot are
			// top-level and skipped.
			for (int c = 0; c < 3; c++)
				assertTrue(entry.getKey(), Math.abs(entry.getValue()[c] - parent[c]) <= Math.abs(parent[c + 3]));
		}
	}
}
