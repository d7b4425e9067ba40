/*
 * Static entry points that start, stop and configure scans and updates by handing work to the AVLA
 * singleton. Every call that starts a scan first runs Init, which registers the context, rebuilds
 * the default ResourcesI18n and initialises AVLA. It then wraps the caller's listener in an
 * adapter, builds a ScanHelper with a scan model, logs an event code and passes the helper to
 * AVLA.ScanALL or ScanInstall. Returned ints come from AVLA, except -3 for a null AVLScanListener
 * and -4 for a failed Init in the overloads that check it, or for no network in the dialog update.
 * Settings shared across calls are held statically: the SD card list read by DeepScanEx, the
 * language, the i18n delegate and the stop-to-result flag.
 */
package com.cyroza.engine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cyroza.engine.common.NetworkUtils;
import com.cyroza.engine.common.config.EngineConfig;
import com.cyroza.engine.framework.callback.CallbackAdapter;
import com.cyroza.engine.framework.callback.ScanListenerAdapter;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.ScanHelper;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.ContextHolder;
import com.cyroza.engine.security.content.LanguageSettings;
import com.cyroza.engine.security.log.LogFacade;
import com.cyroza.engine.ui.I18nDelegate;
import com.cyroza.engine.ui.ResourcesI18n;
import com.cyroza.engine.ui.dialog.UpdateDialog;
import com.cyroza.engine.ui.widget.InstallScanView;
import com.cyroza.resources.Strings;

import java.util.List;

public class AVLEngine {

    // 忽略标志:无系统软件
    public static final int IGNORE_FLAG_SYSTEM = 0x00000001;
    // 忽略标志: 无
    public static final int IGNORE_FLAG_NONE = 0x00000000;

     //语言类型: 中文
	public static final String LANGUAGE_CHINESE = "zh";
    // 语言类型 : 英文
	public static final String LANGUAGE_ENGLISH = "en";

    public static final int LEVEL_SAFE = 0;
    public static final int LEVEL_MALICIOUS = 1;
    public static final int LEVEL_RISK = 2;

    /**
     * Set only by setSDCard and read only by DeepScanEx, which hands it to ScanALL as is, so it
     * stays null until setSDCard is called and one list serves every later DeepScanEx call.
     */
    private static List sdCardList = null;

    static {
        // Runs once when the class loads, so the SDK-mode flag is already set before any static
        // method below reaches the engine.
        EngineConfig.sdkMode = true;
    }

    /**
     * 初始化引擎
     */
    public static int Init(Context context) {
        // The context holder and the default ResourcesI18n are set up before AVLA.Init runs, and
        // since every scan entry repeats this, each call replaces ResourcesI18n.defaultInstance
        // with one built from the given context's resources.
        ContextHolder.initialize(context);
        ResourcesI18n.defaultInstance = new ResourcesI18n(context.getResources());
        // A negative result is what DeepScan, DeepScanEx and the two-argument FastScan turn into
        // -4.
        return AVLA.getInstance().Init(context);
    }

    public static int DeepScan(Context context, AVLScanListener callback) {
        if (Init(context) < 0) {
            return -4;
        }
        if (callback != null) {
            System.out.println("DEEP");
            ScanListenerAdapter cb = new ScanListenerAdapter(context, callback);
            ScanHelper helper = new ScanHelper(context, cb);
            helper.setScanModel(1); //深度扫描
            LogFacade.logEvent(context, 5);
            AVLA scaner = AVLA.getInstance();
            // Deep scan passes model 1, then 1 and a null list; DeepScanEx differs only in passing
            // 17 and the stored SD card list, and SDCardScan passes 0x0010 with the caller's list.
            return scaner.ScanALL(helper, 1, 1, null);
        }
        return -3;
    }

