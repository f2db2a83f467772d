/*
 * Point mass whose position moves straight by force times timeStep; force must be set before
 * applyForce runs.
 */
package simulation.universe;

public class Node {

	public double x, y;
	public Force force = null;

	public Node(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void applyForce(double timeStep) {
		this.x += force.x * timeStep;
		this.y += force.y * timeStep;
	}

}
