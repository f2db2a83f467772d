/*
 * Opens the application frame, and the applet through its host, with sample profiles, then drives
 * the control panel and checks that the graph panel's total, pan position and detail level follow.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import applethost.AppletHost;

public class ApplicationFrameTest {

	/**
	 * Sends a left-button press straight to the button on the event thread and waits until it is
	 * handled, so state read afterwards already reflects the press.
	 */
	static void press(JButton button) throws Exception {
		SwingUtilities.invokeAndWait(() -> button.dispatchEvent(
				new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void frameShowsTheProfileWithWorkingControlsOnScreen() throws Exception {
		ApplicationFrame.main(new String[] {"samples/memory.hprof.txt"});
		GraphicPanel panel = ExperimentModeTest.findPanel();
		assertEquals(480000, panel.dataProcessor.Total);
		// The control panel is taken as the second child of the panel's grandparent, so this line
		// depends on that container layout.
		ControlPanel controls = (ControlPanel) panel.getParent().getParent().getComponent(1);
		assertTrue(controls.getLocationOnScreen().x + controls.getWidth() <= Toolkit.getDefaultToolkit().getScreenSize().width);

		double x = panel.graphicState.distX, y = panel.graphicState.distY;
		press(controls.upButton);
		assertEquals(y - controls.MOVE_STEP, panel.graphicState.distY, 0.01);
		// One up left distY a step below the start, so two downs are needed to end a step above
		// it; the two rights below work the same way.
		press(controls.downButton);
		press(controls.downButton);
		assertEquals(y + controls.MOVE_STEP, panel.graphicState.distY, 0.01);
		press(controls.leftButton);
		assertEquals(x - controls.MOVE_STEP, panel.graphicState.distX, 0.01);
		press(controls.rightButton);
		press(controls.rightButton);
		assertEquals(x + controls.MOVE_STEP, panel.graphicState.distX, 0.01);

		// The slider is set on the event thread; at level 3 the root's only child is expected to
		// be the Engine class.
		SwingUtilities.invokeAndWait(() -> controls.detailLevelSlider.setValue(3));
		assertEquals(3, panel.TreeLevel);
		assertEquals("[simulation.simulator.Engine]", panel.visRoot.children.toString());
		SwingUtilities.getWindowAncestor(panel).dispose();
	}

	@Test
	public void appletShowsTheProfileItsHostGives() throws Exception {
		AppletHost.main(new String[] {"samples/cpu.hprof.txt"});
		GraphicPanel panel = ExperimentModeTest.findPanel();
		assertEquals(400, panel.dataProcessor.Total);
		assertTrue(panel.getParent().getParent().getComponent(1) instanceof ControlPanel);
		SwingUtilities.getWindowAncestor(panel).dispose();
	}
}
