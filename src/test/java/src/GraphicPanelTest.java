package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphicPanelTest {

	/** Starts the panel as debug mode's --window does, with the log off. */
	static GraphicPanel open(String... args) throws Exception {
		GraphicPanel.options = OptionParser.parseOption(args);
		GraphicPanel.altFormat = GraphicPanel.options.isAltformat();
		GraphicPanel.span = GraphicPanel.options.getSpan();
		GraphicPanel.ProfilingFile = GraphicPanel.options.getHprofFile();
		GraphicPanel.LogGenerator = new LogGenerator("log/last.txt", false);
		FrancoisFrame frame = new FrancoisFrame(800, 500);
		frame.setVisible(true);
		while (frame.myGraphicPan.displayMechanism == null)
			Thread.sleep(20);
		return frame.myGraphicPan;
	}

	/** Answers the next dialogs in turn, as a user would: text for an input, an Integer option for a confirm. */
	public static void answerDialogs(final Object... answers) {
		new Thread(() -> {
			JOptionPane last = null;
			for (Object answer : answers) {
				JOptionPane pane = null;
				while (pane == null || pane == last) {
					pane = null;
					for (Window window : Window.getWindows())
						if (window instanceof JDialog && window.isShowing()
								&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
							pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
				final JOptionPane answered = last = pane;
				SwingUtilities.invokeLater(() -> {
					if (answer instanceof String) answered.setInputValue(answer);
					answered.setValue(answer instanceof String ? JOptionPane.OK_OPTION : answer);
				});
			}
		}).start();
	}

	static void press(GraphicPanel panel, char key, int keyCode) throws Exception {
		panel.key = key;
		panel.keyCode = keyCode;
		panel.keyPressed();
		while (panel.animationLock)
			Thread.sleep(20);
	}

	static int depth(VisNode node) {
		return node.parent == null ? 0 : 1 + depth(node.parent);
	}

	@Test
	public void treeLayoutMovesEveryNodeOneLevelDownPerDepth() throws Exception {
		GraphicPanel panel = open("samples/cpu.hprof.txt");
		panel.key = '1';
		panel.keyPressed();
		assertTrue(panel.displayMechanism instanceof TreeLayout);
		int vSpace = panel.displayMechanism.V_SPACE;
		assertEquals(5, panel.animationRecords.size());
		for (Map.Entry<VisNode, float[]> move : panel.animationRecords.entrySet())
			assertEquals(depth(move.getKey()) * vSpace, move.getValue()[1], 0.01);
		while (panel.animationLock)
			Thread.sleep(20);

		press(panel, (char) 0xffff, GraphicPanel.RIGHT);
		assertEquals("[altaVan.MiniThreadedProgram, altaVan.SleepingThread]", panel.visRoot.children.toString());
		for (VisNode child : panel.visRoot.children)
			assertEquals(vSpace, child.y, 0.01);
		panel.frame.dispose();
	}

	@Test
	public void altFormatWritesBlackLabelsOnDarkNodes() throws Exception {
		GraphicPanel panel = open("--altformat", "samples/cpu.hprof.txt");
		VisNode javax = null;
		for (VisNode node : panel.visRoot.children.first().children)
			if (node.packageName.equals("javax")) javax = node;
		panel.dataProcessor.colorMap.put("javax", new int[] {0, 0, 90});
		panel.displayMechanism.printNodeName(javax, false, 1, false);
		assertEquals(panel.color(0), panel.g.fillColor);
		panel.frame.dispose();
	}
}
