package com.jalnerel.mobilecare.patch;

import android.util.SparseIntArray;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.helper.DeviceId;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.LanguageManager;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatchConfigParser {

    private static final File logFile = Logger.getLogFile("patch.log", false);

    public static void logConsole(String msg) {
        Logger.logInfo("Patch-->" + msg);
    }

    public static void logPatch(String msg) {
        if (UrlConfig.isIntranetEdition()) {
            Logger.appendToFile("Patch-->" + msg, logFile, true);
            logConsole(msg);
        }
    }

    public static PatchInfo parseConfig(String content) {
        PatchInfo info = null;
        boolean toggle = false;
        String url = null, md5 = null;

        try {
            JSONArray items = new JSONArray(content);
            boolean parseCompleted = false;
            for (int i = 0, size = items.length(); i < size; i++) {
                JSONObject json = items.getJSONObject(i);

                String t = json.getString("deviceId");
                if (null != t && t.length() > 0) {
                    logPatch("parseConfig-->(" + i + ") Match device id, config: " + t);
                    if (!matchDeviceId(t)) {
                        continue;
                    }
                }
                t = json.getString("channel");
                if (null != t && t.length() > 0) {
                    logPatch("parseConfig-->(" + i + ")" + " Match Channel, config: " + t);
                    if (!matchChannel(t)) {
                        continue;
                    }
                }
                t = json.getString("version");
                if (null != t && t.length() > 0) {
                    logPatch("parseConfig-->(" + i + ")" + " Match Version, config: " + t);
                    if (!matchVersion(t)) {
                        continue;
                    }
                }
                t = json.getString("country");
                if (null != t && t.length() > 0) {
                    logPatch("parseConfig-->(" + i + ")" + " Match Country, config: " + t);
                    if (!matchCountry(t)) {
                        continue;
                    }
                }
                t = json.getString("lang");
                if (null != t && t.length() > 0) {
                    if (!matchLanguage(t)) {
                        continue;
                    }
                }
                toggle = json.getInt("toggle") == 1;
                if (toggle) {
                    url = json.getString("url");
                    md5 = json.getString("md5");
                }
                logPatch("parseConfig-->(" + i + ")" + " Parse config completed");
                // at this point we have found the correct patch
                parseCompleted = true;
                break;
            }// for each end
            if (parseCompleted) {
                info = new PatchInfo();
                info.setToggle(toggle);
                if (toggle) {
                    info.setUrl(url);
                    info.setMd5(md5);
                }
                return info;
            } else {
                logPatch("parseConfig-->" + "Parse config completed, not found match config");
            }
        } catch (Exception e) {
            logPatch("parseConfig-->" + "Parse error: " + Logger.stackTraceToString(e));
        }
        return info;
    }

    private static boolean matchDeviceId(String config) {
        boolean isBlock = false;
        if (config.startsWith("^")) {
            isBlock = true;
            config = config.substring(1);
        }
        List<String> devices = Arrays.asList(config.split(","));
        String deviceId = DeviceId.getDeviceId();
        if (isBlock == devices.contains(deviceId)) {
            logPatch("parseConfig--> Device id not match, localDeviceId:" + deviceId);
            return false;
        }
        return true;
    }

    private static boolean matchChannel(String config) {
        boolean isBlock = false;
        if (config.startsWith("^")) {
            isBlock = true;
            config = config.substring(1);
        }
        List<String> channels = Arrays.asList(config.split(","));
        String localChannel = "unknown";
        if (isBlock == channels.contains(localChannel)) {
            logPatch("parseConfig--> Channel is not match, local channel: " + localChannel);
            return false;
        }
        return true;
    }

    private static boolean matchVersion(String config) {
        boolean isBlock = false;
        if (config.startsWith("^")) {
            isBlock = true;
            config = config.substring(1);
        }
        List<Integer> versionExactly = new ArrayList<>();
        SparseIntArray versionInterval = new SparseIntArray();

        String[] versions = config.split(",");

        for (String v : versions) {
            try {
                if (v.contains("-")) {
                    String[] range = v.split("-");
                    int start = Integer.parseInt(range[0]);
                    int end = Integer.parseInt(range[1]);
                    versionInterval.put(Math.min(start, end), Math.max(start, end));
                } else {
                    versionExactly.add(Integer.parseInt(v));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int localVersion = AppEnv.getVersionCode();
        boolean versionOk = false;

        if (!versionExactly.contains(localVersion)) {
            for (int i = 0, size = versionInterval.size(); i < size; i++) {
                if (versionInterval.keyAt(i) <= localVersion && localVersion <= versionInterval.valueAt(i)) {
                    versionOk = true;
                    break;
                }
            }
        } else {
            versionOk = true;
        }
        if (isBlock == versionOk) {
            logPatch("parseConfig--> Version is not match, loaclVersion:" + localVersion);
            return false;
        }
        return true;
    }

    private static boolean matchCountry(String config) {
        String country = StartupSettings.getInstance().getAppRecommendCountry();
        if (null == country || country.length() == 0) {
            country = "unknown";
        }
        boolean isBlock = false;
        if (config.startsWith("^")) {
            isBlock = true;
            config = config.substring(1);
        }
        List<String> countrys = Arrays.asList(config.split(","));
        if (isBlock == countrys.contains(country)) {
            logPatch("parseConfig--> Country is not match, localCountry:" + country);
            return false;
        }
        return true;
    }

    private static boolean matchLanguage(String config) {
        String language = LanguageManager.getInstance().getLocaleTag().split("-")[0];
        boolean isBlock = false;
        if (config.startsWith("^")) {
            isBlock = true;
            config = config.substring(1);
        }
        List<String> languages = Arrays.asList(config.split(","));
        if (isBlock == languages.contains(language)) {
            logPatch("parseConfig--> Language is not match, localLanguage:" + language);
            return false;
        }
        return true;
    }
}
