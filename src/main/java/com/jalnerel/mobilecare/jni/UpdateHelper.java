/*
 * Keeps a local table of game package names in step with the list bundled as the raw resource gb.
 * syncVersion copies that resource to the gb file path and takes its first line as a version. When
 * that version is newer than the one kept in GameBoxPrefs, it empties the table, refills it with
 * the remaining lines and records the new version. isUpdateValid answers lookups against the
 * table, and checkUpdate only empties it.
 */
package com.jalnerel.mobilecare.jni;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.installer.GbDataInstaller;
import com.jalnerel.mobilecare.storage.GameAppDao;
import com.jalnerel.mobilecare.storage.GameBoxPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.NativeLibLoader;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UpdateHelper {

    public UpdateHelper() {
    }

    public static void loadNativeLibs() {
        NativeLibLoader.loadLibrary("common");
        NativeLibLoader.loadLibrary("cryptoapi");
    }

    public static void checkUpdate() {
        GameAppDao gameAppDao = new GameAppDao(AppEnv.getContext());
        gameAppDao.deleteAll();
    }

    public static String readCachedVersion() {
        File file = new File(GbDataInstaller.getGbFilePath());
        String result = null;
        // The file is replaced on every call, so the version always comes from the resource in
        // this build, never from whatever was at that path before, including a db entry that
        // UpdateXmlParser points at the same path.
        if (file.exists()) {
            file.delete();
            file = new File(GbDataInstaller.getGbFilePath());
        }
        FileUtils2.copyRawResource(R.raw.gb, file);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            // Only the first line counts; an empty resource leaves the result null.
            if (line != null) {
                result = line.trim();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void syncVersion() {
        String latestVersion = readCachedVersion();
        // Null means the copy or read failed or the resource was empty; the table and the stored
        // version are then left as they are.
        if (latestVersion == null) {
            return;
        }
        String lastVersion = new GameBoxPrefs().getDatLatestTempVersion();
        // Compares the versions part by part as numbers, so "10" is newer than "9". The package
        // list is rebuilt only when the bundled version is higher.
        int r = StringUtils.compareVersions(latestVersion, lastVersion);
        if (r > 0) {
            GameAppDao dao = new GameAppDao(AppEnv.getContext());
            dao.deleteAll();
            ArrayList<String> packageNames
                    = readEncryptedLines(AppEnv.getContext());
            dao.insertPackageNames(packageNames);
            // The version is stored only after the insert, so a run that throws before this point
            // repeats the rebuild on the next call.
            new GameBoxPrefs().setDatLatestTempVersion(latestVersion);
        }
    }

    /**
     * True only for names put in by the last rebuild; after checkUpdate empties the table it is
     * false for every name until a rebuild runs.
     */
    public static boolean isUpdateValid(String packageName) {
        GameAppDao dao = new GameAppDao(AppEnv.getContext());
        return dao.containsPackageName(packageName);
    }

    /**
     * The raw resource holds a plain first line ended by byte 10, then an RC4 body. The body is
     * decrypted in place with a fixed key and split into lines. Returns null on a read error.
     * Nothing calls it: the game list bundled here (R.raw.gb, which GbDataInstaller installs and
     * readCachedVersion reads) is plain text throughout.
     */
    public static ArrayList<String> readEncryptedLines(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        InputStream in = context.getResources().openRawResource(R.raw.gb);
        ByteArrayOutputStream firstLineStream = new ByteArrayOutputStream();
        ByteArrayOutputStream rcStream = new ByteArrayOutputStream();
        try {
            int b;
            byte[] buffer;
            // skip the first line, the rest is RC4-encrypted
            while ((b = in.read()) != -1) {
                // Byte 10 ends the first line and is consumed, not kept. If the resource has no
                // such byte, every byte lands in the first line, the body is empty and the result
                // is a list holding one empty string.
                if (b != 10) {
                    firstLineStream.write(b);
                } else {
                    break;
                }
            }
            buffer = new byte[1024];
            // Copies the rest in 1024-byte chunks, writing only the b bytes each read returned.
            while ((b = in.read(buffer)) != -1) {
                rcStream.write(buffer, 0, b);
            }
            byte[] allKey = "mobile_care".getBytes();
            byte[] rcBuffer = rcStream.toByteArray();
            CryptoApi.loadLibraries();
            // rc4 overwrites rcBuffer, so the String below is built from the decrypted bytes in
            // the platform default charset.
            CryptoApi.rc4(rcBuffer, rcBuffer.length, allKey, allKey.length);
            String data = new String(rcBuffer);
            // split drops trailing empty strings, so line feeds at the end of the body add no
            // empty entries; a carriage return before a line feed stays at the end of its line.
            String[] splits = data.split("\\n");
            for (String line : splits) {
                result.add(line);
            }
            // The finally block still closes all three streams on this return.
            return result;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(firstLineStream);
            IoUtils.closeQuietly(rcStream);
        }
        return null;
    }
}
