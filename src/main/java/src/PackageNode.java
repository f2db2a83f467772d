/*
 * Mutable tree node with a name, a parent link and children kept in insertion order.
 */
package src;

import java.util.ArrayList;

//helper class implementing a tree data structure 
public class PackageNode{
		public String name;
		
		public PackageNode parent;
		public ArrayList<PackageNode> children;
		
		public PackageNode(String name){
			this.name = name;
			this.children = new ArrayList<PackageNode>();
		}
		
		public void setParent(PackageNode parent){
			this.parent = parent;
		}
		
		/**
		 * Does not set the child's parent; call setParent as well to keep both links consistent.
		 */
		public void addChild(PackageNode child){
			children.add(child);
		}
	}
