/*
 * Singleton entry point for root operations: the execute methods start a CommandThread, which
 * calls back into the synchronized removeSystemFile and runWithRoot, so on the shared instance
 * those runs never overlap. Removal pipes commands into su; other work goes through a script that
 * launches RootLib via app_process.
 */
package com.jalnerel.mobilecare.root.command;

import android.os.Handler;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ClassInstanceRegistry;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;

public class RootManager extends ClassInstanceRegistry {
	
	public static RootManager getInstance() {
		return (RootManager) getInstance(RootManager.class.getName());
	}
	
	public void execute(RootOperation operation, String command, String destPath) {
		executeWithHandler(operation, command, destPath, null);
	}
	
	public void executeWithHandler(RootOperation operation, String command, String dest, Handler handler) {
		new CommandThread(this, operation, command, dest, handler).start();
	}
	
	/**
	 * Remounts /system read-write, deletes the file, then remounts read-only in one su session;
	 * returns true only if su exits with 0.
	 */
	final synchronized boolean removeSystemFile(String filePath){
		Logger.logDebug("------" + filePath);
		ArrayList<String> cmds = new ArrayList<String>();
		cmds.add("mount -o remount,rw /system");
		// Quote the path so the root shell treats it as a single argument
		String cmd = "rm '" + String.valueOf(filePath).replace("'", "'\\''") + "'";
		cmds.add(cmd);
		cmds.add("mount -o remount,ro /system");
		return ScriptExecutor.getInstance().executeCommands(cmds);
	}
	
	final synchronized boolean runWithRoot(RootOperation operation, String command, String dest) {
		String binPath = RootUtils.findBinaryPath("app_process");
		
		// Returns false without running anything when app_process cannot be found or root is
		// unavailable.
		if (TextUtils.isEmpty(binPath) || !RootUtils.isDeviceRooted()) {
			return false;
		}
		
		ArrayList<String> commands = new ArrayList<String>();
		commands.add("CLASSPATH=" + RootUtils.prepareFile(AppEnv.getContext(), "RootLib.jar"));
		commands.add(FileUtils2.joinPath(binPath, "app_process"));
		commands.add(binPath);
		commands.add("com.jalnerel.mobilecare.rootlib.RootLib");
		commands.add(operation.getArgument());
		commands.add(quoteArgument(command));
		if (!TextUtils.isEmpty(dest)) {
			commands.add(quoteArgument(dest));
		}

        // runScript yields -1 when the process could not be run, so only a zero exit code counts
        // as success.
        String fileName = ScriptExecutor.writeScript(commands, dest);
        return ScriptExecutor.runScript(fileName) == 0;
        
	}
	
	// Quote the value so the root shell treats it as a single argument
	private static String quoteArgument(String value) {
		// Example: it's becomes 'it'\''s', closing the quote, adding an escaped quote and
		// reopening.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

}
