/*
 * Draws a Float cell as a colored progress bar, handing back the same bar for every cell.
 */
package treetable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class GraphicBar extends DefaultTableCellRenderer {

	/**
	 * Values are scaled by 100 into this range, so a cell of 12.34 fills 1234 of 10000.
	 */
	private final JProgressBar bar = new JProgressBar(0, 10000);
	private DataProcessor dataProcessor;

	public GraphicBar(DataProcessor dataProcessor) {
		setOpaque(true);
		bar.setUI(new MyProgressBarUI());
		bar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		bar.setStringPainted(true);
		this.dataProcessor = dataProcessor;
	}

	/**
	 * Divides value by maxPercent; below 50, r stays 255 and g ramps up, otherwise g stays 255 and
	 * r falls. For example, 30 with maxPercent 1 gives r 255 and g 153, passed as new Color(153,
	 * 255, 0).
	 */
	Color computeColor(float value) {
		int r;
		int g;
		int b = 0;
		float newValue = (value / dataProcessor.maxPercent);
		if (newValue < 50) {
			r = 255;
			g = (int) ((newValue) * 255.0 / 50.0);
		} else {
			g = 255;
			r = (int) ((100 - newValue) * 255.0 / 50.0);
		}

		return new Color(g, r, b);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelect, boolean hasFocus, int row, int column) {
		float newValue = ((Float) value).floatValue();
		bar.setValue((int) (newValue * 100));
		bar.setForeground(computeColor(newValue));
		return bar;
	}
}
