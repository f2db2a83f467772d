/*
 * Lays out the VisNode tree top-down in levels and works out the node moves used to animate
 * between two trees. On each display call, unless the panel's animationLock is set,
 * structureAggregation first sizes every subtree in leaf units. recursiveRelocation then places
 * children below their parent, so sizing must come before placement. computeMoves lays out the new
 * tree the same way and pairs each branch of the target tree with a matching branch of the source
 * tree. It gathers the resulting moves into a table.
 */
package src;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class TreeLayout extends Display{

	public int FONT_SIZE;
	
	public TreeLayout(VisNode root, GraphicPanel graphicPanel){
		super(root,graphicPanel,20);
		FONT_SIZE = 10;
	}
	
	public VisNode display(VisNode root, int mx, int my, VisNode newFoundMouse){
		// background for this view
		graphicPanel.background(graphicPanel.getBackgroundColour());
				
		if(!graphicPanel.animationLock){
			structureAggregation(root);
			recursiveRelocation(root);
		}
		return recursiveDisplay(root,mx,my,newFoundMouse);
	}
	
	/**
	 * Returns the number of visible leaves under root and stores it in widthFactor; a leaf or
	 * collapsed node counts as 1. A node with an expanded child over three leaves plus one leaf
	 * child gets 4.
	 */
	public int structureAggregation(VisNode root){
		// post-order traversal
		if (root.children.size()==0 || !root.expanded){
			root.widthFactor = 1;
			return 1;
		} else {
			int width = 0;
			Iterator<VisNode> itr = root.children.iterator();
			while(itr.hasNext()){
				VisNode child = itr.next();
				
				// post-order
				width += structureAggregation(child);
			}
			
			root.widthFactor = width;
			return width;
		}
	}
	
	/**
	 * Reads widthFactor, so structureAggregation must already have run on this tree; root keeps
	 * its own position.
	 */
	public void recursiveRelocation(VisNode root){
		if(root.expanded){
			int width=0;
			Iterator<VisNode> itr = root.children.iterator();
			while(itr.hasNext()){
				VisNode child = itr.next();
				
				int parentFactor = root.widthFactor;
				int widthFactor = child.widthFactor;

				float x,y;
				// Each child is centred in its own slot of widthFactor units, measured from the
				// parent's centre, and the pixel offset is truncated toward zero. With parent
				// factor 4 and children of 3 and 1, the offsets are (0+1.5-2)=-0.5 and
				// (3+0.5-2)=1.5 times H_SPACE.
				x = root.x + (int)((width+widthFactor/2.0-parentFactor/2.0)*H_SPACE);
				y = root.y+V_SPACE;
				child.setLocation(x, y);
	
				recursiveRelocation(child);
				width+=widthFactor;
			}
		}
	}
	
	//static image for animation
	public Hashtable<VisNode, float[]> computeMoves(VisNode root, VisNode newRoot, boolean collapse){
		Hashtable<VisNode, float[]> result = new Hashtable<VisNode, float[]>();

		//set up x,y (VisNodes) in oldPositions
		structureAggregation(newRoot);
		recursiveRelocation(newRoot);
		
		//save newNodes in origin VisNodes
		VisNode from = null;
		VisNode to = null;
		// On collapse, branches of the current root are matched against the new tree; on
		// expansion, the other way round.
		if(collapse){
			from = newRoot;
			to = root;
		}else{
			from = root;
			to = newRoot;
		}
		
		ArrayList<ArrayList<VisNode>> branches = graphicPanel.tree2Branches(to);
		ArrayList<ArrayList<VisNode>> branches2 = graphicPanel.tree2Branches(from);
		for(int i=0; i<branches.size(); i++){
			ArrayList<VisNode> branch = branches.get(i);
			ArrayList<ArrayList<VisNode>> exactMatches = new ArrayList<ArrayList<VisNode>>();
			ArrayList<ArrayList<VisNode>> abstractMatches = new ArrayList<ArrayList<VisNode>>();
			boolean hasMatch = false;
			for(int j=0; j<branches2.size(); j++){
				ArrayList<VisNode> branch2 = branches2.get(j);
				int res = branchPatternMatch(branch, branch2);
				// A result of 1 is kept as an exact match and 2 as an abstract match; any other
				// result is dropped.
				if (res==1){
					hasMatch = true;
					exactMatches.add(branch2);
				}else if(res==2){
					abstractMatches.add(branch2);
				}
			}
			// Exact matches take precedence over abstract ones; leastAbstractMatch chooses one
			// candidate from the list in use.
			if (!hasMatch){
				int index = leastAbstractMatch(abstractMatches);
				movementProcess(branch,abstractMatches.get(index),result,collapse);
			}else{
				int index = leastAbstractMatch(exactMatches);
				movementProcess(branch,exactMatches.get(index),result,collapse);
			}
		}
		// Only an expansion switches the panel's visRoot to the new tree here.
		if(!collapse) graphicPanel.visRoot = newRoot;
		
		return result;
	}

}
