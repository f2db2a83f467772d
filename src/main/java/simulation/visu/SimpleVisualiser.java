/*
 * Processing sketch that fills the screen, draws a 200-node Engine each frame as 60-pixel circles,
 * advances it by 0.02 and exits after 300 frames.
 */
package simulation.visu;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;

import processing.core.PApplet;

import simulation.simulator.Engine;
import simulation.universe.Node;

public class SimpleVisualiser extends PApplet {
	Engine myEngine;
	int count = 300;
	
	@Override
	public void setup() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int width = (int) d.getWidth();
		int height = (int) d.getHeight();

		this.noStroke();
		size(width, height);

		myEngine = new Engine(200, width, height);
	}

	@Override
	public void draw() {
		background(60);
		
		int c = 0;
		for (Iterator<Node> iterator = myEngine.getNodeIterator(); iterator.hasNext();) {
			c++;
			// Colour follows the node's place in the iteration, e.g. c=1 gives (1, 129, 254) at
			// alpha 192.
			fill(c%256, (c+128)%256, (255-c%256), 192);
			Node node = iterator.next();
			ellipse((float) node.x, (float) node.y, 60, 60);
		}

		// Stepping after drawing means the first frame shows the starting positions.
		myEngine.updateSimulationStep(0.02);
		
		count--;
		if (count<=0)
			exit();
	}

	public static void main(String[] args) {
		PApplet.main (new String[]{"--present", "simulation.visu.SimpleVisualiser" });
	}
}
