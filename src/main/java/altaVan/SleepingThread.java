/*
 * Worker thread that sleeps one second and prints that thread myID finished; an exception prints
 * its trace and stops the JVM with status 1.
 */
package altaVan;

/**
 * @see MiniThreadedProgram
 */
class SleepingThread extends Thread {
	private MiniThreadedProgram mainProg;
	private int myID;
	
	public SleepingThread(MiniThreadedProgram main, int id) {
		mainProg = main;
		myID = id;
	}

	@Override
	public void run() {

		try {
			sleep(1000);
			
			System.out.println("\nThread " + myID + " has finished.");

		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}
}
