/*
 * Declares the command-line options on one shared jopt-simple parser and wraps the parse result in
 * the project's OptionSet. When -h is present, or OptionSet.getHprofFile finds no positional
 * argument, printHelp prints usage to stderr and ends the JVM.
 */
package src;

public abstract class OptionParser {
	 private static final joptsimple.OptionParser parser = new joptsimple.OptionParser();
	 
	 /**
	  * Options are declared again on the static parser on every call. The defaults are tool
	  * profilingvis, mode debug, span 240 and precision 0.5; window, nohint and altformat are bare
	  * flags.
	  */
	 static OptionSet parseOption(String[] args) {
		parser.accepts( "tool" )
			 .withRequiredArg().describedAs("profilingvis|treetable")
			 .defaultsTo( "profilingvis" );
		parser.accepts( "mode" )
			 .withRequiredArg().describedAs("debug|experiment|replay")
			 .defaultsTo( "debug" );
		parser.accepts( "window", "windowed mode");
		parser.accepts( "nohint", "don't display hints");
		parser.accepts( "altformat", "alternative formatting");
		parser.accepts( "span" )
		     .withRequiredArg().ofType( Integer.class ).describedAs("angle")
		     .defaultsTo( 240 );
		parser.accepts( "precision", "approx. factor (%)" )
		     .withRequiredArg().ofType( Double.class ).describedAs("precision")
		     .defaultsTo( 0.5 );
		parser.accepts( "h", "show help");
		 
	    joptsimple.OptionSet jopt = parser.parse(args);
	    if (jopt.has("h")){
	    	printHelp();
	    }
		return new OptionSet(jopt);
	}
	static void printHelp(){
		System.err.println("Usage: profvis [options] <hproffile>\n");
		try {
			parser.printHelpOn( System.err );
			// Exits with status 0 once help has printed, and 1 if printing throws.
			System.exit(0);
		} catch( Exception ex ) {
			System.err.println(ex);
			System.exit(1);
		}
	}
}
