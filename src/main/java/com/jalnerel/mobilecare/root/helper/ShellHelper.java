/*
 * Runs commands under su in two ways. generateScript writes an export/exec script to a fixed file
 * in the app's private storage, and execSh runs it with su -c sh and then deletes it. execRootCmd
 * instead pipes commands into an su process's standard input. Because the script name is fixed,
 * each generateScript call must be followed by its execSh before another script is written;
 * RootHelper's synchronized runShell keeps its own calls in that order. WatchThread collects the
 * non-blank output lines of a process until told to stop.
 */
package com.jalnerel.mobilecare.root.helper;

import android.content.Context;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Singleton;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * @description just for exec root shell command.
 */
public class ShellHelper extends Singleton{
    private static final String COMMAND_SU = "su";
    private static final String COMMAND_SH = "sh";
    private static final String COMMAND_EXEC = "exec";
    private static final String COMMAND_EXPORT = "export";
    private static final long PREFIX = 124565646233154582l;
    private static final String SHEXECOMMAND = "su -c sh ";
    /**
     * Read once when the class is initialized, so the application context must already be
     * available before ShellHelper is first used.
     */
    private static final Context ctx = ApplicationUtil.getAppContext();

    /**
     * ShellHelper singleton
     * @return shell helper
     */
    public static ShellHelper getInstance(){
        return (ShellHelper)getInstance(ShellHelper.class.getName());
    }
    
	/**
	 * 
	 * @Description generate script which exec shell command.
	 * @param list
	 * @param extentArg
	 * @return script file name.
	 */
	public static String generateScript(List<String> list, String extentArg) {
		String fileName = "124565646233154582.sh";
		StringBuilder sbCommand = new StringBuilder();
		// The template has one %s after export and five after exec, plus one more when extentArg
		// is non-empty, so list needs six or seven entries in that order.
		sbCommand.append(COMMAND_EXPORT).append(" %s");
		sbCommand.append("\n");
		sbCommand.append(COMMAND_EXEC).append(" %s");
		sbCommand.append(" %s");
		sbCommand.append(" %s");
		sbCommand.append(" %s");
		sbCommand.append(" %s");
		
		if(!TextUtils.isEmpty(extentArg)){
			sbCommand.append(" %s");
		}

		String[] array = new String[list.size()];
		array = list.toArray(array);
		FileOutputStream fis = null;
		try {
			// String.format fills the slots in list order; extra entries are ignored, while too
			// few throw MissingFormatArgumentException out of this method.
			String command = String.format(sbCommand.toString(), array);
			System.out.println("---cmd---:"+command);
			// MODE_PRIVATE replaces any earlier script with the same fixed name, and the name is
			// returned even if writing failed.
			fis = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			fis.write(command.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}

    /**
     * 
     * @Description execute the command or script.
     * @param fileName
     * @return the execute result.
     */
    public static int execSh(String fileName) {
        int ret = -1;
        Runtime rt = Runtime.getRuntime();
        File f = ctx.getFileStreamPath(fileName);
        StringBuilder cmd = new StringBuilder(SHEXECOMMAND);
        cmd.append(f.getAbsolutePath());
        String absolutePath = f.getAbsolutePath();
        Process proc = null;
        try {
            // Runs sh on the script as root; the argument array passes "sh <path>" to su -c as a
            // single command string.
            proc = rt.exec(new String[]{COMMAND_SU, "-c", COMMAND_SH +" "+ absolutePath});
            // stdout is read only after the process ends, and only on exit 0, for logging.
            if (proc.waitFor() == 0) {
                String log = "excute process returned with " + proc.exitValue();
                InputStream is = proc.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder(log);
                sb.append(' ');
                while ((log = br.readLine()) != null) {
                    sb.append(log);
                    sb.append('\n');
                }
                Logger.d("=======excute output======", sb.toString());
                is.close();
            } else {
                Logger.e("err value = " + proc.exitValue());
            }
            ret = proc.exitValue();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                // The script is deleted on every path, so each generateScript result can be
                // executed only once.
                ctx.deleteFile(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * run su.
     * @param cmds
     * @return
     */
    public boolean execRootCmd(ArrayList<String> cmds) {
        boolean result = false;
        try {
            Process process = Runtime.getRuntime().exec("su");

            DataInputStream din = new DataInputStream(process.getInputStream());
            DataOutputStream dout = new DataOutputStream(process.getOutputStream());
            // Each command goes to su's stdin on its own line, and the trailing exit ends the
            // shell so waitFor can return; the result is true only for exit status 0, and any
            // exception gives false.
            for (String current : cmds) {
                dout.writeBytes(current + "\n");
            }
            dout.writeBytes("exit\n");
            dout.flush();
            process.waitFor();
            // Reads only the bytes already buffered, which may be fewer than the full output.
            byte[] buffer = new byte[din.available()];
            din.read(buffer);
            String ret_msg = new String(buffer);

            int exitValue = process.exitValue();
            if (exitValue == 0) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    class WatchThread extends Thread {

        Process p;
        boolean over;
        ArrayList<String> stream;

        public WatchThread(Process p) {
            this.p = p;
            over = false;
            stream = new ArrayList<String>();
        }

        @Override
        public void run() {
            try {
                if (p != null) {
                    Scanner br = new Scanner(p.getInputStream());
                    // Keeps polling until setOver(true) is called; only lines that are non-blank
                    // after trimming are stored.
                    while (p != null && !over) {
                            while (br.hasNextLine()) {
                                String tempStream = br.nextLine();
                                if (tempStream.trim() != null &&
                                        !tempStream.trim().equals("")) {
                                    stream.add(tempStream);
                                }
                            }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setOver(boolean over) {
            this.over = over;
        }

        /**
         * Returns the live list the thread is still appending to.
         */
        public ArrayList<String> getStream() {
            return stream;
        }
    }
}
