/*
 * Mutable 2D force vector; reverseForce negates this object in place and returns it, not a copy.
 */
package simulation.universe;

public class Force  {
	
	public double x = 0, y = 0;

	public Force() {
	}

	public Force(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Force reverseForce() {
		this.x = -x;
		this.y = -y;
		return this;
	}

	public void addForce(Force f) {
		this.x += f.x;
		this.y += f.y;
	}
}
