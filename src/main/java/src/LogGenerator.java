/*
 * Writes timestamped interaction messages to a log file and turns a VisNode's branch into a
 * slash-separated path. log writes only when enabled is true and GraphicPanel.Tutorial equals 1.
 * It reopens the file in append mode on each call, so earlier entries survive.
 */
package src;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class LogGenerator{
	
	public String fileName;
	public boolean enable;
	public boolean mouseEntered;
	
	public LogGenerator(String fileName, boolean enable){
		mouseEntered = false;
		if (enable) System.out.println(fileName+" "+enable);
		this.fileName = fileName;
		this.enable = enable;
	}
	
	/**
	 * Follows parent links up to the root, collecting each packageName, then joins them root first
	 * with a trailing slash; root a, child b, target c gives "a/b/c/".
	 */
	public String getBranchPath(VisNode target) {
		String result = "";
		ArrayList<String> pack = new ArrayList<String>();
		pack.add(target.packageName);
		VisNode temp = target;
		while(temp.parent != null){
			temp = temp.parent;
			pack.add(temp.packageName);
		}
		for (int i=pack.size()-1;i>=0;i--){
			result += pack.get(i)+"/";
		}
		return result;
	}
	
	
	public void log(String msg){
		if (enable&&GraphicPanel.Tutorial==1){
			long t = System.currentTimeMillis();
			try {
				FileWriter writer = new FileWriter(fileName, true);
				// RobotReplay.action reads this ";Time:" millisecond field back to pace the
				// replay.
				writer.append(msg+";Time:"+t+"\n");
				writer.flush();
				writer.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
