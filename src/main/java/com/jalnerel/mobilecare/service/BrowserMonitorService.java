/*
 * Watches browser history for newly visited URLs, checks each one against a URL scanner, and when
 * a threat is found records it, closes the browser and opens a warning screen. BrowserHelper
 * reports URL changes to mBrowserListener, which passes them to checkUrl; hits are posted to
 * mHandler, which does the blocking and UI work. startBrowserProtect and stopBrowserProtect build
 * and tear down the scanner, whitelist and protected-browser list under mSemaphore, and mInitOk
 * gates checking until setup has finished. onMessageRecv switches protection on or off and keeps
 * the protected-browser list in step with app installs, removals and launches.
 */
package com.jalnerel.mobilecare.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.MaliciousUrlWarningActivity;
import com.jalnerel.mobilecare.dao.RealtimeProtectionDao;
import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.helper.BrowserHelper;
import com.jalnerel.mobilecare.helper.LogHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.RealTimeProtectionInfo;
import com.jalnerel.mobilecare.model.VirusInfo;
import com.jalnerel.mobilecare.security.UrlScanner;
import com.jalnerel.mobilecare.statusbar.ShortNotification;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 浏览器监控
 */
public class BrowserMonitorService extends BaseBranchService {

    /**
     * Command values read from the "param1" extra in onStartCommand, which compares against the
     * same literal strings.
     */
    public static final String COMMAND_TAG_URL_RELOAD = "url_reload";
    public static final String COMMAND_TAG_DB_UPDATE = "db_update";

    private Context mContext;
    private BrowserHelper mBrowserHelper;
    private UrlScanner mUrlScanner;

    /**
     * URLs the user chose to reload anyway; a checked URL that matches one of these exactly or by
     * domain is never sent to the scanner.
     */
    private final List<String> mWhiteList = new ArrayList<String>();
    /**
     * Package names of installed browsers under protection, filled in during startup and updated
     * on install and remove events.
     */
    private final List<String> mBrowsers = new ArrayList<String>();

    /**
     * True only between the end of a successful startup and the next stop; checkUrl ignores
     * batches while it is false.
     */
    private final AtomicBoolean mInitOk = new AtomicBoolean(false);
    /**
     * One permit shared by startup, stop, scanner reload and each single-URL scan, so the scanner
     * is never replaced or cleaned while a check is using it.
     */
    private final Semaphore mSemaphore = new Semaphore(1);
    private SecurityZoneConfig mConfig;


    private BrowserHelper.UrlChangedListener mBrowserListener = new BrowserHelper.UrlChangedListener() {

        @Override
        public void onChange(ArrayList<BrowserHelper.HistoryUrl> changedData, final String browserType) {
            // Nothing is scanned when protection is switched off in the config, even if the
            // monitor is still reporting changes.
            if (mConfig.BrowserProtectEnabled() && changedData != null && !changedData.isEmpty()) {
                int urlNumbers = changedData.size();
                String[] urls = new String[urlNumbers];
                for (int i = 0; i < urlNumbers; i++) {
                    urls[i] = changedData.get(i).url;
                }
                checkUrl(urls, browserType);
            }
        }
    };

