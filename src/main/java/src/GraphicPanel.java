/*
 * Interactive Processing sketch that reads a profiling file into a tree of VisNode objects, draws
 * it with a circle or tree layout, and lets the user pan, zoom, expand and aggregate nodes, with
 * an optional tutorial and event logging. loadTree and setup build visRoot through DataProcessor
 * and GraphFormat, after which the sketch runs under noLoop, so draw runs only when
 * decideIfRedrawIsNeeded sees the state change or an animation calls loop. An expand or aggregate
 * turns the current tree into leaf-first name lists, matches every raw profile branch against
 * them, rewrites the chosen match and builds futureRoot from the results. computeMoves then fills
 * animationRecords, which draw steps each frame until every node reaches its target, putting
 * futureRoot in place of visRoot when moveUp is set. main reads the options, sets the static mode
 * flags and the shared LogGenerator, and launches this sketch or the tree table.
 */
package src;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

import treetable.TreeTable;

/**
 * Processing sketch whose draw is driven either by redraw calls from the input handlers or by loop
 * while an animation runs; the input handlers and draw share the fields below.
 */
public class GraphicPanel extends PApplet
{
	/**
	 * main sets this from the tutorial dialog, and a right click at stage 6 sets it to 1, which
	 * makes printTutorialMessage show the completion dialog.
	 */
	public static int Tutorial = 1; // 0 for yes, 1 for no
	public static String[] commandArgv = null;
	//This object contains the information about the graph colors, distances and margins

	public GraphFormat graphFormat;

	//This variable record which stage of tutorial we are in
	public int TutorialStage = 0;
	/**
	 * Keeps the completion dialog and the setup call that follows it to a single run.
	 */
	public boolean TutorialFinishDisplayed = false;
	/**
	 * Set by mouseReleased when a click does not match the current stage; printTutorialMessage
	 * then shows the stage's message and clears it.
	 */
	public boolean TutorialWrongAction = false;

	/**
	 * Chosen from the options in main; loadTree then builds an AlternativeGraphFormat instead of a
	 * GraphFormat.
	 */
	public static boolean altFormat = false;
	
	//Used for experiment
	public static boolean replayMode = false;
	
	/**
	 * main sets this and the other mode flags by comparing the mode option with "replay",
	 * "experiment" and "debug".
	 */
	public static boolean experimentMode = false;
	
	/**
	 * Set by main when the mode option is "debug"; main then opens a welcome dialog and starts the
	 * sketch or a window.
	 */
	public static boolean debugMode = false;

	/**
	 * In experiment mode main replaces this with the entered name plus a timestamp and uses it as
	 * the log file's base name.
	 */
	public static String USERNAME = "user";
	
	/**
	 * Set again by main once it has read the mode, so the tree table logs in experiment mode.
	 */
	public static boolean ENABLE_LOG = experimentMode;
	
	/**
	 * Passed to the GraphFormat constructor; main overwrites it with the span option before the
	 * sketch starts.
	 */
	public static int span = 200;
	
	/**
	 * draw and the mouse and key handlers call this without a null check, so main must create it
	 * before the sketch receives events.
	 */
	public static LogGenerator LogGenerator;//first init in main()

	/**
	 * Holds the pan offsets distX and distY, the SCALE, the node under the mouse and the
	 * furtherCompression message code (0 none, 1 ambiguous branches, 2 top-level name).
	 */
	public GraphicPanelState graphicState;

	/**
	 * Copy of graphicState taken at the start of each draw; decideIfRedrawIsNeeded compares the
	 * live state with it to decide on a redraw.
	 */
	public GraphicPanelState previousGraphicState = null;
	
	/**
	 * Read by package name on a left click; an entry of true for a child of the root stops that
	 * node from expanding.
	 */
	public Hashtable<String,Boolean> BranchHideRecord = new Hashtable<String,Boolean>();

	/**
	 * Path given by the options; loadTree reads it with loadStrings.
	 */
	public static String ProfilingFile;
	
	/**
	 * Loaded while the object is constructed, since field initialisers run before the constructor
	 * body.
	 */
	public PImage ExpandImage = loadImage("lib/expand.png");

	//containing all special Branches
	public Set<Integer> specialBranchIndices;
	/**
	 * Depth of the last clicked node, counted in parent steps up to the parentless root;
	 * getNewSpecialBranch finds the node's slot in a leaf-first list as size minus this value.
	 */
	public int clickedNodeIndex = 0;
	/**
	 * Leaf-first name lists for every leaf under the last clicked node, filled by
	 * getSpecialBranches.
	 */
	public ArrayList<ArrayList<String>> specialBranches;

	
	//Global variable to Font
	public PFont myFont;

	/**
	 * Set by the constructors and passed to size in setup.
	 */
	public int SCREEN_HEIGHT;

	public int SCREEN_WIDTH;

	/**
	 * Depth given to constructTree when the initial tree is built.
	 */
	public int TreeLevel = 1;
	
	/**
	 * Unit appended to weights in formatWeightInfo: "Bytes" for a memory profile, otherwise
	 * "samples".
	 */
	public String unitMeasured;

	/**
	 * Needs graphFormat, which exists only after loadTree; setup calls this after loadTree.
	 */
	public int getBackgroundColour(){
		return graphFormat.BACKGROUND_COLOUR;
	}

	public int textColour = 250;

	/**
	 * Current layout; setup installs a CircleLayout and the '1' and '2' keys swap in a TreeLayout
	 * or CircleLayout.
	 */
	Display displayMechanism;
	DataProcessor dataProcessor;
	/**
	 * Sentinel root named "Null" with index -1; tree walks stop at it, and clicks and hover text
	 * ignore it.
	 */
	VisNode visRoot;
	/**
	 * Target tree of the running animation; performAnimationIfNeeded makes it the new visRoot when
	 * moveUp is set.
	 */
	VisNode futureRoot;
	

	int leftBorder = Integer.MAX_VALUE;  
	// left most is minimum, using max value to initialise
	int rightBorder = Integer.MIN_VALUE;
	int upBorder = Integer.MAX_VALUE;
	int downBorder = Integer.MIN_VALUE;

	/**
	 * True from startAnimation until stopAnimation, which covers the time draw runs every frame.
	 */
	boolean animationLock = false;
	
	/**
	 * Maps each node to its target {x, y}; null means no animation is running.
	 */
	Hashtable<VisNode, float[]> animationRecords;
	/**
	 * True for aggregation and false for expansion; also tells performAnimationIfNeeded whether to
	 * replace visRoot with futureRoot.
	 */
	boolean moveUp;
 
	
	/**
	 * Set when the mouse moves while pressed, so mouseReleased treats the release as the end of a
	 * drag rather than as a click; cleared on that release.
	 */
	boolean mouseDragged = false;

	boolean upDownPressed = false;
	/**
	 * mouseReleased ignores left and right clicks on nodes while this is true.
	 */
	boolean disableClick = false;

	/**
	 * Raw lines of the profiling file, handed to DataProcessor.
	 */
	String[] file;

	HScrollBar hScrollBar;
	VScrollBar vScrollBar;

	int TmpVisRootX;
	int TmpVisRootY;

	/**
	 * FadeOutCount counts draws while a furtherCompression message shows; with the <= test the
	 * message appears on 61 draws before both reset.
	 */
	int FadeOutTime =60; //60 frames
	int FadeOutCount =0;
	
	/**
	 * Counts draws showing the click hint while a node is hovered; reset when the mouse leaves a
	 * node.
	 */
	int ClickHintFadeOutTime =60; //60 frames
	int ClickHintFadeOutCount =0;
	
	/**
	 * Counts draws showing the key hint while no node is hovered; reset when the mouse enters a
	 * node.
	 */
	int KeyHintFadeOutTime =60; //60 frames
	int KeyHintFadeOutCount =0;

	int AnimationSpeedFactor = 35;
	
	boolean AllVisible = false;
	
	/**
	 * Takes the full screen size and a size-16 font, as used by the full-screen launch in main.
	 */
	public GraphicPanel()
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.SCREEN_WIDTH = (int) screenSize.getWidth();
		this.SCREEN_HEIGHT = (int) screenSize.getHeight();
		
