package treetable;

import static org.junit.Assert.assertEquals;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.netbeans.swing.outline.Outline;

import src.GraphicPanel;

public class TreeTableTest {

	@Test
	public void rowsShowShareSamplesAndBar() {
		VisNode root = new VisNode("Root", -1);
		DataProcessor data = new DataProcessor("samples/cpu.hprof.txt", root);
		assertEquals(400, data.Total);
		VisNode main = root.children.get(0);
		assertEquals("altaVan.MiniThreadedProgram.main", main.packageName.trim());
		FileRowModel rows = new FileRowModel(data);
		assertEquals("65.00%", rows.getValueFor(main, 0));
		assertEquals(260, rows.getValueFor(main, 1));
		assertEquals(65f, rows.getValueFor(main, 2));
	}

	@Test
	public void windowSortsByTheBarColumnDescending() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			GraphicPanel.ProfilingFile = "samples/cpu.hprof.txt";
			TreeTable window = new TreeTable();
			Outline outline = (Outline) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView();
			assertEquals(2, outline.getRowCount());
			assertEquals(65f, outline.getValueAt(0, 3));
			assertEquals(35f, outline.getValueAt(1, 3));
			outline.prepareRenderer(outline.getCellRenderer(0, 3), 0, 3);
			window.dispose();
		});
	}
}
