/*
 * Opens a window with a tree table of the profile. The DataProcessor fills the root while it is
 * built, the tree model and row model over that data are merged into an OutlineModel, and the
 * Outline shows it with a bar renderer on column 3 and a right-aligned column 2. Expanding or
 * collapsing a row writes the node path to a per-user log file.
 */
package treetable;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;

import src.GraphicPanel;
import src.LogGenerator;

public class TreeTable extends JFrame implements ListSelectionListener,
		TreeExpansionListener {

	private Outline outline;
	/**
	 * Logs to log/ under a file named after GraphicPanel.USERNAME.
	 */
	LogGenerator logGenerator = new LogGenerator("log/"
			+ GraphicPanel.USERNAME + ".txt", GraphicPanel.ENABLE_LOG);

	public TreeTable() {
		super();
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		getContentPane().setLayout(new BorderLayout());
		// The root is a synthetic holder with profile -1 and is hidden below, so its children form
		// the top rows.
		VisNode root = new VisNode("Root", -1);
		// Built before the models and renderers, because they read its Total and maxPercent and
		// the tree it adds under root.
		DataProcessor d = new DataProcessor(GraphicPanel.ProfilingFile, root);
		FileTreeModel ftm = new FileTreeModel(root);
		FileRowModel frm = new FileRowModel(d);
		OutlineModel mdl = DefaultOutlineModel.createOutlineModel(ftm, frm,
				true);
		mdl.getTreePathSupport().addTreeExpansionListener(this);

		outline = new Outline();
		outline.setRootVisible(false);
		outline.setModel(mdl);
		outline.setRenderDataProvider(new RenderData(d));
		// Initial order is column 3 descending, as the first sort key.
		outline.setColumnSorted(3, false, 1);
		outline.setShowHorizontalLines(true);
		outline.setShowVerticalLines(false);
		outline.getSelectionModel().addListSelectionListener(this);
		outline.getColumnModel().getColumn(3)
				.setCellRenderer(new GraphicBar(d));
		DefaultTableCellRenderer r = new DefaultTableCellRenderer();
		r.setHorizontalAlignment(SwingConstants.RIGHT);
		outline.getColumnModel().getColumn(2).setCellRenderer(r);
		outline.setGridColor(Color.lightGray);

		getContentPane().add(new JScrollPane(outline), BorderLayout.CENTER);

		setBounds(20, 20, 800, 600);
	}

	/**
	 * Selection changes are received but not acted on.
	 */
	public void valueChanged(ListSelectionEvent e) {
	}

	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		// The path prints as node names because VisNode.toString returns packageName.
		logGenerator.log("Expand " + event.getPath());
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
		logGenerator.log("Collapse " + event.getPath());
	}
}