		myFont = createFont("FFScala",16);
	}

	/**
	 * For embedding the sketch in a given frame at a chosen size and font size; assigns PApplet's
	 * frame field.
	 */
	public GraphicPanel(int width,int height, int fontSize, Frame frame){
		
		this.frame = frame;
		myFont = createFont("FFScala",fontSize);
		this.SCREEN_WIDTH = width;
		this.SCREEN_HEIGHT = height;
	}

	/**
	 * Sets both the x and y fields and setLocation, so the root starts at the given point in both
	 * forms.
	 */
	public void initTree(int x, int y)
	{
		visRoot = new VisNode("Null", -1);
		visRoot.setParent(null);
		visRoot.x=x;
		visRoot.y=y;
		visRoot.setLocation(x,y);
	}

	/**
	 * Starts an empty target tree at the given point; each expand, aggregate or layout change
	 * calls this before filling futureRoot.
	 */
	public void initFutureTree(float x, float y)
	{
		futureRoot = new VisNode("Null", -1);
		futureRoot.setParent(null);
		futureRoot.x=x;
		futureRoot.y=y;
		futureRoot.setLocation(x,y);
	}

	/**
	 * Order matters as written: the file is read, DataProcessor is built, the graph format is
	 * created before aggregateFile, colours are allocated after aggregation, and the tree is built
	 * last from the processed data.
	 */
	public void loadTree()
	{
		initTree(0, 0);
		file = loadStrings(ProfilingFile);
		// A missing or unreadable file prints help and ends the process with status 1.
		if (file == null) {
			System.err.println("Could not load file 'simulator.mem.hprof.txt'. "+
					"File is empty or inexistant");
			OptionParser.printHelp();
			System.exit(1);
		}
		
		
		// The precision option is handed to DataProcessor along with the lines.
		this.dataProcessor = new DataProcessor(file,options.getPrecision());

		unitMeasured = dataProcessor.isMemoryProfile?"Bytes":"samples";

		if (altFormat) {
			graphFormat = new AlternativeGraphFormat(this,dataProcessor,span);
		}
		else {
			graphFormat = new GraphFormat(this,dataProcessor,span);
		}
		dataProcessor.aggregateFile();

		graphFormat.colorAllocation();

		dataProcessor.constructTree(visRoot,TreeLevel);
	}

	/**
	 * Runs at start, on the 's' key and at the end of the tutorial; each run reloads the file and
	 * replaces graphicState, so pan and scale return to their starting values.
	 */
	public void setup() {
		loadTree();

		graphicState = new GraphicPanelState();

		// Moves the drawing up by a sixth of the screen; for a 900-pixel-high screen distY starts
		// at -150.
		graphicState.distY = - SCREEN_HEIGHT / 6.0;

		background(getBackgroundColour());
		
		noStroke();
		textFont(myFont);

		size(SCREEN_WIDTH, SCREEN_HEIGHT);

		displayMechanism = new CircleLayout(visRoot, this);
		// The tutorial's end runs this during an animation, which is dropped so the new graph is laid out.
		animationRecords = null;

		// redraw asks for one draw, and stopAnimation's noLoop keeps later draws on demand.
		redraw();
		stopAnimation();
	}

	/**
	 * loop makes draw run every frame so performAnimationIfNeeded can step the nodes;
	 * performAnimationIfNeeded calls stopAnimation when they arrive.
	 */
	public void startAnimation(){
		//Animation started
		animationLock=true;
		loop();
	}

	public void stopAnimation(){
		//Animation ended
		animationLock=false;
		noLoop();
	}

	/**
	 * Inverse of the translate in draw; with width 1000, distX 20 and mouseX 600 the result is 600
	 * - 20 - 500 = 80.
	 */
	public int mouseXTranslated()
	{
		return mouseX - (int) graphicState.distX - getWidth() / 2;
	}

	/**
	 * Same conversion as mouseXTranslated, on the vertical axis with distY and the height.
	 */
	public int mouseYTranslated()
	{
		return mouseY - (int) graphicState.distY - getHeight() / 2;
	}

	//Decide whether we need to redraw based on graphicState
	public void decideIfRedrawIsNeeded()
	{
		// Starts PDF recording when 'p' has set a file name; printTutorialMessage, the last step
		// of draw, ends it.
		if (whereToSaveNextFrame != null)
			beginRecord("processing.pdf.PGraphicsPDF", whereToSaveNextFrame);

		// Dragging adds the mouse movement to the pan offsets; the first movement after a press is
		// skipped because pmouseX and pmouseY may still hold the position from before the press.
		if (mousePressed)
		{
			int deltaX = mouseX - pmouseX;
			int deltaY = mouseY - pmouseY;

			if ((deltaX != 0) || (deltaY != 0)) {
				if (!firstMousePressedInDraw){
					graphicState.distX += deltaX;
					graphicState.distY += deltaY;
					mouseDragged = true;
				}
				firstMousePressedInDraw = false;
			}
		}
		// The hovered node is stored in graphicState, so moving onto a different node counts as a
		// change and triggers a redraw.
		graphicState.nodeUnderMouse = displayMechanism.findNodeUnderMouse(visRoot, mouseXTranslated(), mouseYTranslated());

		// Redraws only when the live state differs from the copy taken at the last draw.
		if (graphicState.hasChanged(previousGraphicState))
			this.redraw();
	}

	/**
	 * Two decimals with thousands grouping for percentages; the next formatter shows whole weights
	 * with grouping.
	 */
	private DecimalFormat numberFormatterPercent = new DecimalFormat("#,##0.00");
	private DecimalFormat numberFormatterWeight = new DecimalFormat("#,##0");

	/**
	 * For a profile of 250 out of a Total of 1000 in a memory profile, the text is the name, a
	 * newline, then "25.00% (250 Bytes)"; lowest-level names get "()" appended.
	 */
	public String formatWeightInfo(final VisNode node) {
		float profilePercent = ((float) node.profile / dataProcessor.Total) * 100;
		String formattedPercent = numberFormatterPercent.format(profilePercent);
		String formattedWeight = numberFormatterWeight.format(node.profile);
		
		String trailer = isLowestLevel(node.packageName) ? "()" : "";
		
		return node.packageName + trailer + "\n" 
			+ formattedPercent + "% (" + formattedWeight + " " + unitMeasured + ")";
	}

	/**
	 * Drawn 100 pixels above the bottom edge, and only when the hint option is on.
	 */
	public void displayHint(final String msg) {
		if (!options.isHint()) return;
		textFont(myFont);
		fill(textColour);
		text(msg , 50, getHeight()-100);
	}

	/**
	 * Moves newValue toward setValue by the integer part of 20% of the smaller of the distance
	 * already moved from oldValue and the distance left, plus 3, and never passes the target. From
	 * old 90, now 100, target 200: min(10, 100) = 10, so the step is 2 + 3 and the result is 105.
	 * At the first step old equals now, so the step is 3; near the target, 198 + 3 = 201 is
	 * clamped to 200.
	 */
	protected float moveAccordingToSpeed(final float newValue, final float oldValue, final float setValue)
	{
		if (newValue==setValue) return newValue;
		int sign = (newValue < setValue) ? +1 : -1;
		float minUnitDistance = Math.min(Math.abs(newValue-oldValue), Math.abs(setValue-newValue)); 
		int nextDelta = sign * ((int) (minUnitDistance * 0.2) + 3);
		float result = newValue + nextDelta;
		if ((result*sign) > (setValue*sign)) return setValue;
		return result;
	}

	/**
	 * Every node moves one step per frame; finished is judged before the step, so the animation
	 * stops on the frame after all nodes sit exactly on their targets.
	 */
	protected void performAnimationIfNeeded() {
		if (animationRecords == null) return;

		boolean finished = true;
		for (final Map.Entry<VisNode, float[]> entry : animationRecords.entrySet())
		{ 	
			final VisNode key = entry.getKey();
			final float[] value = entry.getValue();

			if ((key.x != value[0]) || (key.y != value[1])) finished = false;

			key.x = moveAccordingToSpeed(key.x, key.oldx, value[0]);
			key.y = moveAccordingToSpeed(key.y, key.oldy, value[1]);
			
		}
		
		// Only an aggregation replaces visRoot with futureRoot; clearing the records and stopping
		// the loop returns the sketch to drawing on demand.
		if (finished) {
			if (moveUp) visRoot = futureRoot;
			animationRecords=null;
			stopAnimation();
		}
	}
	
	/**
	 * The snapshot, animation step and display run while holding the lock on this, the same lock
	 * updateScale takes, so a scale change never lands mid-draw.
	 */
	public void draw()
	{			
		VisNode selectedVisNode;

		synchronized (this) { 
			previousGraphicState = graphicState.copy();
			performAnimationIfNeeded();

			pushMatrix();

			translate((int) graphicState.distX + getWidth() / 2,
					(int) graphicState.distY + getHeight() / 2);

			// Draws in coordinates centred on the screen and shifted by the pan offsets; display
			// returns the node under the mouse, which the hover text uses.
			selectedVisNode = displayMechanism.display(visRoot, mouseXTranslated(), mouseYTranslated(), null);

			popMatrix();
		}
		
		// Hover text for a real, visible node, 150 pixels above the bottom edge.
		if (selectedVisNode!=null && !selectedVisNode.packageName.equals("Null") && selectedVisNode.visible) {
			textFont(myFont);
			fill(textColour);
			text(formatWeightInfo(selectedVisNode) + " \n", 50, getHeight()- 150);		
			
			// mouseEntered limits the enter log to one entry per hover; the matching leave log
			// below clears it.
			if( !LogGenerator.mouseEntered )
			{
				LogGenerator.log("MouseEnter:" + mouseX + "-" + mouseY + ";" + 
						"ClickedNode:" + selectedVisNode.packageName + ";" + 
						"Profile:" + selectedVisNode.profile + ";" +
						"Branch:" + LogGenerator.getBranchPath(selectedVisNode));
				LogGenerator.mouseEntered = true;
				KeyHintFadeOutCount=0;
			}
			
			// The click hint shows for a limited number of draws per hovered node.
			if(ClickHintFadeOutCount<=ClickHintFadeOutTime){
				displayHint("Hint: left mouse click to expand the node and right mouse click to aggregate the node");
				ClickHintFadeOutCount++;
			}
		}else{
			if(LogGenerator.mouseEntered)
			{
				LogGenerator.mouseEntered = false;
				LogGenerator.log("MouseLeave");
				ClickHintFadeOutCount=0;
			}
			// The key hint shows when no node is hovered, for a limited number of draws after the
			// mouse last left a node.
			if(KeyHintFadeOutCount<=KeyHintFadeOutTime){
				displayHint(
							"Hint: Press '<-' or '->' key to expand or aggreagte the whole graph.\n" +
							"Hint: Press '-' or '=' key to scale up or down the graph size.\n" +
							"Hint: Press 's' key to re-initialise the graph.");
				
				KeyHintFadeOutCount++;
			}
		}

		// Codes 1 and 2 come from a refused right click; after enough draws the code returns to 0
		// so the message stops.
		if ((graphicState.furtherCompression == 1) && (FadeOutCount <= FadeOutTime)) {
			printRightTopCorner("No further aggregation to avoid ambiguous branches");
			FadeOutCount++;
		}
		if ((graphicState.furtherCompression == 2) && (FadeOutCount <= FadeOutTime)) {
			printRightTopCorner("No further aggregation because of top level package name");
			FadeOutCount++;
		}
		if (FadeOutCount > FadeOutTime){
			FadeOutCount =0;
			graphicState.furtherCompression = 0;
		}

		//Print hint
		printTutorialMessage();
	}

	/**
	 * Alignment is set back to LEFT, BASELINE afterwards because the other text calls position
	 * their text with that alignment.
	 */
	private void printRightTopCorner(String string) {
		if (!options.isHint()) return;
		textFont(myFont);
		fill(textColour);
		textAlign(RIGHT,TOP);
		text(string, getWidth()-10,20);  
		textAlign(LEFT,BASELINE);
	}

	/**
	 * Each stage's message stays up until the matching handler advances TutorialStage; stages run
	 * 0 to 6.
	 */
	private void printTutorialMessage() {
		if ((Tutorial == 0) && (TutorialStage == 0)){
			textFont(myFont);
			fill(textColour);
			text("Welcome to the tutorial of ProfilingVis. You will familiarise" +
					"with the operations that you can perform in ProfilingVis. \n" +
					"First, press '=' key to increase the size of the graph." ,50,40);
		}
		if ((Tutorial == 0) && (TutorialStage == 1)){
			textFont(myFont);
			fill(textColour);
			text("Well done. Next you can try to press '-' key to decrease the size of the graph.",50,40);
		}
		if ((Tutorial == 0) && (TutorialStage == 2)){
			textFont(myFont);
			fill(textColour);
			text("Expand the whole graph press '->' key.",50,40);
		}
		if ((Tutorial == 0) && (TutorialStage == 3)){
			textFont(myFont);
			fill(textColour);
			text("Aggregate the graph press '<-' key.",50,40);
		}
		if ((Tutorial == 0) && (TutorialStage == 4)){
			textFont(myFont);
			fill(textColour);
			text("Press down the left button on the mouse, and move the mouse around.",50,40);
		}
		if ((Tutorial == 0) && (TutorialStage == 5)){
			textFont(myFont);
			fill(textColour);
			text("Mouse left click on a node to expand.",50,40);
		}
		if ((Tutorial == 0) && (TutorialStage == 6)){
			textFont(myFont);
			fill(textColour);
			text("Mouse right click on a node to aggregate.",50,40);
		}
		// Tutorial becomes 1 at stage 6 only through the right click that finishes the tutorial,
		// so this runs once, rebuilding the graph through setup.
		if ((Tutorial == 1) && (TutorialStage == 6) && !TutorialFinishDisplayed){
			JOptionPane.showMessageDialog(this, "You have successfully completed tutorial!");
			setup();
			TutorialFinishDisplayed = true;
		}

		// Shows the wrong-action message that mouseReleased requested, then clears the request.
		if (Tutorial == 0 && TutorialWrongAction){
			getMessage();
			TutorialWrongAction = false;
		}
		
		// Ending the PDF here, at the end of draw, puts the whole frame, text included, into the
		// file.
		if (whereToSaveNextFrame != null){
			endRecord();
			whereToSaveNextFrame = null;
		}
	}

	public void mouseMoved()
	{
		decideIfRedrawIsNeeded();
	}

	public void mouseDragged()
	{
		decideIfRedrawIsNeeded();
	}

	/**
	 * Marks the press so decideIfRedrawIsNeeded skips the first movement in its pan update.
	 */
	public void mousePressed()
	{
		firstMousePressedInDraw = true;

		upDownPressed = false;
		LogGenerator.log("MousePress:" + mouseX + "-" + mouseY);
		decideIfRedrawIsNeeded();
	}

	/**
	 * Names in the lowest-level set cannot expand further and are shown with "()" in the hover
	 * text.
	 */
	public boolean isLowestLevel(String packageName) {
		return dataProcessor.lowestLevelPackageSet.contains(packageName) ;
	}

	/**
	 * A release without movement is a click on the node under the mouse; a release after movement
	 * only ends a drag.
	 */
	public void mouseReleased()
	{
		if (!mouseDragged)
		{
			final VisNode clickedNode = displayMechanism.getClickedNode(visRoot,mouseXTranslated(), mouseYTranslated());

			if ((clickedNode!=null) && (!clickedNode.packageName.equals("Null")) && (clickedNode.visible))
			{
				if ((mouseButton == LEFT) && (!disableClick))
				{
					// In tutorial mode a left click counts only at stage 5; outside the tutorial
					// it always proceeds.
					if (Tutorial != 1 && TutorialStage!=5){
						TutorialWrongAction = true;
					}
					else{
						LogGenerator.log("MouseRelease:" + mouseX + "-" + mouseY + ";" + 
								"LeftClick;" + 
								"ClickedNode:"  + clickedNode.packageName + ";" + 
								"Profile:" +clickedNode.profile + ";" +
								"Branch:" + LogGenerator.getBranchPath(clickedNode));

						moveUp=false;

						final Boolean hidden = BranchHideRecord.get(clickedNode.packageName);
						// hidden branches directly below the root are not expanded
						if ((!clickedNode.getParent().packageName.equals("Null") || hidden == null || !hidden)
								&& !isLowestLevel(clickedNode.packageName)) {
							onClickChangeAnimation(clickedNode,false);
						}
						if (Tutorial == 0 && TutorialStage ==5){
							TutorialStage++;
						}
					}
				}
				else if ((mouseButton == RIGHT) && (!disableClick))
				{
					// In tutorial mode a right click counts only at stage 6.
					if (Tutorial != 1 && TutorialStage !=6){
						TutorialWrongAction = true;
					}
					else{
						LogGenerator.log("MouseRelease:" + mouseX + "-" + mouseY + ";" + 
								"RightClick;" + 
								"ClickedNode:"  + clickedNode.packageName + ";" + 
								"Profile:" + clickedNode.profile + ";" +
								"Branch:" + LogGenerator.getBranchPath(clickedNode));

						final String clickedName = clickedNode.packageName;
						final String parentName = clickedNode.getParent().packageName;
						// clickedPrefix is the clicked name without its last level: a.b.m gives a.b.
						// If the parent has at least as many levels and its first levels give the
						// same prefix, the aggregation is refused with furtherCompression 1. For
						// example, clicked a.b.m under parent a.b.n.x both give a.b. Names without
						// a '.' get furtherCompression 2.
						if (clickedName.contains(".")){
							final StringTokenizer clickedNodeTokenizer = new StringTokenizer(clickedName, ".");
							final int clickedCutoffLevel = clickedNodeTokenizer.countTokens()-2;
							// the clicked name without its last level
							String clickedPrefix = "";
							for (int i=0;i<clickedCutoffLevel;i++){
								final String lowLevel = clickedNodeTokenizer.nextToken();
								clickedPrefix+=(lowLevel+".");
							}
							final String highLevel = clickedNodeTokenizer.nextToken(); 
							clickedPrefix+=highLevel;
							final StringTokenizer parentNodeTokenizer = new StringTokenizer(parentName, ".");
							if (parentNodeTokenizer.countTokens()>=clickedCutoffLevel+2){
								String parentPrefix = "";
								for (int i=0;i<clickedCutoffLevel;i++){
									final String lowLevel = parentNodeTokenizer.nextToken();
									parentPrefix+=(lowLevel+".");
								}
							
								final String highLevelParent = parentNodeTokenizer.nextToken();
								parentPrefix+=highLevelParent;
								if (!clickedPrefix.equals(parentPrefix)){
									moveUp=true;
									onClickChangeAnimation(clickedNode,true);
								}
								else
									this.graphicState.furtherCompression = 1;
							}else{
								// The parent has fewer levels than the clicked name needs for the
								// prefix test, as with a.b.m under a.b, so aggregation is tried
								// directly.
								moveUp=true;
								final int result = onClickChangeAnimation(clickedNode,true);
								if (result == 0)//Mean the animation did not start yet
									this.graphicState.furtherCompression = 1;
							}
						}else{
							this.graphicState.furtherCompression = 2;
						}
						
						// The tutorial ends on any right click at stage 6, whether or not the
						// aggregation ran.
						if (Tutorial == 0 && TutorialStage ==6){//operation successful set tutorial mode to normal
							Tutorial = 1;					
						}
					}
				}
			}
		} else {
			// A drag ends; in the tutorial it completes stage 4 when the pan offsets are not both
			// zero.
			LogGenerator.log("MouseDragged:" + mouseX + "-" + mouseY );
			
			if (((graphicState.distX != 0) || (graphicState.distY != 0))
					&& (Tutorial == 0) && (TutorialStage == 4)){
				TutorialStage++;
			}
			mouseDragged = false;
		}
		upDownPressed = false;
		decideIfRedrawIsNeeded();

	}

	/**
	 * Takes the same lock as draw, so the new scale and the layout's zoom update are never split
	 * by a frame.
	 */
	protected synchronized void updateScale(final double value) {
		graphicState.changeScale(value);

		displayMechanism.updateZoom();
	}

	@Override
	public void keyPressed() {
		// The arrow keys rebuild the whole graph one level coarser (left) or finer (right); in the
		// tutorial they work only at their own stage and otherwise show that stage's message.
		if (keyCode == LEFT)
		{
			if ((Tutorial == 1) || (TutorialStage == 3)){
				LogGenerator.log("Aggregate");
				upDownPressed = true;
				moveUp=true;
				wholeAnimation();
				if ((Tutorial == 0) && (TutorialStage == 3)){
					TutorialStage++;
				}
			}else{
				getMessage();
			}
		}

		if (keyCode == RIGHT)
		{
			if ((Tutorial == 1) || (TutorialStage == 2)){
				LogGenerator.log("Expand");
				upDownPressed = true;
				moveUp=false;
				wholeAnimation();
				if ((Tutorial == 0) && (TutorialStage == 2)){
					TutorialStage++;
				}
			}else{
				getMessage();
			}
		}

		/** Zoom **/
		if ((key == '=') )
		{
			if ((Tutorial == 1) || (TutorialStage == 0)){
			// Steps of 0.1 while the scale is below 3; the next branch shrinks while it is above
			// 0.2. The tutorial stage advances even when the limit blocks the change.
			if (graphicState.SCALE < 3) {
				updateScale(0.1);
				LogGenerator.log("ScaleUp");
			}

			if ((Tutorial == 0) && (TutorialStage == 0)){
				TutorialStage++;
			}
			}else{
				getMessage();
			}

		}

		if ((key == '-'))
		{
			if ((Tutorial == 1) || (TutorialStage == 1)){
			if (graphicState.SCALE > 0.2) {
				updateScale(-0.1);
				LogGenerator.log("ScaleDown");
			}
			if ((Tutorial == 0) && (TutorialStage == 1)){
				TutorialStage++;
			}
			}else{
				getMessage();
			}
			
		}
		
		if (key == '1') //Tree Layout
		{
			// Switching layout animates a copy of the current tree into the new layout's
			// positions; pressing the key for the current layout only logs.
			if (!(displayMechanism instanceof TreeLayout))
			{
				futureRoot = visRoot.copy();
				displayMechanism = new TreeLayout(futureRoot, this);
				animationRecords = displayMechanism.computeMoves(visRoot, futureRoot, true);
				startAnimation();
			}
			LogGenerator.log("TreeLayout");
		}
		if (key == '2') //Circle Layout
		{
			initFutureTree(visRoot.x, visRoot.y);

			if (!(displayMechanism instanceof CircleLayout))
			{	
				futureRoot = visRoot.copy();
				displayMechanism = new CircleLayout(futureRoot, this);
				animationRecords = displayMechanism.computeMoves(visRoot, futureRoot,true);
				startAnimation();
			}
			LogGenerator.log("CircleLayout");
		}

		if (key == 's')
		{
			// setup runs only on an explicit Yes; No or closing the dialog keeps the current
			// graph.
			int result = JOptionPane.showConfirmDialog(this, "Do you really want to re-initialise?", "Reset", JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				LogGenerator.log("Reset");
				setup();
			}
		}

		if (key == 'p') {
			// get the PDF setup going
			this.whereToSaveNextFrame = JOptionPane.showInputDialog(this, "Please enter the file to save to:", "profiviz-screenshot.pdf");
			// No previous state forces the redraw that writes and ends the PDF.
			previousGraphicState = null;
		}				
		
		// Handled keys change graphicState or start an animation; this redraws when the state
		// changed.
		decideIfRedrawIsNeeded();
	}

	//Tutorial mode uses this array to print information on GUI
	String[] tutorialMessagesWhenWrong = new String[] {
			"Please press '='","Please press '-'","Please press '->'",
			"Please press '<-'","Please drag the mouse to move the graph",
			"Please left click on a node to expand it.",
			"Please right click on a node to aggregate it"
	};
	/**
	 * True from a mouse press until the first movement after it, which the pan update ignores.
	 */
	boolean firstMousePressedInDraw = true;
	/**
	 * File name for the next PDF frame; printTutorialMessage sets it back to null after endRecord.
	 */
	String whereToSaveNextFrame = null;
	/**
	 * Parsed command-line options, set first in main and read in loadTree, displayHint and
	 * printRightTopCorner.
	 */
	public static OptionSet options;

	/**
	 * The array holds one message for each tutorial stage 0 to 6, indexed by TutorialStage.
	 */
	public void getMessage() {
		//Send the corresponding message to GUI
		JOptionPane.showMessageDialog(this,tutorialMessagesWhenWrong[TutorialStage]);
	}

	/**
	 * Builds the target tree for a click on one node. Returns 0 without animating when an
	 * aggregation would be ambiguous, else 1 after the animation has started.
	 */
	private int onClickChangeAnimation(VisNode expandNode,boolean moveUp) {
		getSpecialBranches(expandNode);
		// The set is replaced before tree2StringBranches adds to it, so it holds only the indices
		// of leaf lists passing through the clicked node.
		specialBranchIndices = new TreeSet<Integer>();

		ArrayList<ArrayList<String>> branchNodeString = new ArrayList<ArrayList<String>>();
		branchNodeString.addAll(tree2StringBranches(visRoot,expandNode));
		
		// For aggregation, siblings with the same name after truncateLowLevels(name, 0, 1) join
		// the candidate lists; a sibling whose truncated name is the clicked one's or has it as a
		// dotted prefix, without being equal, makes the result ambiguous, and 0 is returned.
		if(moveUp){
			VisNode parentNode = expandNode.parent;

			//if parentNode == null; this should be the root node
			if(parentNode!=null){
				for(VisNode childNode: parentNode.children){
					if(childNode!=expandNode){
						String cutChildNode = dataProcessor.truncateLowLevels(childNode.packageName, 0, 1);
						String cutExpandNode = dataProcessor.truncateLowLevels(expandNode.packageName, 0, 1);
						//if the children and the expand node has the same direct parent
						if(cutChildNode.equals(cutExpandNode)){
							branchNodeString.addAll(tree2StringBranches(visRoot,childNode));
						}else if(specialMatches(cutExpandNode,cutChildNode)){
							return 0;
						}
					}
				}
				
			}
		}


		ArrayList<WeightBranch> newBranches = new ArrayList<WeightBranch>();
		Enumeration<String> e = dataProcessor.rawBranchCount.keys();
		LogGenerator.log( "{ ");
		// rawBranchCount is a Hashtable, so its keys come in hash order; each key names one raw
		// branch and its weight.
		while(e.hasMoreElements()){
			String key = e.nextElement();
			ArrayList<String> branchString = dataProcessor.rawBranches.get(key);
			int value = dataProcessor.rawBranchCount.get(key);//the weight

			ArrayList<String> matchBranch = null;
			int matchIndex = -1;

			ArrayList<ArrayList<String>> branchList = new ArrayList<ArrayList<String>>();
			ArrayList<Integer> indexList = new ArrayList<Integer>();
			ArrayList<ArrayList<String>> branchList2 = new ArrayList<ArrayList<String>>();
			ArrayList<Integer> indexList2 = new ArrayList<Integer>();
			boolean exact = false;
			// branchPatternMatches returns 1 for an exact match and 2 for a partial one; indices
			// are kept so the chosen match can be checked against specialBranchIndices.
			for(int i=0;i<branchNodeString.size();i++){
				ArrayList<String> candidateBranch = branchNodeString.get(i);
				//matching; branchString and candidateBranch
				int rs = branchPatternMatches(candidateBranch,branchString);//if rs == 1 -> getting an exact match, if rs ==2, the matching is not exact. if rs == 0, no match
				
				if (rs == 1){
					branchList.add(candidateBranch);
					indexList.add(i);
					exact = true;
				}
				if (rs == 2){
					branchList2.add(candidateBranch);
					indexList2.add(i);
				}
			}

			int minIndex;
			// Exact matches win over partial ones, and among them the one with the fewest name
			// levels. Each raw branch must match some candidate, since get(0) on an empty list
			// throws IndexOutOfBoundsException.
			if (!exact){
				minIndex = mostAbstractMatch(branchList2);
				matchBranch = branchList2.get(minIndex);
				matchIndex = indexList2.get(minIndex);
			}else{
				minIndex = mostAbstractMatch(branchList);
				matchBranch = branchList.get(minIndex);
				matchIndex = indexList.get(minIndex);

			}

			//if the new branch is one of the special branches
			if(specialBranchIndices.contains(matchIndex)){
				//need further process with the special one; this method will return the new branch at that special point
				ArrayList<String> specialNewBranch = getNewSpecialBranch(matchBranch,branchString,moveUp);
				newBranches.add(new WeightBranch(specialNewBranch,value));
				LogGenerator.log("Trace : " + key + " " + specialNewBranch);
			}
			//other branches that have no effect on the new graph
			else{
				ArrayList<String> newBranch = updateBranchWithoutChange(branchString,matchBranch);
				newBranches.add(new WeightBranch(newBranch,value));
				LogGenerator.log("Trace : " + key + " " + newBranch);
			}
		}
		LogGenerator.log( "} ");


		//construct future Root here is a new Tree with only the branch information
		initFutureTree(visRoot.x, visRoot.y);//adding future visRoot element
		// futureRoot is reset first so it holds only the rewritten branches; computeMoves then
		// pairs the current and the target tree for the animation.
		dataProcessor.constructSpecialBranchTree(futureRoot, newBranches);
		//given future tree which only contains special branches
		//and the current visRoot tree
		animationRecords = displayMechanism.computeMoves(visRoot, futureRoot,moveUp);
		startAnimation();
		return 1;
	}


	/**
	 * Returns the index of the branch with the lowest abstractCount; ties keep the earlier index,
	 * and an empty list gives 0.
	 */
	public int mostAbstractMatch(ArrayList<ArrayList<String>> rs) {
		int min = Integer.MAX_VALUE;
		int minIndex = 0;
		for(int k=0;k<rs.size();k++){
			ArrayList<String> aBranch = rs.get(k);
			int count = abstractCount(aBranch);
			if(count<min){
				min = count;
				minIndex = k;
			}
		}
		return minIndex;
	}

	/**
	 * Sums the dot-separated levels of every name; ["a.b.c", "a"] gives 3 + 1 = 4.
	 */
	public int abstractCount(ArrayList<String> aBranch) {
		int sum = 0;
		for(int i=0;i<aBranch.size();i++){
			String node = aBranch.get(i);
			StringTokenizer fullNameTokenizer = new StringTokenizer(node, ".");
			int nameLength = fullNameTokenizer.countTokens();
			sum+=nameLength;
		}
		return sum;
	}

	//candidateBranch and branchString needs to trace all the way down
	//return 2 if NOT an exact match but is a possible match(all letters matches but the candidateBranch is a shorter branch); return 1 if getting an exact match; return 0 if no match
	public int branchPatternMatches(ArrayList<String> candidateBranch, ArrayList<String> branchString) {
		// Both lists are leaf-first, so the walk starts at their root ends. A candidate name may
		// cover several consecutive raw names: j moves on each match, and i moves only after a
		// mismatch that follows a match.
		int i = candidateBranch.size()-1;
		int j = branchString.size()-1;

		//patternFound false means no matching until now; patternFound = true means already matching up until now;
		boolean patternFound = false;

		while(i>=0 && j>=0){
			//inner loop to decide patterns. if match patternFound = true
			String nodeCB = candidateBranch.get(i);
			String nodeBS = branchString.get(j);

			// For candidate ["x.y", "a"] and raw ["x.y.z", "a.b"]: "a" covers "a.b", then fails on
			// "x.y.z" so i moves to "x.y", which covers "x.y.z"; the walk ends with i == 0 and j <
			// 0, so the result is 1.
			if(specialMatches(nodeCB,nodeBS)){
				patternFound = true;
				j--;
				continue;
			}
			//if the child cannot be matched to the parent, need to quit the search
			if(!patternFound){
				return 0;
			}
			//when the pattern is found and the ith letter does not match, patternFound become false
			patternFound = false;
			//Do not advance j pointer
			i--;
		}
		//when searching branch finish, we should be at the root node
		if(i==0 && j<0){
			return 1;
		}
		if(i<0 && j>=0){
			return 0;
		}
		return 2;
	}

	//get string form of branches
	//the indices of branches passing through specialNode are recorded in specialBranchIndices
	public ArrayList<ArrayList<String>> tree2StringBranches(VisNode topNode, VisNode specialNode){
		ArrayList<VisNode> leafNodes = new ArrayList<VisNode>();
		recursiveGetLeafNodes(topNode,leafNodes);
		ArrayList<ArrayList<String>> branchNodeString = new ArrayList<ArrayList<String>>();
		
		for(int i=0;i<leafNodes.size();i++){
			VisNode leafNode = leafNodes.get(i);

			VisNode node = leafNode;
			ArrayList<String> list = new ArrayList<String>();
			boolean specialNodeFound = false;
			//stop before the topNode
			while(node.parent!=null){
				if (node == specialNode){
					specialNodeFound = true;
				}
				list.add(node.packageName);
				node = node.parent;
			}
			if(specialNodeFound){
				specialBranchIndices.add(i);
			}
			branchNodeString.add(list);
		}

		return branchNodeString;

	}

	/**
	 * True when both names are equal or longShort begins with shortString followed by a dot: "a.b"
	 * matches "a.b.c" but not "a.bc", and a longer first argument never matches.
	 */
	public boolean specialMatches(String shortString, String longString) {
		if (shortString.length()>longString.length()){
			return false;
		}else if(shortString.length() == longString.length()){
			return longString.equals(shortString);
		}else{
			//when the parent is shorter
			boolean firstPart = longString.substring(0,shortString.length()).equals(shortString);
			boolean secondPart = (longString.charAt(shortString.length()) == '.');
			if (firstPart && secondPart){
				return true;
			}else{
				return false;
			}
		}
	}

	//traces back to the calling node
	private ArrayList<String> getNewSpecialBranch(
			ArrayList<String> candidateBranch, ArrayList<String> branchString, boolean moveUp) {

		ArrayList<String> newBranch = new ArrayList<String>();

		int i = candidateBranch.size()-1;
		int j = branchString.size()-1;

		boolean patternFound = false;

		String aNodePkg = null;

		while(i>=0 && j>=0){
			//inner loop to decide patterns. if match patternFound = true
			String nodeCB = candidateBranch.get(i);
			String nodeBS = branchString.get(j);

			if(specialMatches(nodeCB,nodeBS)){
				patternFound = true;

				if((i==candidateBranch.size()-clickedNodeIndex) && patternFound){
					//found the special node
					if(!moveUp){
						StringTokenizer aNodePkgTokenizer = new StringTokenizer(nodeCB, ".");
						int count = aNodePkgTokenizer.countTokens()+1;
						//take one level more of the nodeBS name than nodeCB has
						StringTokenizer fullNameTokenizer = new StringTokenizer(nodeBS, ".");
						String fullName = "";
						for (int k = 0; k < count-1; k++) {
							String lowLevel = fullNameTokenizer.nextToken();
							fullName += lowLevel+ ".";
						}
						String highLevel = fullNameTokenizer.nextToken(); 
						fullName += highLevel;

						if(aNodePkg==null){
							aNodePkg = fullName;
							newBranch.add(fullName);
						}
						if(!aNodePkg.equals(fullName)){
							aNodePkg = fullName;
							newBranch.add(fullName);
						}
					}else{
						StringTokenizer aNodePkgTokenizer = new StringTokenizer(nodeCB, ".");
						int count = aNodePkgTokenizer.countTokens()-1;
						//get a part of the nodeCB name
						StringTokenizer fullNameTokenizer = new StringTokenizer(nodeCB, ".");
						String fullName = "";
						for (int k = 0; k < count-1; k++) {
							String lowLevel = fullNameTokenizer.nextToken();
							fullName += lowLevel+ ".";
						}
						String highLevel = fullNameTokenizer.nextToken(); 
						fullName += highLevel;

						if(aNodePkg==null){
							aNodePkg = fullName;
							newBranch.add(fullName);
						}
						if(!aNodePkg.equals(fullName)){
							aNodePkg = fullName;
							newBranch.add(fullName);
						}
					}
				}
				else if(j==0 && patternFound){
					if(moveUp){
						if (aNodePkg==null){
							aNodePkg = nodeCB;
							newBranch.add(nodeCB);
						}
						//only allow the parent to be put in
						else if(!specialMatches(aNodePkg,nodeCB)){
							aNodePkg = nodeCB;
							newBranch.add(nodeCB);
						}
					}else{
						aNodePkg = nodeCB;
						newBranch.add(nodeCB);
					}
				}
				j--;
				continue;
			}
			//if the child cannot be matched to the parent, need to quit the search
			if(!patternFound){
				return null;
			}
			patternFound = false;


			//when the pattern is found and the ith letter does not match, patternFound become false
			//Do not advance j pointer
			if(i!=candidateBranch.size()-clickedNodeIndex){//not special case
				patternFound = false;

				//don't add the same prefix more than once
				if(moveUp){
					if (aNodePkg==null){
						aNodePkg = nodeCB;
						newBranch.add(nodeCB);
					}
					else if(!specialMatches(aNodePkg,nodeCB)){
						aNodePkg = nodeCB;
						newBranch.add(nodeCB);
					}
				}else{
					aNodePkg = nodeCB;
					newBranch.add(nodeCB);
					
				}
			}
			i--;
		}

		return newBranch;
	}




	//init specialBranches and clickedNodeIndex.
	private void getSpecialBranches(VisNode expandNode){
		// The one-argument tree2StringBranches records no indices; the loop below counts parent
		// steps, so for root → A → B a click on B gives 2.
		specialBranches = tree2StringBranches(expandNode);
		VisNode node = expandNode;
		
		int count = 0;
		//stop before the top node
		while(node.parent!=null){
			count++;
			node = node.parent;
		}
		clickedNodeIndex = count;
	}

	/**
	 * Like onClickChangeAnimation but for every branch at once: moveUp, which the key handler sets
	 * first, picks updateBranchUp for aggregation or updateBranchDown for expansion, and there is
	 * no special node and no ambiguity check.
	 */
	private void wholeAnimation() {

		initFutureTree(visRoot.x, visRoot.y);
		
		if (this.moveUp) {
			ArrayList<ArrayList<String>> branchNodeString = tree2StringBranches(visRoot);

			ArrayList<WeightBranch> newBranches = new ArrayList<WeightBranch>();

			Enumeration<String> e = dataProcessor.rawBranchCount.keys();
			
			LogGenerator.log( "{ ");
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				ArrayList<String> branchString = dataProcessor.rawBranches.get(key);
				int value = dataProcessor.rawBranchCount.get(key);//the weight

				ArrayList<String> matchBranch = null;
				ArrayList<ArrayList<String>> branchList = new ArrayList<ArrayList<String>>();
				ArrayList<ArrayList<String>> branchList2 = new ArrayList<ArrayList<String>>();

				boolean exact = false;
				for (int i = 0; i < branchNodeString.size(); i++) {
					ArrayList<String> candidateBranch = branchNodeString.get(i);
					//matching; branchString and candidateBranch
					int rs = branchPatternMatches(candidateBranch, branchString);//if rs == 1 -> getting an exact match, if rs ==2, the matching is not exact. if rs == 0, no match

					if (rs == 1) {//exact match
						branchList.add(candidateBranch);
						exact = true;
					}
					if (rs == 2) {//Not exactly matching (partially matching)
						branchList2.add(candidateBranch);
					}
				}

				// The same choice as for a single click: exact matches first, then the fewest name
				// levels.
				if (!exact) {//The most abstract match it selected
					int minIndex = mostAbstractMatch(branchList2);
					matchBranch = branchList2.get(minIndex);
				} else {
					int minIndex = mostAbstractMatch(branchList);
					matchBranch = branchList.get(minIndex);
				}

				ArrayList<String> newBranch = updateBranchUp(branchString, matchBranch);
				newBranches.add(new WeightBranch(newBranch, value));
				LogGenerator.log("Trace : " + key + " " + newBranch);
			}
			LogGenerator.log( "} ");

			//constructing future tree with new graphic info
			dataProcessor.constructSpecialBranchTree(futureRoot, newBranches);
		} else {//Expand
			ArrayList<ArrayList<String>> branchNodeString = tree2StringBranches(visRoot);

			ArrayList<WeightBranch> newBranches = new ArrayList<WeightBranch>();
			Enumeration<String> e = dataProcessor.rawBranchCount.keys();
			LogGenerator.log( "{ ");
			//e just store a collection of branch strings
			while (e.hasMoreElements()) {
				String key = e.nextElement();
				ArrayList<String> branchString = dataProcessor.rawBranches.get(key);
				int value = dataProcessor.rawBranchCount.get(key);//the weight

				ArrayList<String> matchBranch = null;

				ArrayList<ArrayList<String>> branchList = new ArrayList<ArrayList<String>>();
				ArrayList<ArrayList<String>> branchList2 = new ArrayList<ArrayList<String>>();
				boolean exact = false;

				//each element is a trace back to the top level
				for (int i = 0; i < branchNodeString.size(); i++) {
					ArrayList<String> candidateBranch = branchNodeString.get(i);
					//matching; branchString and candidateBranch
					int rs = branchPatternMatches(candidateBranch, branchString);//if rs == 1 -> getting an exact match, if rs ==2, the matching is not exact. if rs == 0, no match

					if (rs == 1) {//exactly matching
						branchList.add(candidateBranch);
						exact = true;
					}
					if (rs == 2) {//Not exactly matching (partially matching)
						branchList2.add(candidateBranch);
					}
				}
				//prioritize on the most abstract expression in any branches
				int minIndex;
				if (!exact) {
					minIndex = mostAbstractMatch(branchList2);
					matchBranch = branchList2.get(minIndex);
				} else {
					minIndex = mostAbstractMatch(branchList);
					matchBranch = branchList.get(minIndex);
				}

				ArrayList<String> newBranch = updateBranchDown(branchString, matchBranch);
				newBranches.add(new WeightBranch(newBranch, value));
				LogGenerator.log("Trace : " + key + " " + newBranch);
			}
			LogGenerator.log("} ");
			dataProcessor.constructSpecialBranchTree(futureRoot, newBranches);
		}


		//constructing transition animation
		animationRecords = displayMechanism.computeMoves(visRoot, futureRoot, moveUp);
		startAnimation();
	}

	/**
	 * Walks the raw branch (i) and its matched candidate (j) from their root ends, building a
	 * root-first list. Where a multi-level candidate name covers a raw name, skipLevel is the raw
	 * level count minus one less than the candidate's; raw a.b.c.d under candidate a.b.c gives 4 -
	 * (3 - 1) = 2. Single-level candidate names are kept, and raw names left after the candidate
	 * runs out are dropped.
	 */
	public ArrayList<String> updateBranchUp(ArrayList<String> branchString,
			ArrayList<String> matchBranch) {

		int i = branchString.size()-1;
		int j = matchBranch.size()-1;

		//each as a list to handle
		ArrayList<String> aggregatedStringList = new ArrayList<String>();

		while(i>=0 && j>=0){
			String mBranchPart = matchBranch.get(j);
			String branchPart = branchString.get(i);

			if(specialMatches(mBranchPart,branchPart)){
				StringTokenizer mBranchPartTokenizer = new StringTokenizer(mBranchPart, ".");
				int matchBranchPartLevelCount = mBranchPartTokenizer.countTokens();

				StringTokenizer branchPartTokenizer = new StringTokenizer(branchPart, ".");
				int branchPartLevelCount = branchPartTokenizer.countTokens();

				int skipLevel = branchPartLevelCount-(matchBranchPartLevelCount-1);

				String lastElement = null;
				if(aggregatedStringList.size()>0){
					lastElement = aggregatedStringList.get(aggregatedStringList.size()-1);
				}
				if(matchBranchPartLevelCount>1){
					StringTokenizer lastElementTokenizer = null;
					int lastElementLevelCount = -1;
					String truncatedLastElement = null;
					if(lastElement!=null){
						lastElementTokenizer = new StringTokenizer(lastElement, ".");
						lastElementLevelCount = lastElementTokenizer.countTokens();
						truncatedLastElement = dataProcessor.truncateLowLevels(lastElement, 0, 1);
					}

					String truncatedBranchPart = dataProcessor.truncateLowLevels(branchPart, 0, skipLevel);
					//keep the matched name if the previous element already lies below the aggregated name
					if(lastElement!=null && lastElementLevelCount>=matchBranchPartLevelCount && specialMatches(truncatedBranchPart, truncatedLastElement)){
						aggregatedStringList.add(mBranchPart);
					}
					else{
						aggregatedStringList.add(truncatedBranchPart);
					}
				}else{
					aggregatedStringList.add(mBranchPart);
				}
				i--;
				continue;
			}

			j--;
		}

		String trackLastElement = "";
		//newBranch contains no duplicates
		ArrayList<String> newBranch = new ArrayList<String>();
		// Drops an entry when the last kept entry equals it or is its dotted prefix, so ["a",
		// "a.b", "c"] becomes ["a", "c"].
		for (int k = 0; k < aggregatedStringList.size(); k++) {
			//get rid of duplicates
			if (k == 0) {
				trackLastElement = aggregatedStringList.get(k);
				newBranch.add(trackLastElement);
			} else {
				String branchPart = aggregatedStringList.get(k);
				//we want the prefix first and not want the parent following the prefix
				if (!specialMatches(trackLastElement,branchPart)) {
					newBranch.add(aggregatedStringList.get(k));
					trackLastElement = branchPart;
				}
			}
		}
		return newBranch;

	}

	/**
	 * Same walk as updateBranchUp, but skipLevel is the raw level count minus one more than the
	 * candidate's; raw a.b.c.d under candidate a.b gives 4 - 3 = 1. A raw name no deeper than that
	 * keeps the candidate name, and only an entry equal to the last one added is skipped.
	 */
	public ArrayList<String> updateBranchDown(ArrayList<String> branchString,
			ArrayList<String> matchBranch) {

		int i = branchString.size()-1;
		int j = matchBranch.size()-1;

		//each as a list to handle
		ArrayList<String> aggregatedStringList = new ArrayList<String>();

		while(i>=0 && j>=0){
			String mBranchPart = matchBranch.get(j);
			String branchPart = branchString.get(i);

			if(specialMatches(mBranchPart,branchPart)){

				StringTokenizer mBranchPartTokenizer = new StringTokenizer(mBranchPart, ".");
				int matchBranchPartLevelCount = mBranchPartTokenizer.countTokens();

				StringTokenizer branchPartTokenizer = new StringTokenizer(branchPart, ".");
				int branchPartLevelCount = branchPartTokenizer.countTokens();

				int skipLevel = branchPartLevelCount-(matchBranchPartLevelCount+1);

				String lastElement = null;
				if(aggregatedStringList.size()>0){
					lastElement = aggregatedStringList.get(aggregatedStringList.size()-1);
				}
				//if more tokens coming up than the matchBranchPartLevelCount
				if(skipLevel>=0){
					String truncatedBranchPart = dataProcessor.truncateLowLevels(branchPart, 0, skipLevel);
					if(lastElement==null || !lastElement.equals(truncatedBranchPart))
						aggregatedStringList.add(truncatedBranchPart);
				}
				//skipLevel<0 means branchPart cannot be expanded further than mBranchPart
				else{
					//if it is already added, do not add again
					if(lastElement==null || !lastElement.equals(mBranchPart))
						aggregatedStringList.add(mBranchPart);
				}

				i--;
				continue;
			}

			j--;
		}

		return aggregatedStringList;
	}


	//return a new branch built from the names in matchBranch that match branchString
	public ArrayList<String> updateBranchWithoutChange(ArrayList<String> branchString,
			ArrayList<String> matchBranch) {

		int i = branchString.size()-1;
		int j = matchBranch.size()-1;

		//each as a list to handle
		ArrayList<String> aggregatedStringList = new ArrayList<String>();

		// Each candidate name that covers at least one raw name goes into the root-first result
		// once for each run of raw names it covers.
		while(i>=0 && j>=0){
			String mBranchPart = matchBranch.get(j);
			String branchPart = branchString.get(i);

			if(specialMatches(mBranchPart,branchPart)){

				String lastElement = null;
				if(aggregatedStringList.size()>0){
					lastElement = aggregatedStringList.get(aggregatedStringList.size()-1);
				}
				if(lastElement==null || !lastElement.equals(mBranchPart))
					aggregatedStringList.add(mBranchPart);

				i--;
				continue;
			}

			j--;
		}

		return aggregatedStringList;
	}

	/**
	 * Equal only when both paths have the same length and the same package names position by
	 * position.
	 */
	public boolean isIdenticalBranch(ArrayList<VisNode> newPath,
			ArrayList<VisNode> aPath) {
		boolean rs = true;
		if(newPath.size() == aPath.size()){
			for(int k=0;k<newPath.size();k++){
				if(!newPath.get(k).packageName.equals(aPath.get(k).packageName))
					rs = false;
			}
			return rs;
		}else{
			return false;
		}
	}

	/**
	 * These lists are root first (add(0, ...)), unlike tree2StringBranches. Branches passing
	 * through excludedNode are left out entirely.
	 */
	public ArrayList<ArrayList<String>> exclusiveTree2StringBranches(VisNode topNode, VisNode excludedNode){
		ArrayList<VisNode> leafNodes = new ArrayList<VisNode>();
		recursiveGetLeafNodes(topNode,leafNodes);
		ArrayList<ArrayList<String>> branchNodeString = new ArrayList<ArrayList<String>>();

		for(int i=0;i<leafNodes.size();i++){
			boolean ignored= false;
			VisNode leafNode = leafNodes.get(i);

			VisNode node = leafNode;
			ArrayList<String> list = new ArrayList<String>();
			//stop before the topNode
			while(node.parent!=null){
				// A path through the excluded node stops early and is dropped whole, not
				// shortened.
				if (node == excludedNode){
					ignored = true;
					break;
				}

				list.add(0,node.packageName);
				node = node.parent;
			}
			if (!ignored)
				branchNodeString.add(list);
		}

		return branchNodeString;
	}

	/**
	 * Leaf-first name lists, one per leaf under topNode, each ending below the parentless root.
	 */
	public ArrayList<ArrayList<String>> tree2StringBranches(VisNode topNode){
		ArrayList<VisNode> leafNodes = new ArrayList<VisNode>();
		recursiveGetLeafNodes(topNode,leafNodes);
		ArrayList<ArrayList<String>> branchNodeString = new ArrayList<ArrayList<String>>();

		for(int i=0;i<leafNodes.size();i++){
			VisNode leafNode = leafNodes.get(i);

			VisNode node = leafNode;
			ArrayList<String> list = new ArrayList<String>();
			//stop before the topNode
			while(node.parent!=null){
				list.add(node.packageName);
				node = node.parent;
			}
			branchNodeString.add(list);
		}

		return branchNodeString;

	}

	/**
	 * Leaf-first node lists ending with topNode; called with the root, each list runs from a leaf
	 * to that root.
	 */
	public ArrayList<ArrayList<VisNode>> tree2Branches(VisNode topNode){
		ArrayList<VisNode> leafNodes = new ArrayList<VisNode>();
		recursiveGetLeafNodes(topNode,leafNodes);
		ArrayList<ArrayList<VisNode>> branches = new ArrayList<ArrayList<VisNode>>();

		for(int i=0;i<leafNodes.size();i++){
			VisNode leafNode = leafNodes.get(i);

			VisNode node = leafNode;
			ArrayList<VisNode> list = new ArrayList<VisNode>();
			//stop before the root, then append the topNode
			while(node.parent!=null){
				list.add(node);
				node = node.parent;
			}
			list.add(topNode);
			branches.add(list);
		}

		return branches;
	}

	/**
	 * Depth-first in child order; a childless starting node is its own only leaf, so a tree
	 * holding just the root yields one empty name list.
	 */
	private void recursiveGetLeafNodes(VisNode node, ArrayList<VisNode> leaves) {
		if(node.children.size()>0){
			for(VisNode child:node.children){
				recursiveGetLeafNodes(child,leaves);
			}
		}else{
			leaves.add(node);
		}

	}

	/**
	 * Prints the accepted tools and modes and ends the process with status 0.
	 */
	static void printUsageAndExit() {
		System.out.println("Usage: profvis <Tool> <Mode> [hprof-file]\n" +
				"1. <Tool> options: \n" +
				" ProfilingVis \n" +
				" TreeTable \n" +
				"2. <Mode> options: \n" +
				" replay \n" +
				" experiment \n" +
				" debug \n");
		System.exit(0);
	}
	
	/**
	 * Joins the name, the tool and the local year, month, day, hour, minute and second with
	 * underscores; MONTH is zero-based, hence the + 1, and HOUR is on a 12-hour clock.
	 */
	static String getNameOfLogFile(String USERNAME, String TOOL) {
		Calendar calendar = new GregorianCalendar();
		return USERNAME + "_" + TOOL + "_"
				   + calendar.get(Calendar.YEAR) + "_"
				   + (calendar.get(Calendar.MONTH) + 1) + "_"
				   + calendar.get(Calendar.DAY_OF_MONTH) + "_"
				   + calendar.get(Calendar.HOUR) + "_"
				   + calendar.get(Calendar.MINUTE) + "_"
				   + calendar.get(Calendar.SECOND);
	}
	
	public static void main(String[] args) {
		
		options = OptionParser.parseOption(args);
		
		// Any tool other than "treetable" launches this sketch.
		final boolean TOOL_TREETABLE = options.getTool().equals("treetable");
		replayMode = options.getMode().equals("replay");
		experimentMode = options.getMode().equals("experiment");
		ENABLE_LOG = experimentMode;
		debugMode = options.getMode().equals("debug");

		altFormat = options.isAltformat();
		
		span = options.getSpan();
		ProfilingFile = options.getHprofFile();
		
		if(!TOOL_TREETABLE){
			// The replayer is created before the sketch starts and given its file after
			// PApplet.main has been called.
			RobotReplay replay = null;
			if(replayMode){
				replay = new RobotReplay();
			}
			
			if(experimentMode){
				// Cancelling or entering nothing ends the program before any log file or window is
				// created.
				USERNAME = JOptionPane.showInputDialog("Please enter your name: ");

				if(USERNAME == null || USERNAME.equals(""))
					System.exit(0);
				
				USERNAME = getNameOfLogFile(USERNAME, "ProfilingVis");
				
				// The experiment log goes under log/, named by getNameOfLogFile, with logging
				// passed as enabled.
				LogGenerator = new LogGenerator("log/"+USERNAME+".txt",experimentMode);
				
				// YES_OPTION (0) turns the tutorial on; No or closing the dialog leaves it off (1).
				Tutorial = JOptionPane.showConfirmDialog(null, "Would you like to read the tutorial","Tutorial",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ? 0 : 1;
				// "--present" makes Processing run the sketch full screen, which the no-argument
				// constructor matches by using the screen size.
				PApplet.main(new String[] {"--present", "src.GraphicPanel"});
			}
			
			if(debugMode){
				JOptionPane.showMessageDialog(null,"Welcome to ProfiViz\nRunning in debug mode");
				LogGenerator = new LogGenerator("../log/last.txt",false);
				
				// The window option opens an 800 by 500 frame; otherwise the sketch runs full
				// screen.
				if(options.isWindow()){
					
					new FrancoisFrame(800, 500).setVisible(true);
				}
				else {
					PApplet.main(new String[] {"--present", "src.GraphicPanel"});
				}
			}
			
			if(replayMode){
				// The entered name is looked up as log/<name>.txt, the format experiment mode
				// writes.
				String replayName = JOptionPane.showInputDialog("Please input a replay file: ");

				// Replay and debug log to the same file with logging passed as disabled.
				LogGenerator = new LogGenerator("../log/last.txt",false);
				PApplet.main(new String[] {"--present", "src.GraphicPanel"});
				replay.replay("log/"+replayName+".txt");
			}
		}

		else {	
			if(replayMode)
				System.out.println("Replay Mode is not provided for TreeTable");
			
			if(experimentMode){	
				USERNAME = JOptionPane.showInputDialog("Please enter your name: ");

				if(USERNAME == null || USERNAME.equals(""))
					System.exit(0);
				USERNAME = getNameOfLogFile(USERNAME, "TreeTable");
				
				// Creates an empty log file for the tree table; a failure is printed and the table
				// still opens.
				final File logFile = new File("log/"+USERNAME+".txt");
				try {
					logFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				new TreeTable().setVisible(true);
			}
			
			if(debugMode)
				new TreeTable().setVisible(true);
		}
	}

}
