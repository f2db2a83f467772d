package src;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;

public class DataProcessor {
	public String[] file;
	public Hashtable<String, ArrayList<String>> rawBranches =  new Hashtable<String, ArrayList<String>>();//this map maintains the correlations	
	public int Total = 0;
	public Hashtable<String, Integer> rawBranchCount = new Hashtable<String, Integer>();//this map maintains the correlations	

	public int MinTreeLevel = -1;//so far tmp solution for preventing a parent tree from being repeatedly processed and constructed

	public boolean isMemoryProfile = false;
	
	Hashtable<String, int[]> colorMap;
	PackageNode packageTree;
	ColorDistribution colorDistribution;
	
	public DataProcessor(String[] f, double samplingPrecision) {
		file = f;
		
		rawFileProcess(file, samplingPrecision);
		
		
		//optional: may get out away from this data processor since it has nothing to do with data, just a package tree
		colorMap = new Hashtable<String, int[]>();
		packageTree = new PackageNode("Null");
		packageTree.setParent(null);
		colorDistribution = new ColorDistribution();

	} // constructor
	
	private int debugGetCountRawBranchCount(){
		int r = 0;
		for (String key : rawBranchCount.keySet()){
			int b = rawBranchCount.get(key);
			r += b;
		}
		return r;
	}
	
