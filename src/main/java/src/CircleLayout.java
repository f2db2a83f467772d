package src;

import java.util.Hashtable;

/**
 * CircleLayout is the first Display being implemented for the visualizer. <br>
 * The CircleLayout need the help of Scale, which is globly defined in all Display Classes.<br>
 * 
 */
public class CircleLayout extends Display {

	public float RADIUS = 120.0F;
	
	public CircleLayout(VisNode renderingRoot, GraphicPanel myGraphicPanel)
	{
		super(renderingRoot, myGraphicPanel, 15);// magical number
		// Radius scales with the format's origin radius, e.g. 80 at Scale 1.5 gives 120.
		RADIUS = (float) (myGraphicPanel.graphFormat.ORIGIN_RADIUS * Scale);// Default value
	}
	
	public VisNode display(VisNode node, int x, int y, VisNode newFoundMouse)
	{
		graphicPanel.background(graphicPanel.getBackgroundColour());//FOR CLEARING!!!
		// While animationLock is set, the layout is not recomputed, so the animation's positions
		// are drawn unchanged.
		if (!graphicPanel.animationLock) {
			structureAggregation(node);
			recursiveRelocation(node, graphicPanel.graphFormat.START_ANGLE, graphicPanel.graphFormat.END_ANGLE);
		}
		return this.recursiveDisplay(node, x, y, newFoundMouse);//display the nodes according to the location in the treeTagLevel
	}
	
	/**
	 * This is the structure aggregation process. This method is used for calculating the widthFactor for each VisNode. 
	 * This recursive method will traverse the node tree from bottom level to the top. The "width" of each node will be updated 
	 * according to the "width" in its children level. The VisNode attribute "widthFactor" is used to determine the width of a
	 * single node in a global layout. 
	 * 
	 * @param node
	 * @return the number of its children and its self
	 */
	public int structureAggregation(VisNode node) {
		// Leaves and collapsed nodes count as width 1, so hidden descendants take no angle. An
		// expanded node's width is the sum of its children's widths, i.e. the count of visible
		// leaves below it. For example, children of widths 1 and 2 give 3.
		if (node.children.size() == 0 || !node.expanded) {
			node.widthFactor = 1;
			return 1;
		} else {
			int width = 0;
			for (VisNode child : node.children) {
				width += structureAggregation(child);
			}
			node.widthFactor = width;
			return width;
		}
	}
	
	/**
	 * This is the recursive process of location relocation. This method will traverse the node tree from top level to the
	 * bottom. The center of arc of each node will be calculated. For nodes having children, their children will be considered 
	 * as an entity. The angle of an entity is calculated according to the total width of children nodes of themselves and their 
	 * width factor. For the single leaf, the angle indecates where a children is pointing to. Once the new location of a node is 
	 * calculated by this method, that's the only thing we need to modify in this layout. Next, it will be (internally) displayed
	 * by another method in super class.
	 * 
	 * @param node, the node for manipulating
	 * @param beforeLayoutStartAngle, the starting border of total area, which is available for this layout
	 * @param beforeLayoutEndAngle, the ending border of total area, which is available for this layout
	 */
	public void recursiveRelocation(VisNode node, double beforeLayoutStartAngle, double beforeLayoutEndAngle) {

		
		if (node.expanded) {
			// Reads widthFactor, so structureAggregation must have run first. An expanded node
			// with no children leaves totalWidth 0, but the loop below never runs, so nothing
			// divides by it.
			int totalWidth = 0;// sum of the width factors of all subnodes of this node

			for (VisNode subNode : node.children) {
				totalWidth += subNode.widthFactor;
			}

			int tmpWidth = 0;
			double startAngle = beforeLayoutStartAngle;
			double angleRange = beforeLayoutEndAngle - beforeLayoutStartAngle;// the angleRange of the current node in the circular layout.
			for (VisNode subNode : node.children) {
				// Each child gets a share of the parent's range in proportion to its width. For
				// example, a range of 180 with widths 1 and 3 gives 45 and 135.
				double subNodeAngleRange = angleRange * ((double) subNode.widthFactor / (double) totalWidth);// the angle range sub-nodes, which
																											// dependent "widths"
																											// in current layer.
				double centerAngle = startAngle + subNodeAngleRange / 2.0;// the normal angle will be calculated later in recursive process.
				tmpWidth += subNode.widthFactor;

				// y is subtracted because screen y grows downward, so increasing angle turns
				// counter-clockwise on screen.
				subNode.setLocation(	node.x + RADIUS * (float) Math.cos(centerAngle/57.29577951308232), 
										node.y - RADIUS * (float) Math.sin(centerAngle/57.29577951308232)
										);// 57.2957... is the constant for calculating degree according to radiant value

				// The child's own children share exactly the child's sector and are placed RADIUS
				// away from the child.
				recursiveRelocation(subNode, startAngle, startAngle + subNodeAngleRange);
				startAngle += subNodeAngleRange;
			}
		}
	}
	
	/**
	 * Aggregation must precede relocation, which reads widthFactor. Movement records are built
	 * from the new positions.
	 */
	public Hashtable<VisNode, float[]> computeMoves(VisNode fix, VisNode node, boolean movementFlag){
		structureAggregation(node);//fill in the widthFactor		
		recursiveRelocation (node, graphicPanel.graphFormat.START_ANGLE, graphicPanel.graphFormat.END_ANGLE);
		return prepareMovementRecords(fix, node, movementFlag);//for the animation
	}

	
	/**
	 * Updates the relevant dimensions
	 */
	protected void updateDimensions()
	{
		super.updateDimensions();
		// Recomputed after the base update so RADIUS follows the Scale it leaves.
		RADIUS = (float) (graphicPanel.graphFormat.ORIGIN_RADIUS * Scale);
	}
}
