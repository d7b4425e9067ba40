/*
 * Copies the bundled ad resource into the app's files directory as ad_def when the file is missing
 * or no newer than the installed APK, so an app update refreshes it.
 */
package com.jalnerel.mobilecare.installer;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.PackageUtils;

import java.io.File;

public class AdDataInstaller {
    public static void installAdData() {
        final Context context = AppEnv.getContext();
        File aggregated = new File(getAdDataPath());

        String apkPath = PackageUtils.getSourceDir(context.getPackageName());
        File apkFile = new File(apkPath);
        try {
            aggregated.getParentFile().mkdirs();
            // Equal timestamps also trigger a copy; any exception is printed and not rethrown.
            if (!aggregated.exists() || aggregated.lastModified() <= apkFile.lastModified()) {
                FileUtils2.copyRawResource(R.raw.ad, aggregated);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAdDataPath() {
        return AppEnv.getContext().getFilesDir() + "/ad_def";
    }
}
