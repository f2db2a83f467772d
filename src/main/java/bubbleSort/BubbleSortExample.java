/*
 * Reads up to 1500 words from a text file in the working directory, passes the list to a Sorter
 * and prints each entry with its index.
 */
package bubbleSort;

import bubbleSort.sorter.Sorter;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BubbleSortExample {
	List<String> myList = new ArrayList<String>();
	Sorter mySorter = new Sorter();
	
	public BubbleSortExample() throws Exception{
		this.readFile("Frankenstein-words.txt");
	}
	/**
	 * Blank lines are skipped and not counted, and each kept line is trimmed and lowercased. A
	 * line is read before linesLeft is checked, so reading ends once 1500 lines are kept or the
	 * file runs out.
	 */
	private void readFile(String file) throws Exception {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				new DataInputStream(new FileInputStream(file))))) {

			int linesLeft = 1500;
			String strLine;
			while ((strLine = br.readLine()) != null && linesLeft>0) {
				strLine = strLine.trim();
				if (strLine.length() > 0) {
					myList.add(strLine.toLowerCase());
					linesLeft--;
				}
			}
		}
	}

	private void printMyListOfString(){
		for(int i=0;i<myList.size();i++){
			System.out.println(myList.get(i)+" ("+i+")");
		}
	}
	/**
	 * Prints myList after the Sorter call, each line as the word followed by its index in
	 * brackets.
	 */
	public void runExample(){
		mySorter.sortListOfString(myList);
		printMyListOfString();
	}

    public static void main(String[] args) throws Exception {
    	new BubbleSortExample().runExample();
    }
}
