package bubbleSort.sorter;

import java.util.List;

public class Sorter {

	/**
	 * Bubble sort, ascending, in place: each pass swaps neighbours out of order and stops once a
	 * pass swaps nothing.
	 */
	public void sortListOfString(List<String> list) {
		boolean swapped = true;
		for (int end = list.size() - 1; end > 0 && swapped; end--) {
			swapped = false;
			for (int i = 0; i < end; i++) {
				if (list.get(i).compareTo(list.get(i + 1)) > 0) {
					String temp = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, temp);
					swapped = true;
				}
			}
		}
	}
}
