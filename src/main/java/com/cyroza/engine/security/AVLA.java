/*
 * Java front end to a native scanning library that is loaded when the class initializes. Init must
 * run first. It sets the provider authority and passes the data directory, app key and SDK level
 * to native code. It then unpacks bundled data into that directory, sets up native logging and the
 * update manager, and computes a token. The scanFile overloads then scan one package or path
 * through the native scan call and report progress through a ScanUiHandler. The update methods
 * delegate to the manager that Init created.
 */
package com.cyroza.engine.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyroza.engine.framework.update.UpdateManager;
import com.cyroza.engine.framework.update.UpdateManagerFactory;
import com.cyroza.engine.net.HttpConfig;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.log.NativeLog;
import com.cyroza.engine.security.util.RiskParser;
import com.cyroza.engine.security.util.SdkDataUnzipper;
import com.cyroza.engine.security.util.VersionUtils;

import java.io.File;
import java.util.List;

public class AVLA {
    public String LIB_AVLAPATH;
    /**
     * Static, so one successful Init covers every instance; the value is 1 after success and 0
     * otherwise.
     */
    private static int flag = 0;
    public final static int FASTSCAN_MODE = 0;
    public final static int DEEPSCAN_MODE = 1;


    public final static int ERROR_LIBUNZIP_FAIL = -1;
    public final static int ERROR_LOADEXCEPTION = -2;
    public final static int ERROR_APPKEYEXCEPTION = -3;
    public final static String AVL_DIR = "avl";
    private final String KEY = "AVL_OPENSDK_APPKEY";
    private final String KEY1 = "AVL_SDK_APPKEY";
    public static boolean isNetworkEnabled = true;

    private UpdateManager updateManager;

    private NativeLog logHelper;

    private static AVLA mAVLA;

    static {
        // Runs once per class load, before any native method can be called.
        System.loadLibrary("avla");

    }

    public AVLA(int debug) {
    }

    public synchronized int Init(Context appContext) {
        int retCode = 0;
        // A failed Init leaves flag at 0, so a later call retries the whole sequence; after
        // success, a later call returns 0 without doing anything.
        if (flag != 1) {
            appContext = appContext.getApplicationContext();
            ProviderConfig.setAuthority(appContext.getPackageName());
            // Mode 0 makes the directory private to this app; the trailing slash lets load append
            // the library file name directly.
            LIB_AVLAPATH = appContext.getDir(AVL_DIR, 0).getAbsolutePath() + "/";
            String appKey = GetAppKey(appContext);
            SetAVLLibPath(LIB_AVLAPATH, appKey, android.os.Build.VERSION.SDK_INT);
            // A negative result marks the data unpack as failed; Init still continues with the
            // remaining steps.
            int avllibcode = SdkDataUnzipper.unzip(appContext, LIB_AVLAPATH);
            // An unzip failure is logged and makes Init return a negative code.
            if (avllibcode < 0) {
                new Exception("unzip sdk data failed!").printStackTrace();
                retCode = ERROR_LIBUNZIP_FAIL;
            }
            NativeLog.init(appContext);
            // Passes the instance from getInstance, not this, so the update manager works with
            // that instance.
            updateManager = UpdateManagerFactory.create(appContext, getInstance());
            // Runs after the unzip even when the unzip failed; a token result of 0 then overrides
            // ERROR_LIBUNZIP_FAIL as the returned code.
            int tokencode = SetToken(appContext);
            // A token result of 0 is reported as ERROR_APPKEYEXCEPTION.
            if (tokencode == 0) {
                retCode = ERROR_APPKEYEXCEPTION;

            }
            if (retCode < 0) {
                flag = 0;
            } else {
                flag = 1;
            }
        }
        return retCode;
    }

    public native
    String getLocalUID();

    public native
    String getCpuPlatform();

    private native
    int ComputeToken(String inkeyword, String pakeageName, String appKey);

    public native
    byte[] getCloudLog(String file);

    public static final AVLA getInstance() {
        return EngineHolder.engine;
    }


