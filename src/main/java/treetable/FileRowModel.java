package treetable;

import java.text.DecimalFormat;

import org.netbeans.swing.outline.RowModel;

/**
 * Read-only columns beside the tree: the node's share of all samples as text, its samples, and
 * the same share as a Float from 0 to 100 for GraphicBar.
 */
class FileRowModel implements RowModel {

	public FileRowModel(DataProcessor dataProcessor) {
		this.dataProcessor = dataProcessor;
	}

	public int getColumnCount() {
		return 3;
	}

	public Object getValueFor(Object o, int column) {
		VisNode node = (VisNode) o;
		float percent = ((float) node.profile) / this.dataProcessor.Total * 100;
		switch (column) {
		case 0:
			return new DecimalFormat("##0.00").format(percent) + "%";
		case 1:
			return Integer.valueOf(node.profile);
		default:
			return Float.valueOf(percent);
		}
	}

	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return String.class;
		case 1:
			return Integer.class;
		default:
			return Float.class;
		}
	}

	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	public void setValueFor(Object node, int column, Object value) {
	}

	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Percent";
		case 1:
			return "Samples";
		default:
			return "Share";
		}
	}

	DataProcessor dataProcessor;
}
