/*
 * Runs the app's process-wide startup as the Application subclass. It publishes itself through a
 * static instance, installs crash handling, and picks strict-mode diagnostics and the analytics
 * environment from the intranet-edition flag. It then registers with the event bus, starts the
 * system message and package receivers, creates the managers and patch manager, and finally
 * launches the two worker threads. onTerminate unregisters the package receiver and destroys the
 * patch manager.
 */
package com.jalnerel.mobilecare;

import android.app.Application;
import android.os.StrictMode;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.bd.android.connect.login.ConnectAccountManager;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.patch.PatchManager;
import com.jalnerel.mobilecare.helper.PackageManagerHelper;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.notification.MainNotificationManager;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.statusbar.MainNotification;
import com.jalnerel.mobilecare.util.LanguageUtils;
import com.jalnerel.mobilecare.util.Logger;

/**
 * 1.处理APP启动时需要立即执行的初始化工作
 * 2.注册EventBus
 * 3.在这里开启StartupThread
 * 4.在这里开启BackgroundThread
 */
public class MobileCare extends Application {

    /**
     * Null until onCreate runs, then set before any other startup step.
     */
    private static MobileCare instance;

    /**
     * Built lazily by getLanguageUtils and guarded by that method's lock.
     */
    private LanguageUtils languageUtils;

    public static MobileCare getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logError("------Application oncreate");
        // Assigned before the crash handler and managers start, so any of them that call
        // getInstance get this object.
        instance = this;

        CrashHandler.init(this);

        // Intranet builds only: all violations are logged and sent to the drop box, never crashing
        // the app.
        if(UrlConfig.isIntranetEdition()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDropBox()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDropBox()
                    .build());
        }
        AdjustConfig config;
        // The same flag chooses sandbox with verbose logging or production with error-only
        // logging.
        if(UrlConfig.isIntranetEdition()) {
            //开发
            config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "sandbox");
            config.setLogLevel(LogLevel.VERBOSE);
        }else {
            //发布
            config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production");
            config.setLogLevel(LogLevel.ERROR);
        }
        Adjust.onCreate(config);

        EventBus.getInstance().register(this);
        SystemMessage.getInstance().start(this);
        PackageManagerHelper.registerReceiver();
        // The connect account takes the push messages GCMReceiver hands on (the remote scan command).
        ConnectAccountManager.init(this);

        // initialize other properties
        StartupSettings.getInstance();

        // Initialize notification manager
        MainNotificationManager.getInstance(this);

        // initialize PaymentAppManager
        PaymentAppManager.getInstance();

        // Keep init before onApplicationCreate.
        PatchManager.init();

        // Initialize PatchManager
        PatchManager.onApplicationCreate(this);
        // The workers start last, after every manager above has been created.
        startFirstWorker();

        startSecondWorker();
    }


    /**
     * Made on first use from the language arrays, so the resources must be ready by then.
     */
    public synchronized LanguageUtils getLanguageUtils() {
        // The synchronized method stops two first callers from each building an instance.
        if (languageUtils == null) {
            languageUtils = new LanguageUtils(R.array.language_names, R.array.language_codes);
        }
        return languageUtils;
    }

    public MainNotification getMainNotification() {
        // Not cached here; each call asks MainNotification.getInstance again.
        return MainNotification.getInstance(this);
    }

    private void startFirstWorker(){
        StartupThread startupThread = new StartupThread(this);
        startupThread.start();
    }

    private void startSecondWorker(){
        BackgroundThread backgroundThread = new BackgroundThread(this);
        backgroundThread.start();
    }


    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this cleanup may never run on
        // devices.
        PackageManagerHelper.unregisterReceiver();
        PatchManager.destroy();
        super.onTerminate();
    }
}