	public void rawFileProcess(String[] file, double samplingPrecision) {
		//gather the traces (fullname of the method -- package structure) and the profiling data
		
	    Random generator = new Random(0);//set a random generator for sampling data down
		
		boolean extractTrace = false, extractProfile = false;
		
		int traceLineStart = -1; //line number of the beginning of the trace
		String traceId = "";
		
		Hashtable<String, ArrayList<String>> traces = new Hashtable<String, ArrayList<String>>();//stores the method names of each trace
		
		for (int i = 0; i < file.length; i++) {
			//find trace part
			if (file[i].contains("--------")){
				extractTrace = true;				
			}			
			// The profile-section header also counts as a trace boundary, so the last trace block
			// gets stored when that section starts.
			if (extractTrace == true && (file[i].contains("TRACE") || 
					file[i].contains("CPU SAMPLES BEGIN") 
					|| file[i].contains("SITES BEGIN"))){
				
				if (traceLineStart == -1) {
					//header, do nothing but get the trace id
					traceLineStart = i + 1; //next line. the beginning of the trace
					StringTokenizer st = new StringTokenizer(file[i]);
					st.nextToken();
					String trId = st.nextToken();
					trId = trId.substring(0, trId.length() - 1);//remove the character : at the end
					traceId = trId;
				}
				else {//encounter the beginning of another trace
					
	
					ArrayList<String> fullMethodNames = new ArrayList<String>();
					// The frame lines of the previous trace are exactly those between its header
					// and the current line.
					for (int j = traceLineStart; j < i; j++) {

						StringTokenizer st = new StringTokenizer(file[j], "(");//get rid of the parameter list of the method
						fullMethodNames.add(st.nextToken().trim());
					}
					
					traces.put(traceId, fullMethodNames);
					
					StringTokenizer st = new StringTokenizer(file[i]);//new trace starts						
					st.nextToken();
					String trId = st.nextToken();
					// The profile header's second token (e.g. SAMPLES) is not a trace id, so
					// traceId is left as is.
					if (!trId.contains("SAMPLE")){
						trId = trId.substring(0, trId.length() - 1);//remove the character : at the end
						traceId = trId;
					}
					
					traceLineStart = i + 1;//prepare a new trace
				}
			}			
			if (file[i].contains("CPU SAMPLES BEGIN")){
				extractProfile = true;	
			}
			if (file[i].contains("SITES BEGIN")){
				extractProfile = true;	
				isMemoryProfile = true;
				System.out.println(file[i]);
			}
			
			//find the profile information part			
			if (extractProfile == true){
				//get profiling data
				if (file[i].contains("CPU") || file[i].contains("rank") || file[i].contains("SITES") || file[i].contains("percent")){
					continue;
				}				
				//format of each line:
				//1 2.27e-03 2.27e-03 19125312 19125312 19125312   840   byte[] joeq.Class.Reflection.java.lang.Class.getMethodFromSignature(String)
				StringTokenizer st = new StringTokenizer(file[i]);
				// For CPU samples the trace id is the 5th field. Memory sites have three more
				// fields after the count, so there the trace id is the 8th field.
				st.nextToken(); st.nextToken(); st.nextToken();//ignore the first 3 fields
				String strCnt = st.nextToken();//read the sampling count at the 4th field
				if (isMemoryProfile){
					st.nextToken(); st.nextToken(); st.nextToken();
				}
				String trId = st.nextToken();//get till the 5th field to get the traceId

				int pd = Integer.parseInt(strCnt);				
				Total += pd;

				if (rawBranchCount.keySet().contains(trId)){// trId in set
					int count = rawBranchCount.get(trId) + pd;
					rawBranchCount.put(trId, count);//add the count to the former one
				}
				else rawBranchCount.put(trId, pd);//new entry
				
				// Sums every entry again for each profile line and stops the process with status 1
				// if that sum no longer equals Total.
				if (Total != debugGetCountRawBranchCount()){
					System.exit(1);
				}
			} 			
		}
		
		System.out.println("Total count " + Total + ".");
		
		if (samplingPrecision > 0){//sampling data down to this precision
			System.out.println("Sampling down at precision " + samplingPrecision + "%.");
			// Traces with counts below this threshold get merged. For example, Total 10000 at
			// precision 1.0 gives upper 100.
			int upper = (int)(Total * (samplingPrecision / 100.0));
			//first find all counts that are lower than the upper threshold
			List<String> lows = new ArrayList<String>();
			for (String key : rawBranchCount.keySet()){
				int pd = rawBranchCount.get(key);
				if (pd < upper){
					lows.add(key);
				}
			}
			
	        int newCount = 0;
	        // Low-count traces are merged in random order: their counts accumulate, and each time
	        // the running sum reaches upper, the trace just picked keeps exactly upper and the
	        // rest carries over. For example, with upper 100 and counts 40 then 70, the first
	        // trace is removed (sum 40) and the second gets 100 (carry 10). Leftover carry below
	        // upper is dropped, and Total is not updated.
	        while (lows.size() > 0){//random picking up
	        	int r = generator.nextInt(lows.size());
	        	String lowkey = lows.get(r);
	        	lows.remove(lowkey);
	        	int c = rawBranchCount.get(lowkey);
	        	newCount += c;
	        	assert c < upper;
	        	if (newCount >= upper){
	        		rawBranchCount.put(lowkey, upper);
	        		newCount -= upper;
	        	} else {//previous down sampled data accumulates but still less than upper threshold bound
	        		rawBranchCount.remove(lowkey);
	        	}
	        }
		}
		
		for (String trId : rawBranchCount.keySet()){
			rawBranches.put(trId, traces.get(trId));
		}

		constructLowestLevelPackageSet();
		
		System.out.println(traces.size() + " traces found.");
		System.out.println(rawBranchCount.size() + " traces with count found.");
		System.out.println(lowestLevelPackageSet.size() + " individual methods found.");
	}

	
	//find the lowest level methods, for data gathering reduction, (e.g., if a part of the data is missing)
	public Set<String> lowestLevelPackageSet = new HashSet<String>();
	protected void constructLowestLevelPackageSet(){
		for (ArrayList<String> lst : rawBranches.values()){
			lowestLevelPackageSet.addAll(lst);
		}
	}
	