    /**
     * Runs on the looper thread the Handler was created on, so work posted from checkUrl's caller
     * thread, including starting an activity, happens here; what 1 carries a VirusCheckResult and
     * what 2 carries a browser package name.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                VirusCheckResult info = (VirusCheckResult) msg.obj;
                if (info != null) {
                    mConfig.setMaliciousUrlBlockNumber(mConfig.getMaliciousUrlBlockNumber() + 1);
                    LogHelper.logThreat(mContext.getString(R.string.log_malicious_url), info.url);
                    closeBrowser(info.browserType, info.url);
                    Intent intent = new Intent(mContext, MaliciousUrlWarningActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("param1", info.url);
                    intent.putExtra("param2", info.browserType);
                    intent.putExtra("param3", info.virusName);
                    // setFlags replaces the flags set by addFlags above, so the launch flags end
                    // up as NEW_TASK plus EXCLUDE_FROM_RECENTS.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(intent);
                    Logger.i("open MaliciousUrlWarningActivity");
                }
            } else if (msg.what == 2) {
                String pkgName = (String) msg.obj;
                if (!TextUtils.isEmpty(pkgName)) {
                    ShortNotification.show(mContext
                            .getString(R.string.browser_start_notification));
                }
            }
        }
    };

    @Override
    public void onCreate(MobileCareService service) {
        mContext = service;
        mConfig = new SecurityZoneConfig();
        mBrowserHelper = new BrowserHelper(mContext);
        registerMessageReceiver(SystemMessage.BROWSER_PROTECT_ENABLED_EVENT);
        registerMessageReceiver(SystemMessage.BROWSER_PROTECT_DISABLED_EVENT);

        // The startup receivers only cover later toggles, so protection that is already enabled
        // must be started here.
        if (mConfig.BrowserProtectEnabled())
            startBrowserProtect();
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String cmd_tag = intent.getStringExtra("param1");
            // The reload command adds the URL to the whitelist so the next visit passes checkUrl,
            // then reopens it in the matching browser; any other browser type is whitelisted but
            // not reopened.
            if ("url_reload".equals(cmd_tag)) {
                String url = intent.getStringExtra("param2");
                String browserType = intent.getStringExtra("param3");
                if (!mWhiteList.contains(url)) {
                    mWhiteList.add(url);
                    BrowserHelper.addWhiteList(url);
                }
                if ("systemBrowser".equals(browserType)) {
                    BrowserHelper.openSystemBrowser(mContext, url);
                } else if ("chromeBrowser".equals(browserType)) {
                    BrowserHelper.openChromeBrowser(mContext, url);
                }
            } else if ("db_update".equals(cmd_tag)) {
                // Holding the permit while the scanner is reinitialised keeps scans from running
                // against a scanner that is partly loaded.
                try {
                    mSemaphore.acquire();
                    if (mUrlScanner == null)
                        mUrlScanner = new UrlScanner(mContext);
                    mUrlScanner.init();
                } catch (Exception e) {

                } finally {
                    mSemaphore.release();
                }
            }
        }
    }

    private void startBrowserProtect() {
        // A second start first clears the previous state so the lists are not filled twice.
        if (mInitOk.get())
            stopBrowserProtect();
        try {
            // The permit is taken on the calling thread and released by the worker only after
            // setup, so stop, reload and scans wait until startup finishes; an interrupted acquire
            // abandons the start.
            mSemaphore.acquire();
        } catch (Exception e) {
            return;
        }
        registerMessageReceiver(SystemMessage.APP_INSTALL);
        registerMessageReceiver(SystemMessage.APP_REMOVE);
        registerMessageReceiver(SystemMessage.ACTION_APP_START);
        runChildThread(new Runnable() {
            @Override
            public void run() {
                mBrowserHelper.startMonitor(mBrowserListener);
                mUrlScanner = new UrlScanner(mContext).init();
                mWhiteList.addAll(BrowserHelper.getWhiteList());
                ArrayList<BrowserHelper.BrowserAppInfo> list = BrowserHelper.getProtectBorwsers(mContext);
                if (list != null && !list.isEmpty())
                    for (BrowserHelper.BrowserAppInfo info : list)
                        mBrowsers.add(info.pkgName);
                // The flag is set before the permit is released, so any thread that gets the
                // permit next already sees protection as ready.
                mInitOk.set(true);
                mSemaphore.release();
                Logger.d("--amc browser protect started.");
            }
        });
    }

    private void stopBrowserProtect() {
        try {
            mSemaphore.acquire();
            // Cleanup runs only after a completed startup; a stop while protection is off just
            // takes and returns the permit.
            if (mInitOk.get()) {
                unregisterMessageReceiver(SystemMessage.APP_INSTALL);
                unregisterMessageReceiver(SystemMessage.APP_REMOVE);
                unregisterMessageReceiver(SystemMessage.ACTION_APP_START);
                mBrowserHelper.reset();
                if (mUrlScanner != null) {
                    mUrlScanner.clean();
                    mUrlScanner = null;
                }
                mWhiteList.clear();
                mBrowsers.clear();
                mInitOk.set(false);
                Logger.d("--amc browser protect stoped.");
            }
        } catch (Exception e) {

        } finally {
            mSemaphore.release();
        }
    }

    private void checkUrl(String[] urls, String browserType) {
        // The synchronized block lets only one batch be scanned at a time across browser
        // callbacks, while each single-URL scan still takes the semaphore.
        if (urls != null && urls.length > 0 && mInitOk.get()) {
            VirusInfo virusInfo;
            synchronized (this) {
                for (String url : urls) {
                    virusInfo = checkUrl(url);

                    if (virusInfo != null) {
                        // 添加数据库记录后，发消息通知UI更新
                        new RealtimeProtectionDao(mContext).insert(new RealTimeProtectionInfo(virusInfo, 3));
                        // A hit is always stored in the database, but the warning and browser
                        // close happen only when the result names a virus.
                        if (!TextUtils.isEmpty(virusInfo.mVirusName)) {
                            VirusCheckResult result = new VirusCheckResult();
                            result.url = url;
                            result.virusName = virusInfo.mVirusName;
                            result.browserType = browserType;
                            mHandler.obtainMessage(1, result).sendToTarget();
                        }
                    }
                }
            }
        }
    }

    private VirusInfo checkUrl(String curUrl) {
        Logger.d("--amc check url:" + curUrl);
        if (!TextUtils.isEmpty(curUrl) && !"about:blank".equals(curUrl)) {
            // The counter goes up for every non-blank URL checked, including ones then skipped by
            // the whitelist.
            mConfig.setUrlProtectNumber(mConfig.getUrlProtectNumber() + 1);
            for (String url : mWhiteList)
                if (urlEquals(url, curUrl))
                    return null;
            Logger.d("--amc native check url:" + curUrl);
            try {
                mSemaphore.acquire();
                // Returns null when the scanner has been cleaned by a stop or when the scan
                // throws, so the URL is treated as harmless.
                return mUrlScanner != null ? mUrlScanner.check(curUrl) : null;
            } catch (Exception e) {

            } finally {
                mSemaphore.release();
            }
        }
        return null;
    }

    private boolean urlEquals(String url1, String url2) {
        if (TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2))
            return true;
        else if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2))
            return false;
        return url1.equals(url2) ? true : TextUtils.equals(getUrlDomain(url1), getUrlDomain(url2));
    }

    private String getUrlDomain(String url) {
        String res = null;
        if (!TextUtils.isEmpty(url)) {
            String u = url.toLowerCase();
            if (u.startsWith("http://"))
                u = u.replace("http://", "");
            else if (u.startsWith("https://"))
                u = u.replace("https://", "");
            else if (u.startsWith("ftp://"))
                u = u.replace("ftp://", "");
            else if (u.indexOf("//") != -1)
                u = u.substring(u.indexOf("//")).replace("//", "");
            int idx = u.indexOf("/");
            if (idx > 0) {
                u = u.substring(0, idx);
            }
            res = u;
        }
        return res;
    }

    /**
     * Deletes the URL from the browser's history provider and kills the browser process; Dolphin
     * and a browser whose package name cannot be found are left running.
     */
    private void closeBrowser(String browserType, String url) {
        Uri uri = null;
        String pkgName = null;
        if ("systemBrowser".equals(browserType)) {
            uri = BrowserHelper.BROWSER_URI_SYSTEM;
            pkgName = BrowserHelper.getSystemBrowserPackageName(mContext);
        } else if ("chromeBrowser".equals(browserType)) {
            uri = BrowserHelper.BROWSER_URI_CHROME;
            pkgName = BrowserHelper.getChromeBrowserPackageName(mContext);
        } else if ("dolphinBrowser".equals(browserType)) {
            // nothing is closed for this browser
        } else {
            Logger.i("unknown browser type");
            return;
        }
        if (pkgName != null) {
            BrowserHelper.delete(mContext.getContentResolver(), uri, url);
            TaskUtils.terminateApp(pkgName);
        }
    }

