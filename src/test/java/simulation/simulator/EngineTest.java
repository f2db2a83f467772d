package simulation.simulator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import simulation.universe.Node;

public class EngineTest {

	@Test
	public void aStretchedSpringPullsItsNodesTogether() {
		// Two nodes over a width of 100: one spring of ideal length 50, here stretched to 100.
		Engine engine = new Engine(2, 100f, 100f);
		Node a = engine.nodeSet.get(0), b = engine.nodeSet.get(1);
		a.x = 0; a.y = 0;
		b.x = 100; b.y = 0;
		engine.updateSimulationStep(0.1);
		assertEquals(5, a.x, 1e-9);
		assertEquals(95, b.x, 1e-9);
		assertEquals(0, a.y, 1e-9);
	}
}