    public static int DeepScanEx(Context context, AVLScanListener callback) {
        if (Init(context) < 0) {
            return -4;
        }
        if (callback != null) {
            ScanListenerAdapter cb = new ScanListenerAdapter(context, callback);
            ScanHelper helper = new ScanHelper(context, cb);
            helper.setScanModel(1); //深度扫描
            LogFacade.logEvent(context, 5);
            AVLA scaner = AVLA.getInstance();
            // sdCardList is read at call time, so setSDCard has to be called before this for the
            // list to take effect.
            return scaner.ScanALL(helper, 1, 17, sdCardList);
        }
        return -3;
    }

    public static int FastScan(Context context, AVLScanListener callback) {
        if (Init(context) < 0) {
            return -4;
        }
        if (callback != null) {
            ScanListenerAdapter cb = new ScanListenerAdapter(context, callback);
            ScanHelper helper = new ScanHelper(context, cb);
            helper.setScanModel(0); //快速扫描
            LogFacade.logEvent(context, 4);
            AVLA scaner = AVLA.getInstance();
            return scaner.ScanALL(helper, 0, 1, null);
        }
        return -3;
    }

    /**
     * 开始扫描
     *
     * @param context  上下文
     * @param callback 回调接口（为空时返回 -3）
     * @param flag     忽略标志
     */
    public static int FastScan(Context context, AVLScanListener callback, int flag) {

        // Unlike the two-argument overload, the result of Init is not looked at here; the ignore
        // flag, such as IGNORE_FLAG_SYSTEM, reaches the helper before ScanALL runs.
        Init(context);
        if (callback != null) {
            ScanListenerAdapter cb = new ScanListenerAdapter(context, callback);
            ScanHelper helper = new ScanHelper(context, cb);
            helper.setScanModel(0); //快速扫描
            helper.setIgnoreFlag(flag);
            LogFacade.logEvent(context, 4);
            AVLA scaner = AVLA.getInstance();
            return scaner.ScanALL(helper, 0, 1, null);

        }
        return -3;
    }

    /**
     * 本地SD卡文件扫描接口
     */
    public static int SDCardScan(Context context, AVLScanListener callback, List path) {
        // The result of Init is not looked at, and the path list goes to ScanALL exactly as given,
        // null included.
        Init(context);

        if (callback != null) {
            ScanListenerAdapter cb = new ScanListenerAdapter(context, callback);
            ScanHelper helper = new ScanHelper(context, cb);
            helper.setScanModel(1); //深度扫描
            LogFacade.logEvent(context, 8);
            AVLA scaner = AVLA.getInstance();
            return scaner.ScanALL(helper, 1, 0x0010, path);

        }
        return -3;
    }

    /**
     * 开始安装扫描
     *
     * @param context  上下文
     * @param path     安装包文件路径
     * @param callback 回调接口
     */
    public static int InstallScan(Context context, String path, AVLInstallScanListener callback) {

        Init(context);

        // The listener, whatever its value, is set on a CallbackAdapter that becomes the helper's
        // UI handler, and ScanInstall's result is returned unchanged.
        CallbackAdapter cb = new CallbackAdapter(context);
        cb.setInstallScanListener(callback);
        ScanHelper helper = new ScanHelper(context);
        helper.setUIHandler(cb);
        LogFacade.logEvent(context, 6);
        AVLA scaner = AVLA.getInstance();
        return scaner.ScanInstall(helper, path);

    }

    /**
     * 停止扫描
     */
    public static void StopScan(Context context) {
        // Stops through the AVLA singleton without calling Init, logging event code 7 first.
        LogFacade.logEvent(context, 7);
        AVLA scaner = AVLA.getInstance();
        scaner.StopScan();
    }

    /**
     * 查新检测
     */
    public static int CheckUpdate(AVLUpdateCheckCallBack callback) {
        // Neither this nor Update(callback) calls Init; the callback reaches AVLA inside a
        // CallbackAdapter built without a context.
        CallbackAdapter cb = new CallbackAdapter();
        cb.setUpdateCheckCallback(callback);
        return AVLA.getInstance().CheckUpdate(cb);

    }

