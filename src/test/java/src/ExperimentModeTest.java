package src;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Test;

public class ExperimentModeTest {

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
		while (true) {
			for (Frame frame : Frame.getFrames())
				if (findPanel(frame) != null)
					return findPanel(frame);
			Thread.sleep(50);
		}
	}

	@Test
	public void actionsAreLoggedUnderLogFolderForReplay() throws Exception {
		GraphicPanelTest.answerDialogs("tester", JOptionPane.NO_OPTION);
		GraphicPanel.main(new String[] {"--mode", "experiment", "samples/cpu.hprof.txt"});
		GraphicPanel panel = findPanel();
		GraphicPanelTest.press(panel, '=', 0);
		File log = new File("log/" + GraphicPanel.USERNAME + ".txt");
		assertTrue(log.getName().startsWith("tester_ProfilingVis_"));
		assertTrue(new String(Files.readAllBytes(log.toPath())).startsWith("ScaleUp;Time:"));
		log.delete();
		panel.frame.dispose();
	}
}
