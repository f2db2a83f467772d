/*
 * Holds a branch's string data and its level, plus lists of special-node levels and indices. The
 * lists are stored by reference as passed, not copied.
 */
package src;

import java.util.ArrayList;

public class SpecialBranch{
	  public ArrayList<String> branchData;
	  public int branchLevel;
	  public ArrayList<Integer> specialNodeLevel;
	  public ArrayList<Integer> specialNodeIndex;
	  public SpecialBranch(ArrayList<String> branchData, int branchLevel,  ArrayList<Integer>nodeLevel,  ArrayList<Integer> nodeIndex){
	    this.branchData = branchData;
	    this.branchLevel = branchLevel;
	    this.specialNodeLevel = nodeLevel;
	    this.specialNodeIndex = nodeIndex;
	  }
	}
