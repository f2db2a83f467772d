/*
 * Supplies the tree column's label, icon and tooltip for each VisNode, taking percentages from the
 * DataProcessor's Total.
 */
package treetable;

import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

import org.netbeans.swing.outline.RenderDataProvider;

class RenderData implements RenderDataProvider {

	public RenderData(DataProcessor dataProcessor) {
		this.dataProcessor = dataProcessor;

	}

	public Color getBackground(Object o) {
		return null;
	}

	public String getDisplayName(Object o) {

		VisNode node = (VisNode) o;
		return node.packageName;
	}

	public Color getForeground(Object o) {
		return null;
	}

	/**
	 * Nodes without children get the leaf icon, and all others get the folder icon.
	 */
	public Icon getIcon(Object o) {
		VisNode node = (VisNode) o;
		if (node.children.size() == 0)
			return new MetalIconFactory.TreeLeafIcon();
		else
			return new MetalIconFactory.TreeFolderIcon();

	}

	public String getTooltipText(Object o) {
		VisNode node = (VisNode) o;

		// For example, profile 37 with Total 200 gives 18.50, shown as "name (18.50%)".
		float percent = ((float) node.profile) / this.dataProcessor.Total * 100;
		DecimalFormat two = new DecimalFormat("##0.00");
		String result = two.format(percent);
		return (node.packageName + " (" + result + "%)");
	}

	public boolean isHtmlDisplayName(Object o) {
		return false;
	}

	DataProcessor dataProcessor;
}
