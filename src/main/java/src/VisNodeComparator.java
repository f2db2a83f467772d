/*
 * Orders VisNodes by packageName, so a VisNode children TreeSet treats two siblings with the same
 * name as one.
 */
package src;

import java.util.Comparator;

class VisNodeComparator implements Comparator<VisNode> {
	public int compare(VisNode a, VisNode b){
		return a.packageName.compareTo(b.packageName);
	}
}
