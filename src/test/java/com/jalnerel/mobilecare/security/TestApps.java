package com.jalnerel.mobilecare.security;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Installed apps for the virus scan tests: each app's package file holds the given text, in which
 * the engine's signature library (stubs/server/data/avl.sig) finds its threats.
 */
public final class TestApps {

    /** The library names it AvTest/Android.Eicar.a. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$";
    /** The library names it Trojan/Android.SmsPay.a. */
    public static final String SMS_PAY = "..ANDROID-SMS-TRANSPT-SEND-PREMIUM..";

    private TestApps() {
    }

    /** Installs the app pkg, whose package file (in the cache folder) holds content. */
    public static PackageInfo install(Context context, String pkg, String content) throws IOException {
        File apk = new File(context.getCacheDir(), pkg + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(content.getBytes("UTF-8"));
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(info);
        return info;
    }
}
