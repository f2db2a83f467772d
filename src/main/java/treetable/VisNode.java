/*
 * A node of the profile tree: one frame name, its summed sample count in profile, and links to its
 * parent and children.
 */
package treetable;

import java.util.ArrayList;

class VisNode {

	public VisNode parent;
	public ArrayList<VisNode> children;
	public int profile;
	public String packageName;

	public VisNode(String packageName, int profile) {
		this.packageName = packageName;
		this.children = new ArrayList<VisNode>();
		this.profile = profile;
	}

	@Override
	public String toString() {
		return packageName;
	}
}
