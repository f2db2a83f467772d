/*
 * Drives the graph panel directly: it sets the key and mouse fields the panel reads, calls its
 * handlers, waits for any animation to end, and compares the shown tree as a bracketed string of
 * package names. Helpers open a frame, answer dialogs on a separate thread and find nodes by name.
 * Tests cover the tree and circle layouts, expanding, aggregating and resetting, click logging,
 * zoom limits, weight text, PDF output, icon drawing, a scroll bar and the alternative label
 * colour.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphicPanelTest {

	/** Starts the panel as debug mode's --window does, with the log off, and waits for its first frame. */
	static GraphicPanel open(String... args) throws Exception {
		// Options live in static fields, so each call replaces whatever an earlier test left
		// there.
		GraphicPanel.options = OptionParser.parseOption(args);
		GraphicPanel.altFormat = GraphicPanel.options.isAltformat();
		GraphicPanel.span = GraphicPanel.options.getSpan();
		GraphicPanel.ProfilingFile = GraphicPanel.options.getHprofFile();
		GraphicPanel.LogGenerator = new LogGenerator("log/last.txt", false);
		FrancoisFrame frame = new FrancoisFrame(800, 500);
		frame.setVisible(true);
		// Polls with no time limit until the panel has counted two frames.
		while (frame.myGraphicPan.frameCount < 2)
			Thread.sleep(20);
		return frame.myGraphicPan;
	}

	/**
	 * Answers the next dialogs in turn, as a user would: text for an input, an Integer option for
	 * a confirm. Returns the messages the dialogs showed.
	 */
	public static List<Object> answerDialogs(final Object... answers) {
		// Synchronized because the dialog thread adds to it while the test thread may read it.
		final List<Object> messages = Collections.synchronizedList(new ArrayList<Object>());
		new Thread(() -> {
			JOptionPane last = null;
			for (Object answer : answers) {
				JOptionPane pane = null;
				// A pane equal to the last one answered may still be closing, so polling goes on
				// until a new dialog shows; without this check one dialog could take two answers.
				while (pane == null || pane == last) {
					pane = null;
					for (Window window : Window.getWindows())
						if (window instanceof JDialog && window.isShowing()
								&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
							pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					// An interrupt ends the thread, leaving the remaining answers unused.
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
				// last remembers this pane for the next round; answered is a final copy for the
				// lambda.
				final JOptionPane answered = last = pane;
				messages.add(pane.getMessage());
				// Values are set on the event thread: a String is typed into the input and
				// confirmed with OK, any other answer is given as the pane's value, closing a
				// confirm dialog with that option.
				SwingUtilities.invokeLater(() -> {
					if (answer instanceof String) answered.setInputValue(answer);
					answered.setValue(answer instanceof String ? JOptionPane.OK_OPTION : answer);
				});
			}
		}).start();
		return messages;
	}

	static void awaitAnimation(GraphicPanel panel) throws Exception {
		// Polls while animationLock is set, with no time limit.
		while (panel.animationLock)
			Thread.sleep(20);
	}

	static void press(GraphicPanel panel, char key, int keyCode) throws Exception {
		// Each press then waits for any animation it started, so the next step sees the settled
		// graph.
		panel.key = key;
		panel.keyCode = keyCode;
		panel.keyPressed();
		awaitAnimation(panel);
	}

	static void expandAll(GraphicPanel panel) throws Exception {
		// A key of 0xffff makes the panel read keyCode: RIGHT expands every shown node here, and
		// LEFT in aggregateAll aggregates them.
		press(panel, (char) 0xffff, GraphicPanel.RIGHT);
	}

	static void aggregateAll(GraphicPanel panel) throws Exception {
		press(panel, (char) 0xffff, GraphicPanel.LEFT);
	}

	/** Puts the mouse on the shown node of that name, where the panel would see it, with that button down. */
	static void aim(GraphicPanel panel, String name, int button) {
		VisNode node = find(panel.visRoot, name);
		// Screen position is node position plus pan offset plus half the panel size: a node at
		// (10, -20) with no pan in an 800 by 500 panel puts the mouse at (410, 230).
		panel.mouseX = (int) node.x + (int) panel.graphicState.distX + panel.getWidth() / 2;
		panel.mouseY = (int) node.y + (int) panel.graphicState.distY + panel.getHeight() / 2;
		panel.mouseButton = button;
	}

	static void click(GraphicPanel panel, String name, int button) throws Exception {
		aim(panel, name, button);
		// The panel is given only a release, the event these tests treat as a click.
		panel.mouseReleased();
		awaitAnimation(panel);
	}

	static VisNode find(VisNode node, String name) {
		// Depth-first by packageName, returning the first match in child order, or null when none.
		if (node.packageName.equals(name))
			return node;
		VisNode found = null;
		for (VisNode child : node.children)
			if (found == null)
				found = find(child, name);
		return found;
	}

	static String tree(VisNode node) {
		String text = node.packageName;
		for (VisNode child : node.children)
			text += (child == node.children.first() ? "(" : " ") + tree(child);
		return node.children.isEmpty() ? text : text + ")";
	}

	static int depth(VisNode node) {
		// The root, with no parent, has depth 0.
		return node.parent == null ? 0 : 1 + depth(node.parent);
	}

	/**
	 * LEVEL_1 is the CPU sample's tree when opened; LEVEL_2 is the tree after one expand-all.
	 */
	static final String LEVEL_1 = "Null(altaVan(java javax(com java)))";
	static final String LEVEL_2 = "Null(altaVan.MiniThreadedProgram(java.lang javax.crypto(com.sun java.io))"
			+ " altaVan.SleepingThread(java.io java.lang))";

	@Test
	public void layoutsPlaceNodesAndSwitch() throws Exception {
		GraphicPanel panel = open("samples/cpu.hprof.txt");
		panel.key = '1';
		panel.keyPressed();
		assertTrue(panel.displayMechanism instanceof TreeLayout);
		int vSpace = panel.displayMechanism.V_SPACE;
		// Key '1' switches to the tree layout and records node moves whose target y is depth times
		// V_SPACE.
		assertEquals(5, panel.animationRecords.size());
		for (Map.Entry<VisNode, float[]> move : panel.animationRecords.entrySet())
			assertEquals(depth(move.getKey()) * vSpace, move.getValue()[1], 0.01);
		awaitAnimation(panel);

		expandAll(panel);
		assertEquals(LEVEL_2, tree(panel.visRoot));
		// After expanding, the root's children sit one level down, at y equal to V_SPACE.
		for (VisNode child : panel.visRoot.children)
			assertEquals(vSpace, child.y, 0.01);

		press(panel, '2', 0);
		assertTrue(panel.displayMechanism instanceof CircleLayout);
		float radius = ((CircleLayout) panel.displayMechanism).RADIUS;
		VisNode sleeping = find(panel.visRoot, "altaVan.SleepingThread");
		// In the circle layout a node and its first child each lie RADIUS from their parent,
		// within half a pixel.
		for (VisNode node : new VisNode[] {sleeping, sleeping.children.first()})
			assertEquals(radius, Math.hypot(node.x - node.parent.x, node.y - node.parent.y), 0.5);
		panel.frame.dispose();
	}

	@Test
	public void wholeGraphExpandsAggregatesAndResets() throws Exception {
		GraphicPanel panel = open("samples/cpu.hprof.txt");
		assertEquals(LEVEL_1, tree(panel.visRoot));
		expandAll(panel);
		assertEquals(LEVEL_2, tree(panel.visRoot));
		expandAll(panel);
		String level3 = tree(panel.visRoot);
		assertTrue(level3, level3.startsWith("Null(altaVan.MiniThreadedProgram.main(altaVan.MiniThreadedProgram.startProgram("));
		aggregateAll(panel);
		assertEquals(LEVEL_2, tree(panel.visRoot));
		expandAll(panel);
		// 's' asks for confirmation; the YES answer lets it reset the graph to LEVEL_1.
		answerDialogs(JOptionPane.YES_OPTION);
		press(panel, 's', 0);
		assertEquals(LEVEL_1, tree(panel.visRoot));
		panel.frame.dispose();
	}

	@Test
	public void clickedNodeExpandsAggregatesAndIsLogged() throws Exception {
		GraphicPanel panel = open("samples/cpu.hprof.txt");
		File log = File.createTempFile("clicks", ".txt");
		GraphicPanel.LogGenerator = new LogGenerator(log.getPath(), true);
		click(panel, "javax", GraphicPanel.LEFT);
		assertEquals("Null(altaVan(java javax.crypto(com java)))", tree(panel.visRoot));
		String logged = new String(Files.readAllBytes(log.toPath()));
		// Profile 235 is the sample count of javax, shown as 58.75% of 400 in the weight text
		// test; Branch is the path from the root with '/' after each name.
		assertTrue(logged, logged.contains(";LeftClick;ClickedNode:javax;Profile:235;Branch:Null/altaVan/javax/;Time:"));
		assertTrue(logged, logged.contains("Trace : 300006 [altaVan, javax.crypto];Time:"));

		// A right click on the child aggregates it back, returning to LEVEL_1.
		click(panel, "javax.crypto", GraphicPanel.RIGHT);
		assertEquals(LEVEL_1, tree(panel.visRoot));
		log.delete();
		panel.frame.dispose();
	}

	@Test
	public void aggregationIsRefusedForTopLevelAndAmbiguousNames() throws Exception {
		GraphicPanel panel = open("samples/cpu.hprof.txt");
		click(panel, "altaVan", GraphicPanel.RIGHT);
		// A top-level package is refused with furtherCompression 2 and the tree left as it was;
		// the field is reset to 0 so the ambiguous-name case below can show its own value, 1.
		assertEquals(2, panel.graphicState.furtherCompression);
		assertEquals(LEVEL_1, tree(panel.visRoot));
		panel.graphicState.furtherCompression = 0;
		expandAll(panel);
		expandAll(panel);
		click(panel, "altaVan.MiniThreadedProgram.startProgram", GraphicPanel.RIGHT);
		assertEquals(1, panel.graphicState.furtherCompression);
		panel.frame.dispose();
	}

	@Test
	public void zoomStaysWithinItsBounds() throws Exception {
		GraphicPanel panel = open("samples/cpu.hprof.txt");
		press(panel, '=', 0);
		// The zoom applies to both the state and the layout; 30 more presses stop at 3.0 and 40
		// presses of '-' at 0.2.
		assertEquals(1.3, panel.graphicState.SCALE, 0.001);
		assertEquals(1.3, panel.displayMechanism.Scale, 0.001);
		for (int i = 0; i < 30; i++)
			press(panel, '=', 0);
		assertEquals(3.0, panel.graphicState.SCALE, 0.001);
		for (int i = 0; i < 40; i++)
			press(panel, '-', 0);
		assertEquals(0.2, panel.graphicState.SCALE, 0.001);
		panel.frame.dispose();
	}

	@Test
	public void weightTextGivesShareAndUnit() throws Exception {
		GraphicPanel panel = open("samples/memory.hprof.txt");
		// Name, newline, share with two decimals and weight with grouping: 96,000 of 480,000 bytes
		// is 20.00%; the method node gets "()" after its name while the package does not.
		assertEquals("simulation\n100.00% (480,000 Bytes)", panel.formatWeightInfo(panel.visRoot.children.first()));
		assertEquals("simulation.universe.Force.<init>()\n20.00% (96,000 Bytes)",
				panel.formatWeightInfo(new VisNode("simulation.universe.Force.<init>", 96000)));
		panel.frame.dispose();
		panel = open("samples/cpu.hprof.txt");
		// A CPU profile counts samples instead of bytes: 235 of 400 is 58.75%.
		assertEquals("javax\n58.75% (235 samples)", panel.formatWeightInfo(find(panel.visRoot, "javax")));
		panel.frame.dispose();
	}

	@Test
	public void pKeyWritesTheNextFrameToAPdf() throws Exception {
		GraphicPanel panel = open("samples/cpu.hprof.txt");
		File pdf = File.createTempFile("frame", ".pdf");
		// The save dialog gets the temp path; the panel clears whereToSaveNextFrame after writing,
		// and the file must then start with the PDF header.
		answerDialogs(pdf.getPath());
		press(panel, 'p', 0);
		while (panel.whereToSaveNextFrame != null)
			Thread.sleep(20);
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		pdf.delete();
		panel.frame.dispose();
	}

	@Test
	public void iconIsDrawnOnItsNodeWithoutTheParentMarker() throws Exception {
		GraphicPanel panel = open("samples/cpu.hprof.txt");
		panel.graphFormat.doDrawParentColour = false;
		// A 20 by 20 image filled with one colour replaces the expand icon, so its pixels can be
		// found on screen.
		panel.ExpandImage = panel.createImage(20, 20, GraphicPanel.RGB);
		Arrays.fill(panel.ExpandImage.pixels, 0xffff00ff);
		panel.ExpandImage.updatePixels();
		VisNode node = new VisNode("javax.crypto", 10);
		node.x = 400;
		node.y = 250;
		Display display = panel.displayMechanism;
		// With the identity matrix the node's coordinates are screen pixels.
		panel.resetMatrix();
		display.drawExpandedNode(node, 1, false, false);
		int found = 0;
		for (int x = 0; x < panel.width; x++)
			for (int y = 0; y < panel.height; y++)
				if (panel.get(x, y) == 0xffff00ff) {
					// Every pixel of the icon colour must lie within WIDTH and HEIGHT of the node
					// at (400, 250).
					assertTrue(x + "," + y, Math.abs(x - 400) <= display.WIDTH && Math.abs(y - 250) <= display.HEIGHT);
					found++;
				}
		assertTrue(found > 0);
		panel.frame.dispose();
	}

	@Test
	public void verticalScrollBarFollowsAVerticalDrag() {
		GraphicPanel panel = new GraphicPanel();
		// The bar is built at x 0 and y 0, 20 wide and 400 high, on a panel with no frame.
		VScrollBar bar = new VScrollBar(panel, 0, 0, 20, 400, 1);
		panel.mousePressed = true;
		panel.mouseX = 10;
		panel.mouseY = 250;
		bar.update();
		float before = bar.spos;
		panel.mouseY = 300;
		bar.update();
		// Moving the pressed mouse 50 pixels down moves spos by the same 50.
		assertEquals(50, bar.spos - before, 0.01);
	}

	@Test
	public void altFormatWritesBlackLabelsOnDarkNodes() throws Exception {
		GraphicPanel panel = open("--altformat", "samples/cpu.hprof.txt");
		panel.dataProcessor.colorMap.put("javax", new int[] {0, 0, 90});
		// With altformat and a dark node colour the label fill must be black, color(0).
		panel.displayMechanism.printNodeName(find(panel.visRoot, "javax"), false, 1, false);
		assertEquals(panel.color(0), panel.g.fillColor);
		panel.frame.dispose();
	}
}
