/*
 * Typed view over a jopt-simple parse result; each getter looks an option up by name and casts it
 * to the type OptionParser declared for it.
 */
package src;

public class OptionSet {

	joptsimple.OptionSet myOptSet;
	public OptionSet(joptsimple.OptionSet jopt) {
		this.myOptSet = jopt;
	}
	boolean isAltformat(){
		return myOptSet.has("altformat");
	}
	boolean isWindow(){
		return myOptSet.has("window");
	}
	boolean isHint(){
		// Hints are on unless nohint is present.
		return !myOptSet.has("nohint");
	}
	double getPrecision(){
		return (Double) myOptSet.valueOf("precision");
	}
	int getSpan(){
		return (Integer) myOptSet.valueOf("span");
	}
	String getTool(){
		return (String) myOptSet.valueOf("tool");
	}
	String getMode(){
		return (String) myOptSet.valueOf("mode");
	}
	String getHprofFile(){
		// With no positional argument, printHelp exits the process, so get(0) runs only when an
		// argument exists.
		if (myOptSet.nonOptionArguments().size()==0){
			OptionParser.printHelp();
		}
		return (String) myOptSet.nonOptionArguments().get(0);
	}
}
