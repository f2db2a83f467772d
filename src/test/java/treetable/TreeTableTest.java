/*
 * Checks the tree table tool: row values for a node of the CPU sample, the window's row order by
 * the bar column, the bar for a one-trace profile, and logging of expand and collapse in
 * experiment mode. DataProcessor here is the treetable package's own, built from a file path and a
 * root node it fills.
 */
package treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.netbeans.swing.outline.Outline;

import src.GraphicPanel;
import src.GraphicPanelTest;

public class TreeTableTest {

	@Test
	public void rowsShowShareSamplesAndBar() {
		// The root is given -1 as its profile.
		VisNode root = new VisNode("Root", -1);
		DataProcessor data = new DataProcessor("samples/cpu.hprof.txt", root);
		assertEquals(400, data.Total);
		VisNode main = root.children.get(0);
		assertEquals("altaVan.MiniThreadedProgram.main", main.packageName.trim());
		FileRowModel rows = new FileRowModel(data);
		// 260 of 400 samples is 65.00%, returned as text, as an Integer and as the Float 65 the
		// bar uses.
		assertEquals("65.00%", rows.getValueFor(main, 0));
		assertEquals(260, rows.getValueFor(main, 1));
		assertEquals(65f, rows.getValueFor(main, 2));
	}

	@Test
	public void windowSortsByTheBarColumnDescending() throws Exception {
		// The window is built and read on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			GraphicPanel.ProfilingFile = "samples/cpu.hprof.txt";
			TreeTable window = new TreeTable();
			Outline outline = (Outline) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView();
			assertEquals(2, outline.getRowCount());
			// Outline column 3 is the row model's column 2, since column 0 is the tree; the 65 row
			// comes before the 35 row.
			assertEquals(65f, outline.getValueAt(0, 3));
			assertEquals(35f, outline.getValueAt(1, 3));
			// Preparing the renderer runs the bar drawing code on real data.
			outline.prepareRenderer(outline.getCellRenderer(0, 3), 0, 3);
			window.dispose();
		});
	}

	@Test
	public void oneTraceProfileDrawsItsBar() throws Exception {
		File profile = File.createTempFile("one", ".txt");
		// A minimal profile: one trace of one frame, holding all 5 samples.
		Files.write(profile.toPath(), ("--------\nTRACE 1:\n\ta.B.c(B.java:1)\n"
				+ "CPU SAMPLES BEGIN (total = 5) Thu Dec 17 20:00:00 2026\n"
				+ "rank   self  accum   count trace method\n   1 100.00% 100.00%  5 1 a.B.c\n"
				+ "CPU SAMPLES END").getBytes());
		DataProcessor data = new DataProcessor(profile.getPath(), new VisNode("Root", -1));
		// A single trace with every sample gives maxPercent 1, and the bar renderer is then called
		// with 100.
		assertEquals(1f, data.maxPercent, 0.0001);
		new GraphicBar(data).getTableCellRendererComponent(null, 100f, false, false, 0, 3);
		profile.delete();
	}

	@Test
	public void experimentModeLogsExpandAndCollapse() throws Exception {
		// Only the user name is answered; it goes into the log file's name.
		GraphicPanelTest.answerDialogs("tester");
		SwingUtilities.invokeAndWait(() -> GraphicPanel.main(
				new String[] {"--tool", "treetable", "--mode", "experiment", "samples/cpu.hprof.txt"}));
		File log = new File("log/" + GraphicPanel.USERNAME + ".txt");
		assertTrue(log.getName().startsWith("tester_TreeTable_"));
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames())
				if (frame instanceof TreeTable && frame.isShowing()) {
					Outline outline = (Outline) ((JScrollPane) ((TreeTable) frame).getContentPane().getComponent(0))
							.getViewport().getView();
					// Row 0 is the first node under the hidden root; both log lines give the path
					// from Root, the node's name keeping its leading tab.
					outline.expandPath(outline.getLayoutCache().getPathForRow(0));
					outline.collapsePath(outline.getLayoutCache().getPathForRow(0));
					frame.dispose();
				}
		});
		String logged = new String(Files.readAllBytes(log.toPath()));
		assertTrue(logged.startsWith("Expand [Root, \taltaVan.MiniThreadedProgram.main];Time:"));
		assertTrue(logged.contains("\nCollapse [Root, \taltaVan.MiniThreadedProgram.main];Time:"));
		log.delete();
	}
}
