package src;

/**
 * This class named AlternativeGraphFormat realizes a new kind of graphic format from class GraphFormat.
 *
 */

class AlternativeGraphFormat extends GraphFormat {

	public AlternativeGraphFormat(GraphicPanel myGraphicPanel, DataProcessor myDataProcessor, int degree) {
		super(myGraphicPanel, myDataProcessor, degree);
		// These overwrite the defaults set during the super constructor, so anything the base
		// computed from them there used the old values.
		BACKGROUND_COLOUR = 255;
		ORIGIN_RADIUS = 80;
		ORIGIN_FONT_SIZE = 18;
		doDrawParentColour = false;//don't display the colour frame of the parent node around the child icons
		doDrawIcon = false;
	}
	/**
	 * Allocates colours on the basis of labels.
	 */
	public void colorAllocation() {
		myDataProcessor.colorAllocation(myDataProcessor.packageTree, 255, 0, 0, 255, 0, 255);
	}

	public void nodeFormat(int[] colour, boolean isDim) {
		myGraphicPanel.stroke(colour[0], colour[1], colour[2], 200);
		myGraphicPanel.strokeWeight((float)(4 * myGraphicPanel.graphicState.SCALE));
		myGraphicPanel.fill(255);
	}

	public void textFormat(int[] colour, boolean isHighlighted, boolean isDim) {
		myGraphicPanel.fill(0);
	}

	public int getArrowColour(String packageName) {
		// Always black, whatever the package.
		return 0;
	}

	/**
	 * enlarges small arrows
	 */
	public int getArrowSize(int size, double scaleVar) {
		// Arrows below 4 are doubled and those from 4 to 7 become 8, e.g. 3 becomes 6 and 5
		// becomes 8. Sizes of 8 and above, and 0, are unchanged. scaleVar is not used.
		int returnVal = size;
		if (returnVal < 4)
			returnVal *= 2;
		else if (returnVal < 8)
			returnVal = 8;
		return returnVal;
	}
}
