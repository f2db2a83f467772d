package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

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
}
