/*
 * Central set of drawing settings: base sizes that Display scales by zoom, the arc of angles
 * centred on 270 degrees, and options for the parent marker and icon. It sets fill and stroke on
 * the panel for node boxes and text, chooses arrow colour and size, and starts colour allocation
 * over the package tree with the full 0–255 range per channel.
 */
package src;

/**
 * Hold the format information for generating the graphics.
 * All information can be configured.
 */
class GraphFormat{
	//graphic configuration
	public int ORIGIN_FONT_SIZE = 10;
	public int ORIGIN_H_SPACE = 110;
	public int ORIGIN_V_SPACE = 80; 
	public int ORIGIN_WIDTH = 100;
	public int ORIGIN_HEIGHT = 60;	
	public int ORIGIN_HALF_WIDTH = ORIGIN_WIDTH/2;
	public int ORIGIN_HALF_HEIGHT = ORIGIN_HEIGHT/2;
	public int ORIGIN_RECT_HEIGHT = 13;
	public int ORIGIN_RECT_WIDTH  = 3;
	public int ORIGIN_PARENT_WIDTH = 15;
	public int ORIGIN_PARENT_HEIGHT = 15;
	public int ORIGIN_CIRCLE_ARROW_RADIUS = 10;
	public float ORIGIN_RADIUS = 120;
	
	

	public int BACKGROUND_COLOUR = 60;
	
	
	public double START_ANGLE = 170;
	public double END_ANGLE = 370;
	
	public DataProcessor myDataProcessor;
	public GraphicPanel myGraphicPanel;
	
	public boolean doDrawParentColour = true;
	public boolean doDrawIcon = true;
	

	public GraphFormat(GraphicPanel gp,DataProcessor dp,int degree) {
		// The arc is centred on 270 degrees: degree 180 gives 180 to 360.
		START_ANGLE = 270-degree/2.0; 
		END_ANGLE =270+degree/2.0;  
		myGraphicPanel = gp;
		myDataProcessor = dp;
	}

	public void colorAllocation() {
		myDataProcessor.colorAllocation(myDataProcessor.packageTree, 0, 255, 0, 255, 0, 255);
	}

	public void nodeFormat(int[] color,boolean isDim) {
		myGraphicPanel.fill(color[0],color[1],color[2]);	
		myGraphicPanel.strokeWeight(2);
		// The outline uses half of each colour channel, so it is a darker shade of the fill.
		myGraphicPanel.stroke(color[0]/2, color[1]/2, color[2]/2);

	}

	public void textFormat(int[] color,boolean isHighlighted, boolean isDim) {
		if (isHighlighted) {
			myGraphicPanel.fill (255,255,255);
		} else {
			// Dark fills (channel sum below 325) get slightly translucent white text and lighter
			// ones black text; highlighted text is always opaque white.
			if( (color[0]+color[1]+color[2]) <325) {
				myGraphicPanel.fill (255,255,255,200);
			} else {
				myGraphicPanel.fill (0,0,0);
				
			}
		}


	}
	
	public int getArrowColour(String packageName) {
		if (packageName.equals("Null")) {
			return myGraphicPanel.color(150,0,150,192);
		} else {
			return myGraphicPanel.color(200);
		}
	}

	/**
	 * Shrinks with the node but never below 8: base 12 with scaleVar 2 gives 6, which is raised to
	 * 8.
	 */
	public int getArrowSize(int base, double scaleVar) {
		int res = (int) (base/scaleVar);
		if (res<=8) {
			res = 8;
		}
		return res;
	}
}
