/*
 * Holds a downloaded language pack's strings and string arrays in static maps shared across the
 * process, and answers lookups from them before falling back to the app's bundled resources.
 * loadLanguage clears the maps, unpacks a zip into a res folder under the app's data directory and
 * calls loadFiles. loadFiles walks that folder and hands each XML file to ResourceXmlParser
 * according to its file name. The static getters read the maps directly, so a pack is visible as
 * soon as loading fills it and gone after clearResources.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

import org.xmlpull.v1.XmlPullParserException;

public class StringResources {

    private static final Object LOCK = new Object();

    public static ArrayMap<String, String> strings = new ArrayMap<>();
    public static ArrayMap<String, List<String>> stringArrays = new ArrayMap<>();
    public static ArrayMap<String, String> quantities = new ArrayMap<>();
    File logFile = Logger.getLogFile("languageload.log", false);

    private static StringResources instance;

    /**
     * Builds the single instance on first use under LOCK; later calls return the same object.
     */
    public static StringResources getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StringResources();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only if the zip exists, extracts and every XML file in it parses. Each failure
     * is appended to logFile and yields false, leaving the maps empty or partly filled.
     */
    public boolean loadLanguage(File file) {

        // Clearing first means a failed load leaves no stale pack text, so the getters fall back
        // to bundled resources.
        if (strings != null && strings.size() > 0) {
            strings.clear();
        }
        if (stringArrays != null && stringArrays.size() > 0) {
            stringArrays.clear();
        }
        if (quantities != null && quantities.size() > 0) {
            quantities.clear();
        }

        try {
            // With a data directory of /data this is /data/data/<package>/res.
            String dest = Environment.getDataDirectory() + "/data/" + AppEnv.getContext().getPackageName() + "/res";
            File resDir = new File(dest);
            if (!resDir.exists()) {
                resDir.mkdirs();
            }
            FileUtils2.deleteFileLogged(resDir);
            ZipUtil zipUtil = new ZipUtil();
            if (file.exists()) {
                if (zipUtil.extract(file, dest)) {
                    loadFiles(dest);
                    return true;
                } else {
                    Logger.appendToFile(file.getAbsolutePath() + " parse error", logFile);
                }
            } else {
                Logger.appendToFile(file.getAbsolutePath() + " not exist", logFile);
            }
        } catch (ZipException e) {
            // ZipException is a kind of IOException, so it has to be caught before it to get its
            // own log text.
            Logger.appendToFile(file.getAbsolutePath() + " parse error", logFile);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.appendToFile(file.getAbsolutePath() + " IOException", logFile);
            e.printStackTrace();
        } catch (Exception e) {
            Logger.appendToFile(e.getMessage(), logFile);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Walks the tree depth-first: folders are recursed, a file whose name contains strings goes to
     * parseStrings, otherwise one containing arrays goes to parseStringArrays, and other files are
     * skipped. Results accumulate across files, so for a duplicate name the file read later wins.
     */
    private void loadFiles(String path) throws IOException, XmlPullParserException {
        File folder = new File(path);
        File[] files = folder.listFiles();
        ResourceXmlParser resourceXmlParser = new ResourceXmlParser();
        for (File fileEntry : files) {
            if (fileEntry.isDirectory()) {
                loadFiles(fileEntry.getAbsolutePath());
            }
            if (fileEntry.isFile()) {
                String fileName = fileEntry.getName();
                if (fileName.contains("strings")) {
                    FileInputStream fis = new FileInputStream(fileEntry);
                    strings = resourceXmlParser.parseStrings(strings, fis);
                    IoUtils.closeQuietly(fis);
                } else if (fileName.contains("arrays")) {
                    FileInputStream fis = new FileInputStream(fileEntry);
                    stringArrays = resourceXmlParser.parseStringArrays(stringArrays, fis);
                    IoUtils.closeQuietly(fis);
                }
            }

        }
    }

    public static String get(String strKey) {
        return getString(strKey);
    }

    /**
     * Lookup order is the loaded pack, then the bundled string of the same name, then the text
     * "<key> not fount!". An empty pack value counts as missing.
     */
    public static String getString(String strKey) {
        String intString = strings.get(strKey);
        if (!TextUtils.isEmpty(intString)) {
            // Escaped newlines are converted before the remaining backslashes are removed. For
            // example, stored a\nb\'c becomes a, a newline, then b'c. In the other order the n
            // would be left behind.
            intString = intString.replace("\\n", "\n");
            intString = intString.replace("\\", "");
        } else {
            Context ctx = AppEnv.getContext();
            Resources res = ctx.getResources();
            int id = res.getIdentifier(strKey, "string", ctx.getPackageName());
            if (id > 0) {
                intString = res.getString(id);
            } else {
                intString = strKey + " not fount!";
            }
        }

        return intString;
    }

    /**
     * Copies the pack's list into a new array. When the pack has no list or an empty one for the
     * key, the bundled array of that name is returned instead.
     */
    public static String[] getStringArray(String strKey) {
        String[] array;
        List<String> strList = stringArrays.get(strKey);
        if (strList != null && strList.size() > 0) {
            array = new String[strList.size()];
            int index = 0;
            for (int i = 0, size = strList.size(); i < size; i++) {
                array[index++] = stringArrays.get(strKey).get(i);
            }
        } else {
            Context ctx = AppEnv.getContext();
            Resources res = ctx.getResources();
            int id = res.getIdentifier(strKey, "array", ctx.getPackageName());
            // For an unknown name the id is 0, and getStringArray throws
            // Resources.NotFoundException.
            array = res.getStringArray(id);
        }

        return array;
    }

    public void clearResources() {
        if (strings != null && strings.size() > 0) {
            strings.clear();
        }
        if (stringArrays != null && stringArrays.size() > 0) {
            stringArrays.clear();
        }
        if (quantities != null && quantities.size() > 0) {
            quantities.clear();
        }
    }

    /**
     * True only when both strings and string arrays hold at least one entry; a pack with strings
     * but no arrays reports false.
     */
    public boolean isLoaded() {
        boolean loaded = false;

        if (strings != null && strings.size() > 0) {
            loaded = true;
        } else {
            loaded = false;
        }
        if (stringArrays == null || stringArrays.size() <= 0) {
            loaded = false;
        }

        return loaded;
    }

    /**
     * Checks for <languageString>.zip in the res subfolder of Logger.getItems(); for example, fr
     * looks for res/fr.zip there. This is not the folder loadLanguage extracts into.
     */
    public boolean hasPackage(String languageString) {
        String packageName = languageString + ".zip";
        return new File(new File(Logger.getItems(), "res"), packageName).exists();
    }
}