    /**
     * Carries one detection from checkUrl to mHandler in a what 1 message.
     */
    class VirusCheckResult {
        public String url;
        public String virusName;
        public String browserType;
    }

    @Override
    public void onDestroy() {
        unregisterMessageReceiver(SystemMessage.BROWSER_PROTECT_ENABLED_EVENT);
        unregisterMessageReceiver(SystemMessage.BROWSER_PROTECT_DISABLED_EVENT);
        // Stopping takes the semaphore, so this waits for any startup still running on its worker
        // thread.
        stopBrowserProtect();
    }

    @Override
    public boolean onMessageRecv(Intent intent) {
        String action = intent.getAction();
        if (SystemMessage.BROWSER_PROTECT_ENABLED_EVENT.equals(action)) {
            startBrowserProtect();
        } else if (SystemMessage.BROWSER_PROTECT_DISABLED_EVENT.equals(action)) {
            stopBrowserProtect();
        } else if (mConfig.BrowserProtectEnabled()) {
            if (SystemMessage.APP_INSTALL.equals(action)) {
                final String pkgName = intent.getStringExtra("param1");
                runChildThread(new Runnable() {
                    @Override
                    public void run() {
                        // The protected-browser check runs on a worker thread and the package is
                        // added only when it is one of the browsers under protection.
                        boolean contain = BrowserHelper.containProtectBorwser(mContext, pkgName);
                        if (contain)
                            mBrowsers.add(pkgName);
                    }
                });
            } else if (SystemMessage.APP_REMOVE.equals(action)) {
                String pkgName = intent.getStringExtra("param1");
                if (mBrowsers.contains(pkgName))
                    mBrowsers.remove(pkgName);
            } else if (SystemMessage.ACTION_APP_START.equals(action)) {
                String pkgName = intent.getStringExtra("param1");
                if (mBrowsers.contains(pkgName))
                    mHandler.obtainMessage(2, pkgName).sendToTarget();
            }
        }
        // Every message is reported as handled, whatever its action.
        return true;
    }

    private void runChildThread(Runnable runnable) {
        // Each call starts a new, unpooled thread.
        new Thread(runnable).start();
    }

}
