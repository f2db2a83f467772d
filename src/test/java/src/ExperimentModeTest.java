/*
 * Starts the graph panel in experiment mode and in its tutorial, answering dialogs from a helper
 * thread, and checks that actions go to a per-user log under log/, that closing the tutorial
 * question leaves it off, and that the tutorial moves through its stages only on the expected
 * actions.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

public class ExperimentModeTest {

	/**
	 * Depth-first search of the component tree for a graph panel that is on screen and already has
	 * a display mechanism; a panel not yet set up is passed over.
	 */
	static GraphicPanel findPanel(Container container) {
		for (Component c : container.getComponents()) {
			GraphicPanel found = c instanceof GraphicPanel ? (GraphicPanel) c
					: c instanceof Container ? findPanel((Container) c) : null;
			if (found != null && found.isShowing() && found.displayMechanism != null)
				return found;
		}
		return null;
	}

	/** The graph that PApplet.main opened. */
	static GraphicPanel findPanel() throws Exception {
		// Polls every 50 ms with no time limit, so a test that never opens a panel hangs here.
		while (true) {
			for (Frame frame : Frame.getFrames()) {
				GraphicPanel found = findPanel(frame);
				if (found != null)
					return found;
			}
			Thread.sleep(50);
		}
	}

	@Test
	public void actionsAreLoggedUnderLogFolderForReplay() throws Exception {
		// Answered in order: the user name, then NO_OPTION to the next confirm dialog.
		GraphicPanelTest.answerDialogs("tester", JOptionPane.NO_OPTION);
		GraphicPanel.main(new String[] {"--mode", "experiment", "samples/cpu.hprof.txt"});
		GraphicPanel panel = findPanel();
		GraphicPanelTest.press(panel, '=', 0);
		// The log file is named from USERNAME, which must start with the entered name and the
		// tool, as in tester_ProfilingVis_.
		File log = new File("log/" + GraphicPanel.USERNAME + ".txt");
		assertTrue(log.getName().startsWith("tester_ProfilingVis_"));
		// The '=' press is the first logged action, written as ScaleUp with its time.
		assertTrue(new String(Files.readAllBytes(log.toPath())).startsWith("ScaleUp;Time:"));
		log.delete();
		panel.frame.dispose();
	}

	@Test
	public void closingTheTutorialQuestionLeavesTheTutorialOff() throws Exception {
		GraphicPanelTest.answerDialogs("tester", JOptionPane.CLOSED_OPTION);
		GraphicPanel.main(new String[] {"--mode", "experiment", "samples/cpu.hprof.txt"});
		findPanel().frame.dispose();
		// Tutorial is left at 1, the value the tutorial test below restores when it ends.
		assertEquals(1, GraphicPanel.Tutorial);
	}

	@Test
	public void tutorialWalksItsStagesAndSaysSoOnAWrongAction() throws Exception {
		GraphicPanel panel = GraphicPanelTest.open("samples/cpu.hprof.txt");
		File log = File.createTempFile("tutorial", ".txt");
		GraphicPanel.LogGenerator = new LogGenerator(log.getPath(), true);
		// 0 turns the tutorial on for this panel; the finally puts back 1 so later tests run
		// without it.
		GraphicPanel.Tutorial = 0;
		try {
			// The '-' out of turn brings up a message naming the expected key, and the stage stays
			// at 0.
			List<Object> messages = GraphicPanelTest.answerDialogs(JOptionPane.OK_OPTION);
			GraphicPanelTest.press(panel, '-', 0);
			assertEquals("[Please press '=']", messages.toString());
			assertEquals(0, panel.TutorialStage);
			GraphicPanelTest.press(panel, '=', 0);
			GraphicPanelTest.press(panel, '-', 0);
			// The right key, its opposite, expand all and aggregate all are expected to take the
			// tutorial to stage 4.
			GraphicPanelTest.expandAll(panel);
			GraphicPanelTest.aggregateAll(panel);
			assertEquals(4, panel.TutorialStage);

			// A drag is simulated through the mouse fields and handlers; pmouseX is set to the old
			// mouseX before each move so the handler sees a step of 30.
			panel.mousePressed = true;
			panel.mousePressed();
			for (int i = 0; i < 2; i++) {
				panel.pmouseX = panel.mouseX;
				panel.mouseX += 30;
				panel.mouseDragged();
			}
			panel.mousePressed = false;
			panel.mouseReleased();
			assertEquals(30, panel.graphicState.distX, 0.01);
			assertEquals(5, panel.TutorialStage);

			GraphicPanelTest.click(panel, "altaVan", GraphicPanel.LEFT);
			assertEquals(6, panel.TutorialStage);
			// The answerer starts before the right click so the completion message is caught.
			messages = GraphicPanelTest.answerDialogs(JOptionPane.OK_OPTION);
			GraphicPanelTest.aim(panel, "altaVan.SleepingThread", GraphicPanel.RIGHT);
			panel.mouseReleased();
			// Polls without a limit until the panel reports the finish message shown.
			while (!panel.TutorialFinishDisplayed)
				Thread.sleep(20);
			assertEquals("[You have successfully completed tutorial!]", messages.toString());
			assertEquals(1, GraphicPanel.Tutorial);
			assertFalse(panel.animationLock);
			assertEquals(GraphicPanelTest.LEVEL_1, GraphicPanelTest.tree(panel.visRoot));
			// No Scale entries may reach the log, so the '=' and '-' pressed during the tutorial
			// are expected to go unlogged.
			assertFalse(new String(Files.readAllBytes(log.toPath())).contains("Scale"));
		} finally {
			GraphicPanel.Tutorial = 1;
			log.delete();
			panel.frame.dispose();
		}
	}
}
