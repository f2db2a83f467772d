/*
 * Spring-mass simulation: nodes start at random spots in a simuX by simuY area and springs join
 * them into a tree. Each step resets every node's force, lets each spring add equal and opposite
 * forces to its two ends, then moves every node by force times timeStep.
 */
package simulation.simulator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import simulation.universe.Force;
import simulation.universe.Node;
import simulation.universe.Spring;
import simulation.visu.SimpleVisualiser;

public class Engine {

	List<Node> nodeSet = new Vector<Node>();
	Set<Spring> springSet = new HashSet<Spring>();
	public int numberOfNodes;
	float simuX, simuY, springLenth;

	public Engine(int numberOfNodes, float simuX, float simuY) {
		this.numberOfNodes = numberOfNodes;
		this.simuX = simuX;
		this.simuY = simuY;
		// The ideal spring length is the width split by the node count, e.g. 1200 / 2000 = 0.6.
		this.springLenth = this.simuX / this.numberOfNodes;

		Random rand = new Random();
		for (int i = 0; i < this.numberOfNodes; i++) {
			nodeSet.add(new Node(Math.random() * this.simuX, Math.random() * this.simuY));

			// Each node after the first links to one random earlier node, giving numberOfNodes - 1
			// springs that connect every node.
			if (i > 0)
				springSet.add(new Spring(nodeSet.get(i), nodeSet.get(rand.nextInt(i)), springLenth));
		}
	}

	public Iterator<Node> getNodeIterator() {
		return nodeSet.iterator();
	}

	public void updateSimulationStep(double timeStep) {

		// Forces are reset first, or they would keep adding up from earlier steps.
		for (Node currentNode : nodeSet) {
			currentNode.force = new Force();
		}

		for (Spring currentSpring : springSet) {
			currentSpring.computeForce();
		}

		for (Node currentNode : nodeSet) {
			currentNode.applyForce(timeStep);
		}

	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// /////////// static main to start application ////////////
	public static void main(String[] args) {

		if (args.length > 0 && args[0].equals("-visu"))
			SimpleVisualiser.main(args);

		Engine myEngine = new Engine(2000, 1200f, 800f);

		for (int cont = 0; cont < 3000; cont++)
			myEngine.updateSimulationStep(0.02);

	}

}
