package altaVan;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;

/**
 * <p>
 * This Program
 * <ul>
 * <li>starts a number of threads - {@link SleepingThread}</li>
 * <li>waits for them to finish</li>
 * <li>repeatedly encrypts and decrypts a string</li>
 * </ul>
 * </p>
 * @see AddingThread
 * @see SleepingThread
 */
public class MiniThreadedProgram {
	public static final int MAX_THREAD=300;
	public static final int LOOP_ROUNDS=1000;
	/**
	 * counter1 starts at 300 * 1000 = 300000 and counter2 at 0, so getCounter1Plus2 returns 300000
	 * while neither changes.
	 */
	private int counter1 = MAX_THREAD * 1000 ;
	private int counter2 = 0;
	/**
	 * The loops below use children.length, so this array sets the thread count.
	 */
	private Thread[] children = new Thread[MAX_THREAD];

	public void someComplexOperation() throws Exception {
        // Create a secret key
		SecretKey key = KeyGenerator.getInstance("DES").generateKey();
        // Instantiate the cipher
		Cipher ecipher = Cipher.getInstance("DES");
		ecipher.init(Cipher.ENCRYPT_MODE, key);
        // Instantiate the cipher
		Cipher dcipher = Cipher.getInstance("DES");
		dcipher.init(Cipher.DECRYPT_MODE, key);
        
        // Create sample object
		String clearObject = "Hello, that's a test";
        // Stays null if LOOP_ROUNDS is 0, and then "Result: null" is printed.
        String clearObject2 = null;
        
        // Each round seals and unseals the same string with the same key pair. Only the last
        // round's result is printed.
        for (int i = 0; i < LOOP_ROUNDS; i++) {
            // encrypt the object using the cipher 
            SealedObject cryptogram = new SealedObject(clearObject, ecipher);
            // Try to decrypt it using Sealed Objects getObject() method
            clearObject2 = (String) cryptogram.getObject(dcipher);
		}
		System.out.println("Result: " +clearObject2);
	}

	public int getCounter1Plus2(){
		return counter2 + counter1;
	}
	
	public void startProgram() throws Exception {

		for (int i = 0; i < children.length; i++) {
			children[i] = new SleepingThread(this, i);
		}

		// start the threads
		for (int i = 0; i < children.length; i++) {
			children[i].start();
		}

		// wait for all threads to finish
		for (int i = 0; i < children.length; i++) {
			children[i].join();
		}
		
		// Runs only after every join has returned, so all 300 threads have finished.
		someComplexOperation();

		System.out.println("All threads have died");
	}

	public static void main(String[] args) throws Exception {
		new MiniThreadedProgram().startProgram();
	}
}
