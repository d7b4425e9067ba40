/*
 * Checks for root by queuing an "id" command on the root shell and reading a static flag that
 * RootIdCommand's output parser sets when it sees uid 0; any exception reports no root.
 */
package com.jalnerel.mobilecare.root.check;

import com.jalnerel.mobilecare.util.Logger;

public class RootChecker {
    /**
     * Set true by RootIdCommand.parseOutput; hasRootAccess resets it before each check and reads
     * it only after the command has finished.
     */
    protected static boolean rootGranted = false;
     

    public static boolean hasRootAccess()  {
    	try{
	        logMessage("Checking for Root access");
	        rootGranted = false;

            // Actually run the test for root access
            RootCommand rootTestCommand = new RootIdCommand(2,"id");
            RootShell.getRootShell().addCommand(rootTestCommand);
            rootTestCommand.waitForFinish();

            return rootGranted;
    	}catch(Exception e){
    		e.printStackTrace();
    	
    	}
    	return false;
    }
 
    public static void logMessage(String msg) {
    	Logger.logDebug(msg);
    }
}
