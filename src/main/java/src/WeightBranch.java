/*
 * Pairs a branch, held as a list of strings, with an integer weight.
 */
package src;

import java.util.ArrayList;

public class WeightBranch{
	public ArrayList<String> branch;
	public int weight;
	public WeightBranch(ArrayList<String> branch, int weight){
		this.branch = branch;
		this.weight = weight;
	}
}
