/*
 * Reads a text profile, splits it into stack traces and sample counts keyed by trace id, then
 * merges every counted trace into a tree under the given root. The constructor fixes the order:
 * lines are loaded, traces are parsed, counts are parsed, and only then is the tree built, because
 * constructTree needs both tables and Total. Each node's profile ends up as the summed count of
 * all traces passing through it.
 */
package treetable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class DataProcessor {

	String strings[];
	/**
	 * Trace id to its frames, in file order.
	 */
	Hashtable<String, ArrayList<String>> rawBranches;
	/**
	 * Trace id to its sample count; a repeated id keeps the last count read.
	 */
	Hashtable<String, Integer> rawBranchCount = new Hashtable<String, Integer>();
	VisNode root;
	int Total;
	float maxPercent = 0.0f;
	int maxCount;
	int totalNodes = 0;

	DataProcessor(String fileName, VisNode root) {
		this.root = root;
		strings = loadStrings(fileName);

		this.rawBranches = rawFileProcess(strings);

		countProcess();
		constructTree();
	}

	void countProcess() {
		boolean valid = false;
		for (int i = 0; i < strings.length; i++) {
			// The header gives Total from its sixth whitespace token minus the last character, so
			// "1234)" gives 1234, and it starts the reading of count rows.
			if (strings[i].contains("CPU SAMPLES BEGIN")) {
				StringTokenizer st = new StringTokenizer(strings[i]);
				st.nextToken();
				st.nextToken();
				st.nextToken();
				st.nextToken();
				st.nextToken();
				String temp = st.nextToken();
				this.Total = Integer.parseInt(temp.substring(0,
						temp.length() - 1));
				System.out.println(this.Total);
				valid = true;
			}
			// After the header, each row without "CPU" or "rank" holds the count as its fourth
			// token and the trace id as its fifth.
			if (valid && !strings[i].contains("CPU")
					&& !strings[i].contains("rank")) {
				StringTokenizer st = new StringTokenizer(strings[i]);
				st.nextToken();
				st.nextToken();
				st.nextToken();
				String count = st.nextToken();
				String id = st.nextToken();
				int newCount = Integer.parseInt(count);
				this.rawBranchCount.put(id, newCount);
			}
		}
	}

	void constructTree() {
		// This local, not the field, collects the largest node count.
		int maxCount = 0;
		System.out
				.println(this.rawBranches.size() + " " + this.rawBranchCount.size());
		Enumeration keys = this.rawBranches.keys();
		while (keys.hasMoreElements()) {
			String ID = (String) keys.nextElement();
			ArrayList trace = this.rawBranches.get(ID);
			VisNode currentNode = this.root;

			// Frames are walked from last to first, so the outermost caller sits nearest the root.
			// For example, trace [a.f, b.g] with count 5 gives root > b.g(5) > a.f(5), and a later
			// trace [c.h, b.g] with count 3 raises b.g to 8 and adds c.h(3) beside a.f.
			for (int i = trace.size() - 1; i >= 0; i--) {
				String currentPackage = (String) trace.get(i);

				boolean found = false;
				VisNode packageNode = null;
				String packageName = "";
				int newCount = -1;
				// A trace with no count row adds nothing.
				if (this.rawBranchCount.get(ID) == null)
					continue;
				int count = rawBranchCount.get(ID);

				for (int j = 0; j < currentNode.children.size(); j++) {
					packageNode = currentNode.children.get(j);
					packageName = packageNode.packageName;
					newCount = packageNode.profile;
					if (packageName.equals(currentPackage)) {
						found = true;
						break;
					}
				}
				if (found) {
					newCount += count;
					packageNode.profile = newCount;
					currentNode = packageNode;
				} else {
					VisNode temp = new VisNode(currentPackage, count);
					newCount = count;
					totalNodes++;
					currentNode.children.add(temp);
					temp.parent = currentNode;
					currentNode = temp;
				}
				if (newCount > maxCount)
					maxCount = newCount;
			}

		}

		// A largest count of 500 with a Total of 1000 gives 0.5; a Total of 0 yields Infinity or
		// NaN, since this is float division.
		this.maxPercent = (float) maxCount / this.Total;
		System.out.println("totalNodes:" + totalNodes);
	}

	/**
	 * If an element-wise equal key exists, newBranch is stored with that key's count plus one,
	 * otherwise with 1.
	 */
	void compareAll(ArrayList<String> newBranch,
			Hashtable<ArrayList<String>, Integer> branches) {
		Enumeration keys = branches.keys();
		boolean exist = false;
		ArrayList<String> temp = null;
		while (keys.hasMoreElements()) {
			temp = (ArrayList<String>) keys.nextElement();
			if (compare(newBranch, temp)) {
				exist = true;
				break;
			}
		}
		if (exist) {
			Integer temp2 = (Integer) branches.get(temp);
			temp2 = temp2.intValue() + 1;
			branches.put(newBranch, temp2);
		} else {
			branches.put(newBranch, new Integer(1));
		}
	}

	boolean compare(ArrayList<String> a1, ArrayList<String> a2) {
		boolean equal = true;
		if (a1.size() != a2.size())
			return false;
		for (int i = 0; i < a1.size(); i++) {
			if (!a1.get(i).equals(a2.get(i))) {
				equal = false;
				break;
			}
		}

		return equal;
	}

	public Hashtable<String, ArrayList<String>> rawFileProcess(String[] strings) {
		boolean valid = false;
		int beginIndex = -1;
		String id = "";
		Hashtable branches = new Hashtable();
		for (int i = 0; i < strings.length; i++) {
			// Nothing before the first dashed separator line is read.
			if (strings[i].contains("--------")) {
				valid = true;
			}

			if (!valid)
				continue;

			// A TRACE line or the samples header closes the open block, whose frames are the lines
			// in between, each cut at the first "("; a block with an "<empty>" frame is dropped.
			if (strings[i].contains("TRACE")
					|| strings[i].contains("CPU SAMPLES BEGIN")) {
				if (beginIndex != -1) {
					ArrayList newBranch = new ArrayList();
					boolean hasEmptyFrame = false;
					for (int j = beginIndex; j < i; j++) {
						StringTokenizer st = new StringTokenizer(strings[j],
								"(");
						String currentString = st.nextToken();
						if (currentString.contains("<empty>")) {
							hasEmptyFrame = true;
							break;
						}
						newBranch.add(currentString);
					}
					if (!hasEmptyFrame)
						branches.put(id, newBranch);
					StringTokenizer st = new StringTokenizer(strings[i]);
					st.nextToken();
					String newId = st.nextToken();
					// On the samples header the second token is "SAMPLES", so id is kept;
					// otherwise "301:" becomes "301".
					if (!newId.contains("SAMPLE"))
						id = newId.substring(0, newId.length() - 1);
					beginIndex = i + 1;
				} else {
					beginIndex = i + 1;
					StringTokenizer st = new StringTokenizer(strings[i]);
					st.nextToken();
					String newId = st.nextToken();
					id = newId.substring(0, newId.length() - 1);
				}

			}

		}

		return branches;
	}

	public String[] loadStrings(String fileName) {
		String[] lines = null;
		ArrayList arrayLines = new ArrayList();

		// A read failure is only printed, and the lines read so far, possibly none, are still
		// returned.
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {

			String currentLine = "";
			while ((currentLine = br.readLine()) != null) {

				arrayLines.add(currentLine);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		int size = arrayLines.size();
		lines = new String[size];

		for (int i = 0; i < size; i++) {
			lines[i] = (String) arrayLines.get(i);
		}
		return lines;
	}
}
