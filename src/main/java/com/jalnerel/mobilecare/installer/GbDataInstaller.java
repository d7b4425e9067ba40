/*
 * Keeps the gb_def data file in the files directory in step with the bundled gb resource and
 * records its version in GameBoxPrefs. installGbData replaces the file and clears the LocalDbStore
 * ignore data when the file is missing, the stored version is empty, or the version from
 * ensureGbData compares as newer. ensureGbData copies based only on file state and the APK
 * timestamp, then returns the version read by UpdateHelper.
 */
package com.jalnerel.mobilecare.installer;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.LocalDbStore;
import com.jalnerel.mobilecare.jni.UpdateHelper;
import com.jalnerel.mobilecare.storage.GameBoxPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.PackageUtils;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.File;

public class GbDataInstaller {
    public static String gbFileName = "gb_def";

    private static GameBoxPrefs settings = new GameBoxPrefs();

    public static void installGbData() {
        UpdateHelper.loadNativeLibs();
        File gbFile = new File(getGbFilePath());

        // Short-circuit order matters: ensureGbData, which may itself copy the file, runs only
        // when the file exists and the stored version is not empty.
        if (!gbFile.exists() || "".equals(settings.getDatVersion())
                || StringUtils.compareVersions(ensureGbData(), settings.getDatVersion()) == 1) {

            LocalDbStore.clearIgnoreData();

            FileUtils2.copyRawResource(R.raw.gb, gbFile);
            // The version saved is whatever readCachedVersion returns after the copy.
            settings.setDatVersion(UpdateHelper.readCachedVersion());
        }
    }

    public static String ensureGbData() {
        UpdateHelper.loadNativeLibs();
        File datFile = new File(getGbFilePath());

        String apkPath = PackageUtils.getSourceDir(AppEnv.getContext().getPackageName());
        File apkFile = new File(apkPath);

        if (!datFile.exists() || "".equals(settings.getDatVersion()) || datFile.lastModified() < apkFile.lastModified()) {
            FileUtils2.copyRawResource(R.raw.gb, datFile);
        }
        return UpdateHelper.readCachedVersion();
    }

    public static void saveGbValue(String version) {
        LocalDbStore.clearIgnoreData();
        settings.setDatVersion(version);
    }

    public static String getGbFilePath() {
        return AppEnv.getContext().getFilesDir() + "/" + gbFileName;
    }
}
