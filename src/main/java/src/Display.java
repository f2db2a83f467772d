/*
 * Base for tree views that draw each node as a box shrunk by the square root of its profile's
 * ratio to the largest profile among the root's children, with arrows from expanded parents to
 * their visible children; subclasses supply display and computeMoves. One recursive walk serves
 * two passes: without drawing it sets each node's highlighted flag, and with drawing it paints
 * arrows, children and then parents, dimming nodes by the flags the last non-drawing pass left.
 * Sizes are GraphFormat base sizes times the panel zoom. For animation, prepareMovementRecords
 * pairs the branches of two trees by package-name matching and maps nodes to {x, y} pairs.
 */
package src;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class Display {

	/**
	 * updateZoom reads the panel's state and format, so graphicPanel must be set before it;
	 * maxFrequency is taken only over the root's direct children.
	 */
	public Display (VisNode tree, GraphicPanel gp,int size) {
		visTree = tree;
		graphicPanel=gp;
		movedNodes = new ArrayList<VisNode>();
		levelTree = new VisNode("Null",-1);
		PARENT_WIDTH = PARENT_HEIGHT = size;
		updateZoom();
		for(VisNode vn:visTree.children) {
			if (vn.profile>maxFrequency) {
				maxFrequency=vn.profile;
			}
		}
	}
	

	/**
	 * Divisor for node sizes: with maxFreq 400 and profile 100 it gives sqrt(4) = 2, so the node
	 * is drawn at half size. A profile of 0 yields infinity, which turns every divided size into
	 * 0.
	 */
	public double getScaleVar(VisNode v,int maxFreq) {
		return Math.sqrt(1.0*maxFreq/(1.0*v.profile));
	}

	public abstract VisNode display(VisNode vn, int mouseX, int mouseY, VisNode newFoundMouse);

	public abstract Hashtable<VisNode, float[]> computeMoves(VisNode originNode, VisNode optimalTree, boolean movementFlag);
	
	/**
	 * Side of the square parent-colour marker in the node's corner.
	 */
	public int PARENT_WIDTH = 20;
	public int PARENT_HEIGHT = 20;
	/**
	 * Copy of the panel state's SCALE, set by updateZoom.
	 */
	public double Scale = 1;
	
	
	public int H_SPACE = 110;
	public int V_SPACE = 80; 
	
	public VisNode visTree; 
	public GraphicPanel graphicPanel;
	
	public ArrayList<VisNode> movedNodes;
	
	public VisNode levelTree;
	
	
	/**
	 * Defaults at scale 1; updateDimensions replaces them all with scaled values.
	 */
	public int WIDTH = 100;
	public int HEIGHT = 60;	
	public int HALF_WIDTH = WIDTH/2;
	public int HALF_HEIGHT = HEIGHT/2;
	public int RECT_HEIGHT = 13;
	public int RECT_WIDTH = 3;
	public int CIRCLE_ARROW_RADIUS = 10;
	
	
	/**
	 * Starts at the smallest int so the first child's profile replaces it; it stays there if the
	 * root has no children.
	 */
	public int maxFrequency = Integer.MIN_VALUE;
	
	
	
	
	/**
	 * Draws the arrowhead on the edge of the child that faces the parent, and a line from the
	 * parent's centre to that point.
	 */
	protected void drawArrow(VisNode child, VisNode fatherNode) {
		double scaleVar = getScaleVar(child,maxFrequency);
		int childSonVarHW = (int) (HALF_WIDTH/scaleVar);
		int childSonVarHH = (int) (HALF_HEIGHT /scaleVar);
		int arrowRadius = graphicPanel.graphFormat.getArrowSize(CIRCLE_ARROW_RADIUS, scaleVar);


		//draw arrows
		int ptrX=0;
		int ptrY =0;
		// A child a full WIDTH or more to the left gets the head on its right edge, and one to the
		// right gets it on its left edge. In the other two tests the x part always holds, so only
		// the vertical relation picks the bottom or top edge.
		if (child.x<=fatherNode.x-WIDTH) {
			ptrX = (int) child.x + childSonVarHW;
			ptrY = (int) child.y;
		} else if (child.x>=fatherNode.x+WIDTH) {
			ptrX = (int) child.x - childSonVarHW;
			ptrY = (int) child.y;
		} else if ((child.x>=fatherNode.x-WIDTH||child.x<=fatherNode.x+WIDTH)&&child.y<=fatherNode.y) {
			ptrX = (int) child.x;
			ptrY = (int) child.y + childSonVarHH;
		} else if ((child.x>=fatherNode.x-WIDTH||child.x<=fatherNode.x+WIDTH)&&child.y>=fatherNode.y) {
			ptrX = (int) child.x;
			ptrY = (int) child.y - childSonVarHH;
		}
		graphicPanel.pushMatrix();
		graphicPanel.translate(ptrX, ptrY);
		// The unrotated triangle has its tip at the origin and its base below it; the rotation
		// turns the base toward the parent. For dx > 0 and dy == 0 the angle is HALF_PI, which
		// moves the base to the left, where the parent is. For dx == -dy > 0, atan2 gives PI/4.
		float angle = 0.0f;
		float dx = ptrX - fatherNode.x;
		float dy = ptrY - fatherNode.y;
		if (dx>0&&dy==0) {
			angle = graphicPanel.HALF_PI;
		} else if (dx<0&&dy==0) {
			angle = -graphicPanel.HALF_PI;
		} else if (dx==0&&dy>0) {
			angle = graphicPanel.PI;
		} else if (dx==0&&dy>0) {
			angle = 0;
		} else if (dx>0&&dy>0) {
			//bot right
			angle = graphicPanel.PI - (float) Math.atan2(dx, dy);
		} else if (dx>0&&dy<0) {
			//up right
			angle =  (float) (Math.atan2(dx, -dy));
		} else if (dx<0&&dy>0) {
			//bot left
			angle = -graphicPanel.PI + (float) Math.atan2(-dx, dy);
		} else if (dx<0&&dy<0) {
			//up left
			angle = (float) -Math.atan2(-dx, -dy);
		}
		// The colour comes from the parent's package, so arrows leaving a "Null" placeholder stand
		// out.
		int arrowColor = graphicPanel.graphFormat.getArrowColour(fatherNode.packageName);
		graphicPanel.rotate(angle);
		graphicPanel.noStroke();
		graphicPanel.smooth();
		graphicPanel.fill(arrowColor);
		graphicPanel.triangle(-arrowRadius/2, arrowRadius, 0,0, arrowRadius/2,arrowRadius);
		graphicPanel.popMatrix();
		
		
		
		// Drawn after popMatrix, so the line uses untranslated screen coordinates.
		graphicPanel.stroke(arrowColor);
		graphicPanel.line(fatherNode.x, fatherNode.y, ptrX, ptrY);
		graphicPanel.noSmooth();
	}
	
	
	/**
	 * A "Null" node is only a small black dot. Other nodes are WIDTH/scaleVar wide, so WIDTH 120
	 * with scaleVar 2 gives a box 60 wide.
	 */
	public void drawExpandedNode(VisNode vn, double scaleVar ,boolean highlighted,boolean isDim) {
		if (vn.packageName.equals("Null")) {
			graphicPanel.fill(graphicPanel.color(0,0,0));
			graphicPanel.ellipse(vn.x,vn.y, CIRCLE_ARROW_RADIUS, CIRCLE_ARROW_RADIUS);
			return;
		}
		int half_width = (int) (WIDTH/scaleVar/2);
		int half_height = (int) (HEIGHT/scaleVar/2);
		int rectWidth = 2*half_width;
		int rectHeight = 2*half_height;
		int childSonVarPW = (int) (PARENT_WIDTH/scaleVar);
		int childSonVarPH = (int) (PARENT_HEIGHT/scaleVar);
		boolean lowestLevel = graphicPanel.isLowestLevel(vn.packageName);

		
		// Rects are placed by their centre; the mode persists for later rect calls.
		graphicPanel.rectMode(graphicPanel.CENTER);

		// The package must be in colorMap, because nodeFormat reads its three entries.
		int[] thisColor = graphicPanel.dataProcessor.colorMap.get(vn.packageName);
		graphicPanel.graphFormat.nodeFormat(thisColor, isDim); 
		graphicPanel.rect((int)vn.x, (int)vn.y, rectWidth, rectHeight);
		
		
		
		
		graphicPanel.strokeWeight(1);
		// The parent's colour is found under the name without its last dotted segment.
		String parent = truncateLastLevel(vn.packageName);
		
		
		int[] parentColor = graphicPanel.dataProcessor.colorMap.get(parent);
		//parent colour marker in the top right corner of the node
		int parentRectX = (int) vn.x+  (half_width-childSonVarPW) +  childSonVarPW/2-1;
		int parentRectY = (int) vn.y -  (half_height-childSonVarPH)-childSonVarPH/2+1; 
		// The marker is skipped when the parent package has no colour or the option is off.
		if (parentColor!=null&&graphicPanel.graphFormat.doDrawParentColour == true) {
			graphicPanel.fill(parentColor[0],parentColor[1],parentColor[2]);
			graphicPanel.rect(parentRectX,
					parentRectY, childSonVarPW, childSonVarPH);
		}
		
		
		
		graphicPanel.textSize((float) (graphicPanel.graphFormat.ORIGIN_FONT_SIZE*Scale));
		//draw icon
		if (!lowestLevel && graphicPanel.graphFormat.doDrawIcon==true ) {
			graphicPanel.smooth();
			graphicPanel.imageMode(graphicPanel.CENTER);
			// Placed one marker width left of the parent marker's place, drawn or not.
			graphicPanel.image(graphicPanel.ExpandImage, parentRectX-childSonVarPW, parentRectY, childSonVarPW, childSonVarPH);
			graphicPanel.noSmooth();
		}
		
		
		// The height divided by half the scaled font size: height 72, font 10 and Scale 1.2 give
		// 72 / 6 = 12 lines.
		int maxFontLines = (int) (rectHeight/(graphicPanel.graphFormat.ORIGIN_FONT_SIZE*Scale*0.5));
		
		// The highlighted node's label is printed later by recursiveDisplay, after every node is
		// drawn.
		if (!highlighted)
			printNodeName(vn, highlighted, maxFontLines,isDim);
		

	}

	/**
	 * The normal mode wraps the package name into the box. The highlighted mode prints the panel's
	 * weight text at triple font size instead.
	 */
	public void printNodeName(VisNode vn,boolean highlighted,int maxFontLines,boolean isDim) {
		int[] thisColor = graphicPanel.dataProcessor.colorMap.get(vn.packageName);
		
		String packageStr = vn.packageName;
		// The lowest-level names get "()" appended.
		if(graphicPanel.isLowestLevel(vn.packageName)) {
			packageStr+="()";
		}
        int numLines = 0;
        String packageStrFinal = "";
        if (!highlighted) {
        	// This gives the formatter at least one line even when the box is shorter than half a
        	// font height.
        	if (maxFontLines<=0) {
        		maxFontLines = 1;
        	}
	        String packageNameLines[] = PackageNameFormatter.formatPackageName(packageStr, 20, maxFontLines);
	        packageStrFinal = packageNameLines[0];
	        // Null entries in the formatter's array are dropped, so only the filled lines are
	        // joined with newlines.
	        for(int idx = 1; idx < packageNameLines.length; idx++) {
	        	if (packageNameLines[idx]!=null) {
		        	packageStrFinal+="\n";
		        	packageStrFinal+=packageNameLines[idx];
		            numLines++;	        		
	        	}
	        }
	        
        } else {    	
        	numLines=2;
        	packageStrFinal = graphicPanel.formatWeightInfo(vn);
        	graphicPanel.textSize((float) (graphicPanel.graphFormat.ORIGIN_FONT_SIZE*Scale*(numLines+1)));
        }
		graphicPanel.graphFormat.textFormat(thisColor, highlighted, isDim);
		graphicPanel. textAlign(graphicPanel.CENTER,graphicPanel.CENTER);  
		graphicPanel.text(packageStrFinal, vn.x, vn.y);
		
		// Restores the normal text size and LEFT/BASELINE alignment for later drawing.
		graphicPanel.textSize((float) (graphicPanel.graphFormat.ORIGIN_FONT_SIZE*Scale));
		graphicPanel. textAlign(graphicPanel.LEFT,graphicPanel.BASELINE);  
		
	}
	
	/**
	 * Drops the last dotted segment: "a.b.c" has 3 tokens, so one token plus a dot is copied, then
	 * "b", giving "a.b". A single-segment name is returned whole. An empty string has no tokens
	 * and makes the final nextToken throw.
	 */
	private String truncateLastLevel(String packageStr) {

		StringTokenizer st = new StringTokenizer(packageStr, ".");
		int idx = st.countTokens();
		if (idx==1) {
			return st.nextToken();
		}
		//if contains more than 1 token
		idx = idx-2;
		String sub="";
		for(int i=0;i<idx;i++) {
			sub+= st.nextToken();
			sub+=".";
		}
		sub+= st.nextToken();
		return sub;

	}


	/**
	 * Inclusive box test around the centre (x, y).
	 */
	public boolean contains(int x ,int y,int mouseX, int mouseY,int roundedHALFWIDTH,int roundedHALFHEIGHT) {
		return (mouseX>=x-roundedHALFWIDTH && mouseY <= y+roundedHALFHEIGHT
				&& mouseX <= x+roundedHALFWIDTH&& mouseY >= y-roundedHALFHEIGHT)	;
	}
	
	/**
	 * Nodes with no positive profile are tested with the unscaled half sizes, which avoids the
	 * zero-profile division.
	 */
	public boolean isVisNodeUnderMouse(VisNode v,int mouseX,int mouseY) {
		int roundedHALFWIDTH =HALF_WIDTH;
		int roundedHALFHEIGHT = HALF_HEIGHT;
		if (v.profile>0) {
			double scaleVar = getScaleVar(v,maxFrequency);
			roundedHALFWIDTH = (int) (HALF_WIDTH/scaleVar);
			roundedHALFHEIGHT = (int) (HALF_HEIGHT  /scaleVar);
		}
		return contains((int)v.x,(int)v.y,mouseX,mouseY,roundedHALFWIDTH,roundedHALFHEIGHT);
	}
	
	/**
	 * Pre-order search that ignores the visible and expanded flags. A parent hit is returned
	 * before its children, and earlier children before later ones.
	 */
	public VisNode getClickedNode(VisNode v, int mouseX,int mouseY) {
		if (isVisNodeUnderMouse(v,mouseX,mouseY)) {
			return v;
		}
		for(VisNode vn : v.children) {
			VisNode res =  getClickedNode(vn,mouseX,mouseY);
			if (res!=null) {
				return res;
			} 
		}
		return null;
	}
	/**
	 * print information for highlighted nodes
	 * Used when highlighting a node
	 */
	public VisNode recursiveDisplay(VisNode vn, int mouseX, int mouseY,VisNode newFoundMouse) {
		// Draws the tree, then writes the hovered node's weight text on top of everything, except
		// over the panel's root.
		VisNode res=recursiveVisitNodesInternal(vn, mouseX, mouseY,newFoundMouse,true);
		//printing of weight happens in this function
		if (res!=null&&res!=graphicPanel.visRoot) {
			printNodeName(res,true,2,false);
		}
		return res;
	}
	public VisNode findNodeUnderMouse(VisNode vn, int mouseX, int mouseY) {
		return recursiveVisitNodesInternal(vn, mouseX, mouseY,null,false);
	}
	
	/**
	 * Once a node under the mouse is found, it is passed down and across. Later nodes then skip
	 * the hit test and are marked not highlighted, so at most one node ends a non-drawing pass
	 * highlighted.
	 */
	public VisNode recursiveVisitNodesInternal(VisNode vn, int mouseX, int mouseY,VisNode newFoundMouse,boolean doDraw) {
		double scaleVar = getScaleVar(vn,maxFrequency);
		boolean underMouse=false;
		if (newFoundMouse==null) {
			underMouse=isVisNodeUnderMouse(vn,mouseX,mouseY);
			if (underMouse) {
				newFoundMouse=vn;
			} else {
				newFoundMouse=null;
			}
		}
		

		if (!doDraw) {
			vn.highlighted = underMouse;
		}


		// Collapsed nodes are neither drawn nor descended into, and an expanded but invisible node
		// stops the walk at itself.
		if (vn.expanded) {
			if (!vn.visible) {
				return newFoundMouse;
			}

			for(VisNode child : vn.children) {
				if (child.visible) {
					if (doDraw) {
						// Each arrow is drawn before the child's subtree, so the child's box
						// covers the arrowhead's base.
						drawArrow(child, vn );
					}		
					
					VisNode possibleNewFoundMouse=recursiveVisitNodesInternal(child,mouseX,mouseY,newFoundMouse,doDraw);
					// The first hit is kept: a parent beats its children, and an earlier child
					// beats later ones.
					if (newFoundMouse==null) {//prioitise root
						newFoundMouse=possibleNewFoundMouse;
					}									
				}
			}

			if (doDraw) {
				// The parent is drawn after its children so it sits on top. A node is dimmed when
				// some node is hovered and this one was not flagged highlighted by the last
				// non-drawing pass.
				drawExpandedNode(vn,scaleVar,vn==newFoundMouse, !vn.highlighted&&newFoundMouse!=null);
			}	
		}

		return newFoundMouse;
	}

	
	/**
	 * Each base size from GraphFormat is multiplied by Scale and truncated: ORIGIN_WIDTH 100 at
	 * scale 1.2 gives WIDTH 120, HALF_WIDTH 60.
	 */
	protected void updateDimensions() {
		H_SPACE = (int) (graphicPanel.graphFormat.ORIGIN_H_SPACE *Scale);
		V_SPACE =  (int) (graphicPanel.graphFormat.ORIGIN_V_SPACE *Scale);
		WIDTH = (int) (graphicPanel.graphFormat.ORIGIN_WIDTH *Scale);
		HEIGHT =  (int) (graphicPanel.graphFormat.ORIGIN_HEIGHT * Scale);	
		HALF_WIDTH = WIDTH/2;
		HALF_HEIGHT = HEIGHT/2;
		RECT_HEIGHT = (int) (graphicPanel.graphFormat.ORIGIN_RECT_HEIGHT * Scale);
		RECT_WIDTH  = (int) (graphicPanel.graphFormat.ORIGIN_RECT_WIDTH *Scale);
		PARENT_WIDTH = (int) (graphicPanel.graphFormat.ORIGIN_PARENT_WIDTH * Scale);
		PARENT_HEIGHT = (int) (graphicPanel.graphFormat.ORIGIN_PARENT_HEIGHT * Scale);
		CIRCLE_ARROW_RADIUS = (int) (graphicPanel.graphFormat.ORIGIN_CIRCLE_ARROW_RADIUS* Scale);
	}
	/**
	 * Must be called after the panel state's SCALE changes, or the cached sizes stay stale.
	 */
	public void updateZoom() { 
		Scale = graphicPanel.graphicState.SCALE;
		updateDimensions();
	}
	

	
	/**
	 * Record the movement detail of Nodes during compress/extend
	 * @param originBranch
	 * @param targetBranch
	 * @param maps
	 */
	public void movementProcess(ArrayList<VisNode> originBranch, ArrayList<VisNode> targetBranch,
			Hashtable<VisNode, float[]> maps,boolean movementFlag){

		// Walks both branches from their last element backward. A match records the pair and steps
		// only the origin back, so several origin nodes can map to one target. A mismatch right
		// after a match steps the target back.
		int originLast = originBranch.size()-1;
		int targetLast = targetBranch.size()-1;
		boolean prematch = false;
		while(originLast>=0&&targetLast>=0){
			VisNode origin = originBranch.get(originLast);
			VisNode target = targetBranch.get(targetLast);
			String originName = origin.packageName;
			String targetName = target.packageName;
			if (movementMatch(targetName, originName)){ 
				originLast--;
				prematch = true;
				addMovementRecord(origin,target, maps,movementFlag);
				continue;
			} else if (prematch){
				prematch = false;
				targetLast--;
			}
		}
	}
	
	/**
	 * Returns the index of the branch with the most dotted segments over all its nodes; ties keep
	 * the earlier branch, and an empty list gives 0.
	 */
	public int leastAbstractMatch(ArrayList<ArrayList<VisNode>> targetBranches){
		int res = 0;
		int max = Integer.MIN_VALUE;
		for(int i=0;i<targetBranches.size();i++){
			ArrayList<VisNode> tmpTarBranch = targetBranches.get(i);
			int absScore = abstractCount(tmpTarBranch);
			if (absScore>max){
				res = i;
				max = absScore;
			}
		}
		return res;
	} 
	
	/**
	 * 
	 * @param origin
	 * @param target
	 * @return 1 full match:=
	 * @return 2 partial match:<
	 * @return 0 not match:<> 
	 */
	public int branchPatternMatch(ArrayList<VisNode> origin,ArrayList<VisNode> target){ 
		//need to reverse the two lists
		int targetLast = target.size() - 1; 
		// Uses the same backward walk as movementProcess, but a mismatch that does not follow a
		// match means no match.
		int originLast = origin.size()-1; 
		boolean prematch = false;
		while (targetLast>= 0 && originLast >= 0) {
			VisNode targetNode = target.get(targetLast);
			VisNode originNode = origin.get(originLast);
			String targetName = targetNode.packageName;
			String originName = originNode.packageName;
			if (movementMatch(targetName, originName)) {  	
				originLast--;
				prematch = true;
			} else if (prematch){ 
				prematch = false;	
				targetLast--;
			} else {
				return 0;//no match, return 0;
			}
		}
		
		// Full only if the origin is used up exactly when the target reaches its first element.
		if (targetLast==0&&originLast<0) { 
			return 1;
		}
		if (targetLast<0&&originLast>=0) { 
			return 0;
		}

		//partial match:
		//branch are nested except the last item
		return 2;
	}
	
	/**
	 * Special matching predicate for node movement detection.
	 * Allows comparing original nodes with summary nodes.
	 * @param a first node name
	 * @param b second node name
	 * @return true if the nodes match according to special rules
	 */
	private boolean movementMatch(String a, String b) {
		return graphicPanel.specialMatches(a, b);
	}
	
	/**
	 * Sums dotted-segment counts, so "a.b" adds 2 and "a" adds 1.
	 */
	public int abstractCount(ArrayList<VisNode> branch){
		int score = 0;
		for(int i=0;i<branch.size();i++){
			VisNode tmpNode = branch.get(i);
			String tmpS = tmpNode.packageName;
			StringTokenizer tmpStk = new StringTokenizer(tmpS, ".");
			int count = tmpStk.countTokens();
			score+=count;
		}
		return score;
	}
	
	/**
	 * If movementFlag is true, it maps the origin to the target's position and leaves it in place,
	 * and a later record overwrites an earlier one. If false, it moves the origin to the target's
	 * position and keeps only the first saved starting position.
	 */
	public void addMovementRecord(VisNode orin, VisNode tar, Hashtable<VisNode, float[]> maps,boolean movementFlag) {
		if(orin.packageName.equals("Null")) {//do not record null nodes
			return;
		}
		if (movementFlag){
			float[] posi = new float[2];
			posi[0] = tar.x;
			posi[1] = tar.y; 
			maps.put(orin, posi);
		} else {
			float[] posi = new float[2];
			posi[0] = orin.x;
			posi[1] = orin.y;
			orin.setLocation(tar.x, tar.y);
			if (!maps.containsKey(orin)){
				maps.put(orin, posi);
			}
		}
	}
	
	
	/**
	 * Move nodes by moving branch structure. If a partial match is encountered,
	 * select the 'least abstract' node and move to the node. Otherwise
	 * Find the nodes that are suppose to move to a particular location
	 * @param originNode
	 * @param optimalTree
	 * @param movementFlag
	 */
	protected Hashtable<VisNode, float[]> prepareMovementRecords(VisNode originNode, VisNode optimalTree,
			boolean movementFlag) {
		Hashtable<VisNode, float[]> maps = new Hashtable<VisNode, float[]>();
		VisNode originClone = null;
		VisNode currentClone = null;
		// The trees swap roles: with the flag set, branches of originNode are matched against
		// optimalTree. Without it, optimalTree's nodes are the ones moved onto originNode's
		// positions.
		if (movementFlag) {
			originClone = optimalTree;
			currentClone = originNode;
		} else {
			originClone = originNode;
			currentClone = optimalTree;
		}

		ArrayList<ArrayList<VisNode>> originBranches = graphicPanel.tree2Branches(currentClone);
		ArrayList<ArrayList<VisNode>> targetBranches = graphicPanel.tree2Branches(originClone);
		//record the original coordinate,
		//the special match and the regular match
		for(int i=0;i<originBranches.size();i++) {

			ArrayList<VisNode> originBranch = originBranches.get(i);
			boolean movable = false;//need to use the least abstraction node
			ArrayList<ArrayList<VisNode>> regularTargets = new ArrayList<ArrayList<VisNode>>() ;
			ArrayList<ArrayList<VisNode>> specialTargets = new ArrayList<ArrayList<VisNode>>() ;
			for(int j=0;j<targetBranches.size();j++) {
				ArrayList<VisNode> targetBranch = targetBranches.get(j);
				int pattern = branchPatternMatch(originBranch, targetBranch);
				if ( pattern==1) {//full match
					movable = true;
					regularTargets.add(targetBranch);
				} else if (pattern==2) {//not full match. try to resolve by 'least abstraction'
					specialTargets.add(targetBranch);
				} 
			}
			
			//not fully matched
			if (!movable) {//here we resolve 'least abstraction'
				// Without a full match, the partial match with the most segments is used.
				ArrayList<VisNode> tmpTarBranch = specialTargets.get(leastAbstractMatch(specialTargets));
				movementProcess(originBranch, tmpTarBranch,maps,movementFlag);
			} else {
				int prefer = leastAbstractMatch(regularTargets);
				ArrayList<VisNode> tmpTarBranch = regularTargets.get(prefer);
				movementProcess(originBranch, tmpTarBranch,maps,movementFlag);
			} 
		}

		if (!movementFlag) {
			// The panel's root switches to the new tree only in the relocation mode.
			graphicPanel.visRoot = optimalTree;
		}
		
		return maps;
	}



}
