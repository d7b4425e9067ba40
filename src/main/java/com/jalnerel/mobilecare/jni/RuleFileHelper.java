/*
 * Keeps the game-box package list in step with a bundled raw resource whose first line is a
 * version string. checkAndUpdate copies the resource to the engine file path and reads that line.
 * If the line sorts after the stored version, it decrypts the rest of the resource into lines,
 * replaces the GameBoxDao contents and saves the new version. containsEntry checks a package name
 * against the same DAO.
 */
package com.jalnerel.mobilecare.jni;

import android.content.Context;
import android.content.res.Resources;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.booster.gamebooster.enginie.EngineFileLocator;
import com.jalnerel.mobilecare.framework.util.FileUtils;
import com.jalnerel.mobilecare.framework.util.IoUtil;
import com.jalnerel.mobilecare.framework.util.LibraryLoader;

import gamebox.GameBoxDao;
import gamebox.GameBoxHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RuleFileHelper {

    public static void initEngine(Context c) {
        GameBoxDao dao = new GameBoxDao(c);
        dao.init();
    }

    public static void checkAndUpdate(final Context c) {
        // 读文件,并且把第一行的值赋给firstLineValue
        String firstLineValue = readFirstLineFromFile();
        // 把文件中的firstLineValue和自己保存的firstLineValue进行比较：
        // 如果文件中firstLineValue较大，此时执行更新数据库操作，并且保存新的firstLineValue,更新完成
        // 如果自己保存的firstLineValue较大或者两者相等，更新完成
        GameBoxHelper helper = new GameBoxHelper();
        String storedVersion = helper.getStoredVersion();
        // This is a lexicographic String comparison, not a numeric one. For example, "10" sorts
        // before "9", so "10" would not count as newer than a stored "9".
        if (firstLineValue.compareTo(storedVersion) > 0) {
            final GameBoxDao dao = new GameBoxDao(c);
            dao.init();

            final ArrayList<String> decrypedList = RuleFileHelper.loadDecryptedList(c);
            // If replaceAll throws, a single retry runs on a new thread after 2 seconds. The
            // version below is saved at once, without waiting for that retry.
            try {
                dao.replaceAll(decrypedList);
            } catch (Exception e1) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            dao.replaceAll(decrypedList);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            GameBoxHelper gameBoxHelper = new GameBoxHelper();
            gameBoxHelper.saveVersion(firstLineValue);
        }
    }

    /**
     * Loads the same two libraries as CryptoApi.loadLibraries.
     */
    public static void loadNativeLibraries() {
        LibraryLoader.loadLibrary("common");
        LibraryLoader.loadLibrary("cryptoapi");
    }

    public static boolean containsEntry(Context c, String packag) {
        GameBoxDao dao = new GameBoxDao(c);
        return dao.contains(packag);
    }

    public static String readFirstLineFromFile() {
        // Any existing file at the engine path is deleted first, so the resource is copied to a
        // fresh file.
        File file = new File(EngineFileLocator.getPath());
        if (file.exists()) {
            file.delete();
            file = new File(EngineFileLocator.getPath());
        }
        // Copies resource R.raw.i, then returns its first line trimmed. It returns null if the
        // file is empty or reading fails.
        FileUtils.copyRawResource(R.raw.i, file);
        BufferedReader br = null;
        String result = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            if (line != null) {
                result = line.trim();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return result;
    }

    public static ArrayList<String> loadDecryptedList(Context context) {
        Resources res = context.getResources();
        InputStream in_s = res.openRawResource(R.raw.i);

        byte[] b = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream contentOut = new ByteArrayOutputStream();
        ArrayList<String> reArrayList = new ArrayList<String>();
        try {
            // skip 1st line
            int firstByte = in_s.read();
            while (firstByte != -1) {
                if (firstByte != '\n') {
                    out.write(firstByte);
                } else {
                    break;
                }
                firstByte = in_s.read();
            }
            b = new byte[1024];
            int readBytes = -1;
            while ((readBytes = in_s.read(b)) != -1) {
                contentOut.write(b, 0, readBytes);
            }

            // The RC4 key is the default-charset bytes of a fixed string. The cipher then decrypts
            // decodeString in place.
            byte[] key = new String("mobile_care").getBytes();
            byte[] decodeString = contentOut.toByteArray();
            // rc4 is native, so the libraries are loaded before the call.
            CryptoApi.loadLibraries();

            CryptoApi.rc4(decodeString, decodeString.length, key, key.length);

            // Decodes with the default charset and splits on newlines, dropping trailing empty
            // lines. An IOException instead leads to the null return below.
            String[] lines = new String(decodeString).split("\\n");
            for (String tmpStr : lines) {
                reArrayList.add(tmpStr);
            }
            return reArrayList;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(in_s);
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(contentOut);
        }
        return null;
    }
}
