/*
 * Spring that pulls or pushes its two nodes toward idealLength.
 */
package simulation.universe;

public class Spring {

	public Node node1, node2;
	double idealLength;

	public Spring(Node node1, Node node2, double idealLength) {
		this.node1 = node1;
		this.node2 = node2;
		this.idealLength = idealLength;
	}

	/**
	 * E.g. dx=10, dy=0 and ideal 5 give k=0.5, so the force on node1 is (5,0).
	 */
	public Force getForce() {
		double dx = node2.x - node1.x;
		double dy = node2.y - node1.y;

		double currentLength = Math.sqrt(dx * dx + dy * dy);
		double k = (1 - idealLength / currentLength);
				
		return new Force(dx * k, dy * k);
	}
	
	
	public void computeForce(){
		Force f = this.getForce();
		node1.force.addForce(f);
		// node1 adds f before reverseForce flips that same object for node2.
		node2.force.addForce(f.reverseForce());
	}
	
	


}
