/*
 * Runs privileged package and file operations on a background thread and reports the outcome to an
 * optional Handler. Each execMethod overload fills in defaults (empty extra, no callback) and
 * starts a SanityCheckThread. That thread may first delete a /system file, then calls runShell,
 * which builds an app_process launcher script through ShellHelper and runs it. Both runShell
 * methods synchronize on the shared singleton, so concurrent requests run one at a time.
 */
package com.jalnerel.mobilecare.root.helper;

import android.os.Handler;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Singleton;

import java.io.File;
import java.util.ArrayList;

public class RootHelper extends Singleton {

    public static final String CLASSNAME = "com.jalnerel.mobilecare.rootlib.RootLib";
    public static final String LIB_NAME = "RootLib.jar";
    private static final String MOUNT_SYSTEM_RW = "mount -o remount,rw /system";
    private static final String MOUNT_SYSTEM_RO = "mount -o remount,ro /system";

    /**
     * Sent with sendEmptyMessage, so the caller's Handler reads the outcome from msg.what as 1 or
     * 2.
     */
    public static final int OPER_SUCCESSED = 1;
    public static final int OPER_FAILED = 2;

    public static RootHelper getInstance() {
        return (RootHelper)getInstance(RootHelper.class.getName());
    }
    
    public void execMethod(RootMethod method, String arg) {
        execMethod(method, arg, "", null);
    }

    public void execMethod(RootMethod method, String arg, Handler callBack) {
        execMethod(method, arg, "", callBack);
    }
    
    public void execMethod(RootMethod method, String arg, String extra) {
        execMethod(method, arg, extra, null);
    }
    
    /**
     * Returns at once; the work runs on a new thread, and the Handler decides which thread
     * receives the result message.
     */
    public void execMethod(RootMethod method, String arg, String extra, Handler callBack) {
        new SanityCheckThread(method, arg, extra, callBack).start();
    }
    
    private class SanityCheckThread extends Thread{
        private Handler mHandler;
        private RootMethod method;
        private String arg;
        private String extra;
        
        public SanityCheckThread(RootMethod method, String arg, String extra, Handler callback) {
            mHandler = callback;
            this.method = method;
            this.arg = arg;
            this.extra = extra;
        }
        
        @Override
        public void run() {
            System.out.println("run--------------------");
            // For RM_SYSTEM, extra names a /system file that is removed first when it exists; the
            // app_process call below still runs either way.
            if(method.equals(RootMethod.RM_SYSTEM)){
                File f=new File(extra);
                if(f!=null && f.exists()){
                    runShell(extra);
                }
                
            }
            
            System.out.println("running..........");
            boolean success = runShell(method, arg, extra);
            System.out.println("running++++++++++++++");
            // Without a Handler the result is dropped and no message is sent for either outcome.
            if(mHandler != null){
                if(success){
                    mHandler.sendEmptyMessage(OPER_SUCCESSED);
                }else{
                    mHandler.sendEmptyMessage(OPER_FAILED);
                }
            }
            
        }
        
    }

    /**
     * Removes the given file from the /system partition as root.
     */
    private synchronized boolean runShell(String toolboxLibPath) {
        boolean isDel;
        Logger.d("------"+toolboxLibPath);
        ArrayList<String> st = new ArrayList<>();
        st.add(MOUNT_SYSTEM_RW);
        // Quoted so a path with spaces or quotes stays one argument; the read-only remount still
        // runs after rm, and the result is su's exit status.
        st.add("rm " + shellQuote(toolboxLibPath));
        st.add(MOUNT_SYSTEM_RO);
        isDel = ShellHelper.getInstance().execRootCmd(st);
        return isDel;
    }
    
    private synchronized boolean runShell(RootMethod method, String arg, String command) {
        boolean isSucc = false;
        int ret = 0;
        // searchPath returns null when app_process is not found, which the isEmpty check below
        // treats as failure, so isSucc stays false.
        String processDir = RootUtils.searchPath("app_process");
        // Only continue if we have a proper working root access.
        if (!TextUtils.isEmpty(processDir) && RootUtils.isRootAccess()) {
        	ArrayList<String> list = new ArrayList<String>();
            // Entry order must match the %s slots in generateScript, e.g. "export
            // CLASSPATH=<files>/RootLib.jar" then "exec <dir>/app_process <dir>
            // com.jalnerel.mobilecare.rootlib.RootLib -install '<arg>'".
            StringBuilder cmd = new StringBuilder("CLASSPATH=");
            String toolboxLibPath = RootUtils.getToolboxLibPath(ApplicationUtil.getAppContext(), LIB_NAME);
            cmd.append(toolboxLibPath);
            
            list.add(cmd.toString());
            list.add(FileUtils.pathAppend(processDir, "app_process"));
            list.add(processDir);
            list.add(CLASSNAME);
            list.add(method.getMethod());
            list.add(shellQuote(arg));
            // Added only when non-empty, matching generateScript, which adds its last slot under
            // the same condition; if the two disagree, String.format misses an argument or ignores
            // one.
            if(!TextUtils.isEmpty(command)){
                list.add(shellQuote(command));
            }

            String fileName = ShellHelper.generateScript(list, command);
            ret = ShellHelper.execSh(fileName);
            // Success means the script run through su exited with 0, which after exec is
            // app_process's own status.
            if(ret == 0){
                isSucc = true;
            }
        }
        return isSucc;
    }

    /**
     * Wraps a value in single quotes so the shell passes it as one literal argument.
     */
    private static String shellQuote(String value) {
        // Each ' becomes '\'' (close, escaped quote, reopen), so it's becomes 'it'\''s'; null
        // becomes the text 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
