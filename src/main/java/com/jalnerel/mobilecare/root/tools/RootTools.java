package com.jalnerel.mobilecare.root.tools;

import com.jalnerel.mobilecare.util.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * RootTools contains some simple commands for basic functions.
 */
public class RootTools {

	/** Id of the command that checks for root access. */
	public static final int IAG = 2;
	
	
	
	/**
	 * Written by the command's output callback and read after waitForFinish. It is reset on every
	 * check so an earlier result never carries over.
	 */
	protected static boolean accessGiven = false;
	/**
	 * Checks whether we get root access or not. 
	 * <br><b>NOTE:</b> this is not guaranteed to actually work with every phone and setup
	 * 
	 * @return <code>boolean</code> - true if we get root, false otherwise
	 */
	public static boolean isAccessGiven() {
		try {
			log("Checking for Root access");
			accessGiven = false;
			Command command = new Command(IAG, new String[]{"id"}){

				@Override
				public void output(int id, String line)
				{
					if(id == IAG) {
						// The id output is split on single spaces. Duplicate tokens collapse in
						// the set, and order does not matter because any token containing uid=0 is
						// enough.
						Set<String> ID = new HashSet<String>(Arrays.asList(line.split(" ")));
						for (String userid : ID) {
							log(userid);
							if (userid.toLowerCase().contains("uid=0")) {
								accessGiven = true;
								log("Access Given");
								break;
							}
						}
						if(!accessGiven) log("Access Denied?");
					}
				}

			};
			Shell.startRootShell().add(command);
			command.waitForFinish();			
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}

		return accessGiven;
	}
	
	/**
	 * Used for debugging purposes
	 * 
	 * @param msg message to log
	 */
	public static void log(String msg) {
		Logger.d(msg);
	}
}
