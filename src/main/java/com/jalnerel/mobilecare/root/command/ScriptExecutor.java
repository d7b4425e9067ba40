/*
 * Runs shell work as root through su. writeScript and runScript form a pair: the first renders
 * runWithRoot's command list into a fixed-name private script file, the second runs it with "su -c
 * sh" and deletes it; executeCommands instead pipes commands straight into an su process.
 */
package com.jalnerel.mobilecare.root.command;

import android.content.Context;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ClassInstanceRegistry;
import com.jalnerel.mobilecare.util.AppEnv;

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

/**
 * 执行shell脚本
 * 
 */
public class ScriptExecutor extends ClassInstanceRegistry {
	/**
	 * Read once when the class is initialized and reused by every call.
	 */
	private static final Context context = AppEnv.getContext();
	 
	/**
	 * 获取 ScriptExecutor 对象
	 */
	public static ScriptExecutor getInstance() {
		return (ScriptExecutor) getInstance(ScriptExecutor.class.getName());
	}
	/**
	 * 将命令写入临时脚本文件
	 * 
	 * @param commands
	 *            命令信息
	 * @param dest
	 * @return 临时文件名
	 */
	public static String writeScript(List<String> commands,String dest) {
		// Every call writes this same name, so a later call overwrites a script that has not yet
		// run.
		String tempTest = "124565646233154582.sh";
		FileOutputStream os = null;
		StringBuilder sb = new StringBuilder();
		sb.append("export");
		sb.append(" %s").append("\n");
		sb.append("exec");
		
		sb.append(" %s");
		sb.append(" %s");
		sb.append(" %s");
		sb.append(" %s");
		sb.append(" %s");
		
		// Six placeholders take the first six commands; a seventh is added only with a
		// destination, matching runWithRoot, which appends dest only when non-empty. Example:
		// "export CLASSPATH=<jar>\nexec <app_process path> <bin dir>
		// com.jalnerel.mobilecare.rootlib.RootLib -install '<cmd>' '<dest>'".
		if(!TextUtils.isEmpty(dest)){
			sb.append(" %s");
		}
		String script = "";
		
		Object[] arr = commands.toArray(new String[commands.size()]);
		try {
			script = String.format(sb.toString(), arr);
			
			Logger.logInfo("---cmd---:" + script);
			// On an I/O failure the error is only printed and the name is still returned.
			os = context.openFileOutput(tempTest, Context.MODE_PRIVATE);
			os.write(script.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tempTest;
	}
	
	public static int runScript(String scriptFile) {
		int resultCode = -1;
		Runtime run = Runtime.getRuntime();
		File fileCmd = context.getFileStreamPath(scriptFile);
		String cmdStr = "su -c sh "+fileCmd.getAbsolutePath();
		
		String[] cmd = new String[]{"su", "-c", "sh "+fileCmd.getAbsolutePath()};
		
		
		String logReturn = "";
		try {
			Process process = run.exec(cmd);
			// Blocks until su exits; stdout is read only on exit 0, after the process has ended.
			int value  = process.waitFor();  
			if(value == 0){
				logReturn = "excute process returned with "+process.exitValue();
				InputStream is = process.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				
				StringBuilder returnLines = new StringBuilder(logReturn);
				returnLines.append(' ');
				String line;
				while ((line = br.readLine()) != null) {
					returnLines.append(line);
					returnLines.append('\n');
				}
				logReturn = returnLines.toString();
				Logger.logTaggedDebug("=======excute output======", logReturn);
				is.close();
			}else{
				Logger.logError("err value = " + process.exitValue());
				
			}
			// Stays -1 if exec fails or the wait is interrupted; the script file is deleted in
			// every case.
			resultCode = process.exitValue();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally {
			try {
				context.deleteFile(scriptFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}
	public boolean executeCommands(ArrayList<String> commands) {
		boolean result = false;
		try {
			// Each command goes to su's stdin as one line, followed by exit so the shell ends and
			// waitFor returns.
			Process p = Runtime.getRuntime().exec("su");
			DataInputStream is = new DataInputStream(p.getInputStream());
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			for (String command : commands) {
				os.writeBytes(command + "\n");
			}

			os.writeBytes("exit\n");
			os.flush();

			p.waitFor();
			byte buffer[] = new byte[is.available()];
			is.read(buffer);
			// True only when su exits with 0; any exception leaves it false.
			result = (p.exitValue() == 0);
		} catch (Exception e) {
		}
		return result;
	}
}