    /**
     * 更新
     */
    public static int Update(final Context context, final AVLUpdateCompleteCallback callback) {
        // A network state of -1 leads to the no-network toast and a return of -4.
        int state = NetworkUtils.getNetworkState(context);
        if (state == -1) {
            // This check runs before Init, so nothing is initialised when there is no network.
            Toast.makeText(context, I18nDelegate.getInstance().getString(Strings.avl_no_network), Toast.LENGTH_LONG).show();
            return -4;
        }

        Init(context);
        // The dialog is shown before checkUpdate runs, and the value checkUpdate returns becomes
        // this method's result.
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.setUpdateCompleteCallback(callback);
        dialog.show();
        return dialog.checkUpdate();
    }

    public static int Update(AVLUpdateCallback callback) {
        CallbackAdapter cb = new CallbackAdapter();
        cb.setUpdateCallback(callback);
        return AVLA.getInstance().Update(cb);
    }

    /**
     * 停止更新
     */
    public static int StopUpdate() {
        return AVLA.getInstance().StopUpdate();
    }

    /**
     * 设置语言类型
     *
     * @param context 上下文
     * @param lang     语言类型{@link #LANGUAGE_CHINESE}或{@link #LANGUAGE_ENGLISH}
     */
    public static void SetLanguage(Context context, String lang) {
        // The context is ignored and lang is stored unchecked in a static field, so it holds for
        // all later calls; LANGUAGE_CHINESE and LANGUAGE_ENGLISH are the values defined above.
        LanguageSettings.language = lang;
    }

    public static void SetI18NSupport(Context context, AVLi18nSupport defaultInstance) {
        // Both arguments must be non-null or IllegalArgumentException is thrown; the context is
        // only checked, while the instance is handed to I18nDelegate.setInstance.
        if (context == null) {
            throw new IllegalArgumentException("null context is set!");
        }
        if (defaultInstance == null) {
            throw new IllegalArgumentException("null AVLi18NSupport is set!");
        }
        I18nDelegate.setInstance(defaultInstance);
    }

    /**
     * 获得引擎版本号
     */
    public static String GetEngineVersion() {
        return AVLA.getInstance().GetEngineVersion();
    }

    /**
     * 获得病毒库特征码版本号
     */
    public static String GetVirusDatabaseVersion() {
        return AVLA.getInstance().GetSigLibVersion();
    }

    /**
     * 获得开放Sdk版本号
     */
    public static String GetOpenSDKVersion() {
        return "2.1.1";
    }

    public static View getInstallScanView(Context context, Bundle bundle, AVLScanResultCallback callBack) {

        // Returns null when the bundle is null, has no PackageName string, or the AppDataStore
        // holds no AppInfo for that package; otherwise builds a new InstallScanView from the found
        // info and the result callback.
        String installPackgeName = null;

        if (bundle != null) {
            installPackgeName = bundle.getString("PackageName");
        }
        if (installPackgeName != null) {
            AppDataStore store = new AppDataStore(context);
            AppInfo appInfo = store.getAppInfo(installPackgeName);
            if (appInfo != null) {
                return new InstallScanView(context, appInfo, callBack);
            }
        }
        return null;
    }


    public static int getWhiteListSize(Context context) {
        // Opens a new AppDataStore on each call, counts its packages, then calls noop on it before
        // returning the count.
        AppDataStore store = new AppDataStore(context);
        int n = store.countPkgs();
        store.noop();
        return n;
    }

    /*
    * SD卡路径列表（如 /storage/sdcard1/），有多个SD卡时可设置多个，供 DeepScanEx 使用
    * */
    public static void setSDCard(List sdList) {
        // Stores the reference, not a copy, so later changes to the caller's list are seen by the
        // next DeepScanEx.
        AVLEngine.sdCardList = sdList;
    }



    public static void setStopToResult(boolean isResult) {
        // The flag is static on ScanListenerAdapter, so it is shared by every adapter rather than
        // set per scan.
        ScanListenerAdapter.stopToResult = isResult;
    }
}
