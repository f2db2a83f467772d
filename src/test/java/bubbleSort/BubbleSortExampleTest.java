/*
 * Checks that runExample sorts the example's word list in place, comparing it with a copy sorted
 * by Collections.sort.
 */
package bubbleSort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BubbleSortExampleTest {

	@Test
	public void sortsTheLowerCasedWordsOfTheFileInPlace() throws Exception {
		BubbleSortExample example = new BubbleSortExample();
		// The copy is taken before the run, since runExample reorders myList itself.
		List<String> expected = new ArrayList<String>(example.myList);
		Collections.sort(expected);
		example.runExample();
		assertEquals(41, example.myList.size());
		assertEquals("arctic", example.myList.get(0));
		assertEquals(expected, example.myList);
	}
}
