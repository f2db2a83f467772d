/*
 * Splits an RGB range into numP steps per channel and returns each cell's centre colour with its
 * half-widths, numP cubed colours in all.
 */
package src;

import java.util.ArrayList;

/**
 * Distribution the different package types on the colour range.
 *
 */

public class ColorDistribution {
	
	ArrayList<int []> colors = new ArrayList<int []>();
	/*
	 * @return r,g,b and dr, dg, db 
	 */
	public ArrayList<int []> distribute (int colorAmount, int r1, int r2, int g1, int g2, int b1, int b2){
		colors = new ArrayList<int []>();
		// findScale gives the smallest n whose cube is at least colorAmount, e.g. 5 gives 2, so 8
		// colours come back.
		int numP = findScale(colorAmount);
		// Deltas may be negative: r1=255, r2=0 and numP=2 give -127, so the red centres are 192
		// and 65.
		int smallDeltaR = (r2-r1)/numP;
		int smallDeltaG = (g2-g1)/numP;
		int smallDeltaB = (b2-b1)/numP;
		for(int i=0; i<numP; i++){
			for(int j=0; j<numP; j++){
				for(int k=0; k<numP; k++){
					int r = r1 + smallDeltaR/2 + smallDeltaR * i;
					int g = g1 + smallDeltaG/2 + smallDeltaG * j;
					int b = b1 + smallDeltaB/2 + smallDeltaB * k;
					int [] color = {r, g, b, smallDeltaR/2, smallDeltaG/2, smallDeltaB/2};
					colors.add(color);
				}
			}
		}
		return colors;
	}
	public int findScale (int number){
		for (int i=1; i<Integer.MAX_VALUE-1; i++){
			if (Math.pow(i, 3)<number&&Math.pow(i+1, 3)>number)
				return i+1;
			else if (Math.pow(i, 3)==number)
				return i;
		}
		return -1;
	}
}
