/*
 * Replays a hand-written log through RobotReplay against an open panel and checks that each action
 * took effect once; action is also called alone with a time earlier than the previous one.
 */
package src;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ReplayModeTest {

	@Test
	public void eachLoggedActionActsOnce() throws Exception {
		GraphicPanel panel = GraphicPanelTest.open("samples/cpu.hprof.txt");
		File log = File.createTempFile("replay", ".txt");
		Files.write(log.toPath(), ("MousePress:10-10;Time:1000\nMouseRelease:10-10;LeftClick;Time:1100\n"
				+ "ScaleUp;Time:2000\nExpand;Time:2300\n").getBytes());
		new RobotReplay().replay(log.getPath());
		// The logged times span 1.3 s; the test sleeps 1.5 s, then waits out any animation before
		// checking.
		Thread.sleep(1500);
		while (panel.animationLock)
			Thread.sleep(20);
		assertEquals(1.3, panel.graphicState.SCALE, 0.001);
		// One ScaleUp gives 1.3 and one Expand shows the root's level-two children.
		assertEquals("[altaVan.MiniThreadedProgram, altaVan.SleepingThread]", panel.visRoot.children.toString());
		log.delete();
		panel.frame.dispose();
	}

	@Test
	public void aTimeBeforeThePreviousOneIsNotWaitedFor() {
		// action returns the line's time, 1000, even though it lies before the previous 2000.
		assertEquals(1000, new RobotReplay().action(2000, "MouseRelease:10-10;LeftClick;Time:1000"));
	}
}