    /**
     * Reads AVL_OPENSDK_APPKEY from the manifest metadata and falls back to AVL_SDK_APPKEY. It
     * prints a stack trace and returns null when neither key exists or the package lookup fails.
     */
    private String GetAppKey(Context context) {
        String appkey = null;
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appkey = appInfo.metaData == null ? null : appInfo.metaData.getString(KEY);
            if (appkey == null && appInfo.metaData != null) {
                appkey = appInfo.metaData.getString(KEY1);
            }
            if (appkey == null) {
                new Error("appkey is null").printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appkey;
    }

    private synchronized int SetToken(Context context) {
        String appKey = GetAppKey(context);
        String pname = context.getPackageName();
        String apkPath = context.getPackageCodePath();
        // Passes the APK path, package name and app key; the key may be null.
        return ComputeToken(apkPath, pname, appKey);
    }

    private synchronized native int SetAVLLibPath(String liblocaladdr, String token, int platflag);

    public native String GetSigLibVersion();

    public native String GetEngineVersion();

    public native String GetCertHash(String packagename);

    public native String GetFileMD5(String packagename, int size);

    public native String avlHash(String packagename);

    public native int StopScan();

    public native int ScanALL(ScanHelper scanHelper, int scanModeFlag, int cloudSwitchFlag, List<String> noneedlist);

    public native int UnzipAvllib(String avlpath, String liblocaladdr);

    public native String GetStringMD5(String str, int len);

    public native int InstallPackage(String pkgPath, int cloudSwitch, String infoPath, String infoSign);

    public native int ScanInstall(ScanHelper installScanHelper, String packagePath);

    public native int CheckKey();

    private native String scan(String packageName);

    public int scanFile(Context context, String packageName, ScanUiHandler scanUIHandler
    ) {
        // Stays -1 when no AppInfo can be built for the package, and in that case no handler
        // callbacks happen.
        int counts = -1;
        AppInfo appInfo = null;
        appInfo = AppInfoFactory.fromPackageName(context, packageName);
        if (appInfo != null) {
            // Posting before the native scan lets the UI show the item while it is scanned;
            // postItemFinished follows once the risk level is set.
            scanUIHandler.postItemScanned(appInfo);
            String result = scan(appInfo.getPath());
            // Stored even when null, unlike the path-based overload, which stores only non-null
            // results.
            appInfo.setScanResult(result);
            if (result != null) {
                int risk = RiskParser.parseRiskLevel(result);
                appInfo.setRiskLevel(risk);
            }
            scanUIHandler.postItemFinished(appInfo);
            counts = 0;
        }
        return counts;
    }


    public int scanFile(String filePath, ScanUiHandler scanUIHandler
    ) {
        // Returns 0 in every case; a null path skips the scan and both callbacks.
        if (filePath != null) {
            AppInfo appInfo = new AppInfo();
            appInfo.setPath(filePath);
            scanUIHandler.postItemScanned(appInfo);
            String result = scan(filePath);
            if (result != null) {
                int risk = RiskParser.parseRiskLevel(result);
                appInfo.setScanResult(result);
                appInfo.setRiskLevel(risk);
            }
            scanUIHandler.postItemFinished(appInfo);
        }
        return 0;
    }

    public int load() {
        int ret = 0;
        try {
            if (LIB_AVLAPATH != null) {
                String soPath = LIB_AVLAPATH + "libavla.so";
                File soFile = new File(soPath);
                // A missing file is not an error: the method returns 0 without loading.
                if (soFile.exists()) {
                    System.load(soPath);
                }
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            System.out.println("Load (libavla.so) failed");
            ret = ERROR_LOADEXCEPTION;
        }
        return ret;
    }

    /**
     * 检测更新
     */
    public int CheckUpdate(ScanUiHandler uiHandler) {
        // -5 means no update manager exists, as is the case before Init.
        return updateManager == null ? -5 : updateManager.checkUpdate(uiHandler);
    }

    /**
     * 更新
     */
    public int Update(ScanUiHandler uiHandler) {
        return updateManager == null ? -5 : updateManager.update(uiHandler);
    }

    /**
     * 停止更新
     */
    public int StopUpdate() {
        return updateManager == null ? -5 : updateManager.stopUpdate();
    }

    private void initUserAgent(Context context) {
        StringBuilder sb = new StringBuilder();
        String version = VersionUtils.getVersionName(context);
        // Produces a string of the form "Open
        // AVL(pkg,versionName)-Manufacturer(Model,Release,ABI)" and stores it as the HTTP user
        // agent.
        sb.append("Open AVL(").append(context.getPackageName()).append(",").append(version).append(")");
        sb.append("-").append(android.os.Build.MANUFACTURER);
        sb.append("(").append(android.os.Build.MODEL).append(",")
                .append(android.os.Build.VERSION.RELEASE).append(",")
                .append(android.os.Build.CPU_ABI).append(")");
        HttpConfig.userAgent = sb.toString();
    }
}