	public void constructTree(VisNode root, int t){
		//for each raw branch, aggregate it to a new branch
		ArrayList<WeightBranch> spBr = new ArrayList<WeightBranch>();
		int totalTmp = 0;
		for (String trId : rawBranchCount.keySet()){
			int pd = rawBranchCount.get(trId);
			totalTmp += pd;
			ArrayList<String> lst = rawBranches.get(trId);
			
			ArrayList<String> branch = new ArrayList<String>();
			String lastM = "";
			//for each raw method node in the trace, truncate leaf-levels and convert to a group
			for (int j = lst.size() - 1; j >= 0; j--){
				String m = lst.get(j);
				String m1 = keepTopLevels(m, t);
				if (!m1.equals(lastM)){//do not add duplicate entry to the trace branch
					branch.add(m1);
				}
				lastM = m1;
			}
			WeightBranch b = new WeightBranch(branch, pd);
			spBr.add(b);
		}
		System.out.println("Total debug: " + totalTmp);
		
		//for each raw branch, we construct an add-up if there is no existing branch of same name, otherwise we merely add the count
		constructSpecialBranchTree(root, spBr);
	}

	/**
	 * Keeps the first t dot-separated levels. For example, "a.b.c.d" with t=2 gives "a.b". If t is
	 * at least the number of levels, m is returned unchanged.
	 */
	public String keepTopLevels(String m, int t){
		StringTokenizer st = new StringTokenizer(m, ".");
		int nbToken = st.countTokens();
		String truncated = "";
		if (t < nbToken){
			for (int i = 0; i < t - 1; i++){
				truncated += st.nextToken() + ".";
			}
			truncated += st.nextToken();
		}
		else {
			truncated = m;
		}
		return truncated;
	}
	
	/**
	 * Drops t1 - t trailing levels. For example, "a.b.c.d(int)" with t=1, t1=3 gives "a.b". If
	 * that removes every level, only the first token is kept.
	 */
	public String truncateLowLevels(String m, int t, int t1){//move from level t to level t1
		t = t1 - t;
		StringTokenizer st = new StringTokenizer(m, "(");
		//get rid of arguments
		if (st.countTokens() == 2){//with parameters or return types
			m = st.nextToken(); 
		}

		if (m != null){
			st = new StringTokenizer(m, ".");
			int nbToken = st.countTokens();
			String truncated = "";
			if (t < nbToken){
				t = nbToken - t;
				for (int i = 0; i < t - 1; i++){
					truncated += st.nextToken() + ".";
				}
				truncated += st.nextToken();
			}
			else {
				truncated = st.nextToken();//only class token
			}
			return truncated;
		}
		else {
			return "";			
		}
	}
	
	private VisNode containsVisNode(String c, SortedSet<VisNode> lst){
		if (lst != null){
			for (VisNode m : lst){
				if (m.packageName.equals(c)){
					return m;
				}
			}			
		}
		return null;
	}

	//there's no duplicate pkg nodes in the list
	private PackageNode containsPackageNode(String c, ArrayList<PackageNode> lst){
		if (lst != null){
			for (int i = 0; i < lst.size(); i++){
				PackageNode p = lst.get(i);
				if (p.name.equals(c)){
					return p;
				}
			}			
		}
		return null;
	}
		
