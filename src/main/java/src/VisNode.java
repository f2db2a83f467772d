package src;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class VisNode{
	// for calculate position to display in the graphic panel 
	float x,y;
	// for animation
	float oldx,oldy;
	// whether the node is touched by mouse
	boolean highlighted;
	// for super-vertices aggregation
	int widthFactor;
	// whether the node should be drawn with its subtree
	boolean expanded;
	// should/can be drawn or not
	boolean visible;
	// hide flag for collapse action
	boolean hide;
	// data fields
	VisNode parent;
	/**
	 * Ordered by packageName. A child whose name equals an existing sibling's is not added,
	 * because the TreeSet treats compare 0 as a duplicate.
	 */
	SortedSet<VisNode> children;
	int profile;
	String packageName;
	
	public VisNode(String packageName, int profile){
		highlighted = false;
		expanded = true;
		visible = true;
		hide = true;
		this.packageName = packageName;
		this.children = new TreeSet<VisNode>(new VisNodeComparator());
		this.profile = profile;
	}
	
	/**
	 * Copies structure, positions, names and profiles. Every copy gets the constructor defaults
	 * for highlighted, expanded, visible and hide.
	 */
	public VisNode copy(){
		VisNode result = new VisNode(packageName,profile);
		result.x = this.x;
		result.y = this.y;
		result.oldx = this.oldx;
		result.oldy = this.oldy;
		recursiveCopy(this,result);
		return result;
	}
	
	public void recursiveCopy(VisNode from, VisNode to){
		if(from.children != null && from.children.size()>0){
			Iterator<VisNode> itr = from.children.iterator();
			while(itr.hasNext()){
				VisNode child = itr.next();
				VisNode childCopy = new VisNode("Null",-1);
				childCopy.x = child.x;
				childCopy.y = child.y;
				childCopy.oldx = child.oldx;
				childCopy.oldy = child.oldy;
				// The name must be set before addChild, since the sorted set orders by name;
				// otherwise same-named "Null" siblings would collapse into one.
				childCopy.packageName = child.packageName;
				childCopy.profile = child.profile;
				to.addChild(childCopy);
				childCopy.setParent(to);
				recursiveCopy(child, childCopy);
			}
		}
	}
	
	public void setExpanded(boolean e){
		expanded = e;
	}
	
	public boolean getExpanded(){
		return expanded;
	}
	
	/**
	 * oldx and oldy are overwritten too, so the old and current positions match after this call.
	 */
	public void setLocation(float x, float y){
		this.x = x;
		this.y = y;
		this.oldx = x;
		this.oldy = y;
	}
	
	public String toString(){
		return packageName;
	}

	public void setParent(VisNode parent){
		this.parent = parent;
	}
	
	public VisNode getParent(){
		return this.parent;
	}
	
	/**
	 * This also sets the back link, so the setParent call in recursiveCopy repeats it.
	 */
	public void addChild(VisNode child){
		this.children.add(child);
		child.setParent(this);
	}
	
	/**
	 * Returns the live set, so changes made by callers alter this node's children.
	 */
	public SortedSet<VisNode> getChildren(){
		return children;
	}
}
