package treetable;

import java.awt.Color;

import javax.swing.plaf.basic.BasicProgressBarUI;

//Just use black for the monochrome selection display
class MyProgressBarUI extends BasicProgressBarUI {

	/**
	 * Text stays black over the filled and unfilled parts alike.
	 */
	@Override
	protected Color getSelectionForeground() {
		return Color.black;
	}

	@Override
	protected Color getSelectionBackground() {
		return Color.black;
	}
}