	public void aggregateFile(){
		
		//construct the package structure, assume packages are found from top-most level to low-most level
		//if only one tree is allowed, the first package found is the treetop
		//strategy: normally existing packages can be found. To the root node (the top package), add the packages path recursively
		if (MinTreeLevel == -1){
	
			boolean extractTrace = false;
			
			boolean newTrace = false;
			
			for (int i = 0; i < file.length; i++) {
				if (file[i].contains("--------")){
					extractTrace = true;				
				}			
				if (extractTrace == true && file[i].contains("TRACE")){
					newTrace = true;
				}			
				// Package paths are read only from trace lines that come before the profile
				// section.
				if (file[i].contains("CPU SAMPLES BEGIN") || file[i].contains("SITES BEGIN")){
					extractTrace = false;
				}
				if (extractTrace == true && newTrace){
					if (file[i].contains("TRACE")){
						continue;
					}
					
					String line = file[i];
						StringTokenizer st = new StringTokenizer(line, "(");//get rid of the parameter list of the method
						line = st.nextToken().trim();
						
						st = new StringTokenizer(line, ".");
						int nbLevels = st.countTokens();
						
						if (nbLevels > MinTreeLevel){
							MinTreeLevel = nbLevels;
						}
	
						String lastLevel = "";
						PackageNode currentTreeNode = this.packageTree;
						for (int j = 0; j < nbLevels; j++){
							String currentLevel = st.nextToken();//store a token
							// Node names are full dotted prefixes ("a", "a.b", ...), so the same
							// short name under different parents stays distinct.
							lastLevel += currentLevel;
							
							//try to find that node in the tree
							PackageNode p = containsPackageNode(lastLevel, currentTreeNode.children);
							if (p != null){//found the package
								//goes down to a deeper level
								currentTreeNode = p;
							}
							else {//not found, add a new package node
								
								PackageNode packageNode = new PackageNode(lastLevel);
								packageNode.setParent(currentTreeNode);
								currentTreeNode.addChild(packageNode);//add a new child to the current tree node
								//go down one level
								currentTreeNode = packageNode;
							}
							if (j < nbLevels - 1){
								lastLevel += ".";
							}
						}
				}
			} //for each line			
		}
	}
		
	public void colorAllocation(PackageNode t,//on which subtree we're computing the color allocation 
								int lminR, int lmaxR, 
								int lminG, int lmaxG,
								int lminB, int lmaxB){
		if (t.children.size() > 0){
			ArrayList<PackageNode> nodes = t.children;			
			ArrayList<int[]> rgbCenters = colorDistribution.distribute(
					nodes.size(),
					lminR, lmaxR, lminG, lmaxG, lminB, lmaxB);
			
			for (int i = 0; i < nodes.size(); i++){
				PackageNode node = nodes.get(i);
				int[] RGB = rgbCenters.get(i);
				// Keys are full package paths, so colors of different levels do not overwrite each
				// other.
				colorMap.put(node.name, RGB);//record the incremental change of the hastable: each package node will finally get its color RGB values
			}
			
			for (int i = 0; i < nodes.size(); i++){//since next is to recursively allocating, says, to its children
				PackageNode node = nodes.get(i);
				int[] rgbCenter = rgbCenters.get(i);
				int centerR = rgbCenter[0], centerG = rgbCenter[1], centerB = rgbCenter[2];
				// Entries 3 to 5 are half-widths, so each child's subtree gets the range center ±
				// d per channel.
				int dR = rgbCenter[3], dG = rgbCenter[4], dB = rgbCenter[5];
				colorAllocation(node, 
						centerR - dR, centerR + dR,
						centerG - dG, centerG + dG,
						centerB - dB, centerB + dB);//color range for the current level is delimited
			}
		}
	}

	//a naive approach to construct the tree solves this problem. 
	//but it can be improved with a hashset or avl-tree
	public void constructSpecialBranchTree(VisNode root, 
											ArrayList<WeightBranch> spBr){
		int nbNodes = 0;
		
		for (int j = 0; j < spBr.size(); j++){
			WeightBranch b = spBr.get(j);
			VisNode parent = root;
			
			for (int i = 0; i < b.branch.size(); i++){				
				String node = b.branch.get(i);
				// Linear search over the children, so each step costs as much as the number of
				// siblings.
				VisNode v = containsVisNode(node, parent.children);
				if (v == null){
					// A new node starts with the branch weight and an existing node adds it. So
					// each node's profile is the total weight of all branches passing through it.
					v = new VisNode(node, b.weight);
					nbNodes++;
					v.setParent(parent);
					parent.addChild(v);
					parent = v;
				}
				else {
					parent = v;
					v.profile += b.weight;//set the count, start from first level
				}
			}
		}
		System.out.println("Nb of VisNodes:" + nbNodes);
	}

}
