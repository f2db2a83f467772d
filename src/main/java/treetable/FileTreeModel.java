/*
 * Exposes the VisNode tree to Swing as a read-only TreeModel, taking children, counts and leaf
 * status straight from each node's children list.
 */
package treetable;

import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class FileTreeModel implements TreeModel {

	public FileTreeModel(VisNode root) {

		this.root = root;

	}

	public void valueChanged(TreeSelectionEvent e) {

	}

	/**
	 * Listeners are not stored, so views are never told of changes to the nodes.
	 */
	public void addTreeModelListener(TreeModelListener l) {

	}

	public Object getChild(Object parent, int index) {

		VisNode parentNode = (VisNode) parent;
		return parentNode.children.get(index);

	}

	public int getChildCount(Object parent) {

		VisNode parentNode = (VisNode) parent;
		return parentNode.children.size();

	}

	/**
	 * Matches by packageName, not identity: returns the first sibling with that name, or -1 when
	 * none matches.
	 */
	public int getIndexOfChild(Object parent, Object child) {

		VisNode parentNode = (VisNode) parent;
		VisNode childNode = (VisNode) child;
		ArrayList<VisNode> children = parentNode.children;
		int index = -1;
		for (int i = 0; i < children.size(); i++) {
			VisNode sibling = children.get(i);
			if (sibling.packageName.equals(childNode.packageName)) {
				index = i;
				break;
			}
		}
		return index;

	}

	public Object getRoot() {

		return root;

	}

	public boolean isLeaf(Object node) {
		VisNode visNode = (VisNode) node;
		return visNode.children.size() == 0;

	}

	public void removeTreeModelListener(TreeModelListener l) {

	}

	public void valueForPathChanged(TreePath path, Object newValue) {

	}

	private VisNode root;

}
