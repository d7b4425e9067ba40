/*
 * Scans packages on a background thread, sorts them into three result lists, and reports start,
 * throttled progress, completion or cancellation to a Handler. Packages enumerated by AppEnum that
 * appear in a bundled signature table are checked only for a matching signing-certificate hash and
 * kept as protected apps. Other packages are flagged suspicious when they request internet plus
 * SMS-receive or audio-record permission and have a component name containing a filter keyword
 * that is not on the white list. After the loop, SecurityAuditHelper supplies the audit list.
 * scan() starts the thread, and cancel() sets a shared flag that the thread polls.
 */
package com.jalnerel.mobilecare.helper;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.SignData;
import com.jalnerel.mobilecare.model.SignInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Encryption;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手机监控扫描，特殊软件
 */
public class MonitorScanner {

    /**
     * 易受攻击的应用
     */
    public static final String SCAN_TYPE_PROTECTED_APP = "protected_apps";

    /**
     * 可疑应用
     */
    public static final String SCAN_TYPE_SUSPICIOUS_APP = "suspicious_apps";

    /**
     * 自定义(安全审计)
     */

    public static final String SCAN_TYPE_SECURITY_AUDIT = "security_audit";


    /**
     * Suspicious-app rule: a package must request this permission and also at least one of the two
     * permissions below.
     */
    public static final String PERM_INTERNET = "android.permission.INTERNET";

    public static final String PERM_RECEIVE_SMS = "android.permission.RECEIVE_SMS";

    public static final String PERM_RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    /**
     * 开始扫描
     */
    public static final int HANDLER_WHAT_START = 1;

    /**
     * 正在扫毒
     */
    public static final int HANDLER_WHAT_UPDATE_PROGRESS = 2;

    /**
     * 扫描完毕
     */
    public static final int HANDLER_WHAT_COMPLETED = 3;

    /**
     * 扫描取消
     */
    public static final int HANDLER_WHAT_CANCELED = 4;

    /**
     * 过滤的关键字
     */
    public String[] FILTER_KEYWORD = {"spy"};

    /**
     * Checked only after a component name has matched a filter keyword; a white-list hit clears
     * the whole package.
     */
    public String[] WHITE_LIST = {"antispy", "anti-spy"};

    /**
     * May be null; sendMessage then drops every notification.
     */
    private Handler mHandler;

    private ScanningThread mScanningThread;

    /**
     * Set by cancel() on the caller's thread and read by the scanning thread at each checkpoint,
     * hence atomic.
     */
    private AtomicBoolean mCancel;

    private PackageManager mPm;

    private AppEnum mAppEnum;

    /**
     * Time of the last progress message actually sent, used to throttle progress to one message
     * per 100 ms.
     */
    private long mLastSendMessageTime;

    private ArrayList<ScanItem> protecteApps;
    private ArrayList<ScanItem> suspiciousApps;
    private ArrayList<ScanItem> securityAudits;

    /**
     * 第三方应用程序签名库
     */
    private Hashtable<String, String> signDbTable;

    public MonitorScanner(Handler handler) {
        this.mHandler = handler;
        mCancel = new AtomicBoolean();
        mPm = ApplicationUtil.getAppContext().getPackageManager();

        mAppEnum = new AppEnum();
        // Enumeration is only configured here; init() runs later on the scanning thread before the
        // count is read.
        mAppEnum.setOnlyThird(false);
        mAppEnum.setIgnoreSelf(true);

        mLastSendMessageTime = 0;

        protecteApps = new ArrayList<ScanItem>();
        suspiciousApps = new ArrayList<ScanItem>();
        securityAudits = new ArrayList<ScanItem>();
    }

    public void clearAllResult() {
        protecteApps.clear();
        suspiciousApps.clear();
        securityAudits.clear();
    }

    public ArrayList<ScanItem> getProtecteApps() {
        return protecteApps;
    }

    public ArrayList<ScanItem> getSuspiciousApps() {
        return suspiciousApps;
    }

    public ArrayList<ScanItem> getSecurityAudits() {
        return securityAudits;
    }

    private class ScanningThread extends Thread {
        @Override
        public void run() {
            // 通知开始扫毒
            sendMessage(HANDLER_WHAT_START, 0, 0, null);
            try {
                if (mCancel.get()) {
                    return;
                }

                initialize();

                if (mCancel.get()) {
                    return;
                }


                // 从此开始统计进度
                final long total = mAppEnum.getTotalCount();
                // Progress percentage per package, e.g. 250 packages give 0.4, so count 3 gives
                // 1.2 truncated to 1 (no change) and count 5 gives 2. priProgress only ever
                // increases.
                final float step = 100f / total;
                int priProgress = 1;

                sendMessage(HANDLER_WHAT_UPDATE_PROGRESS, priProgress, 0, null);

                int count = 0;

                while (true) {
                    final ScanItem item = mAppEnum.get();
                    // The cancel flag is polled once per package, so a cancel takes effect after
                    // the current package finishes.
                    if (item == null || mCancel.get()) {
                        break;
                    }

                    // update progress next
                    ++count;
                    int newProgress = (int) (count * step);
                    if (newProgress > priProgress) {
                        priProgress = newProgress;
                    }

                    // Most of these calls are dropped by the 100 ms throttle in sendMessage; the
                    // item name travels only with the ones sent.
                    sendMessage(HANDLER_WHAT_UPDATE_PROGRESS, priProgress, 0, item.extractItemName());


                    try {
                        // Apps in the signature table are only checked for a genuine signature and
                        // skip the keyword check. needRepair is set when the signature's hash does
                        // not match the package's own entry.
                        if (signDbTable.containsKey(item.getPackageName())) {
                            // A null here means the package vanished; it is then neither protected
                            // nor keyword-checked because of the continue.
                            String signInfo = getSignInfo(item.getPackageName());
                            if (signInfo != null && !TextUtils.isEmpty(signInfo)) {
                                boolean genuine = isGenuine(item.getPackageName(), signInfo);
                                Logger.i("-------pkgname :" + item.getPackageName() + " need:" + genuine);
                                item.setNeedRepair(!genuine);
                                protecteApps.add(item);
                            }
                            continue;
                        }

                        // A NameNotFoundException from here or later in this block skips the
                        // package without recording it.
                        PackageInfo packInfo = mPm.getPackageInfo(item.getPackageName(), PackageManager.GET_PERMISSIONS);
                        item.setPackageInfo(packInfo);
                        String[] packagePermissions = packInfo.requestedPermissions;
                        if (packagePermissions != null) {
                            List<String> permList = Arrays.asList(packagePermissions);
                            if (permList != null && permList.contains(PERM_INTERNET)) {
                                // Only packages with INTERNET plus SMS or audio access pay for the
                                // component lookup in isFindKeyWord.
                                if (permList.contains(PERM_RECEIVE_SMS) || permList.contains(PERM_RECORD_AUDIO)) {
                                    boolean find = isFindKeyWord(item.getPackageName());
                                    if (find) {
                                        suspiciousApps.add(item);
                                    }

                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                }

                SecurityAuditHelper securityAuditHelper = new SecurityAuditHelper();
                // This replaces the list object, so a list obtained earlier from getSecurityAudits
                // does not see these results.
                securityAudits = securityAuditHelper.checksecurityAudit();

            } finally {
                // Runs on every exit, including the early returns, so the Handler always gets
                // exactly one of CANCELED or COMPLETED.
                if (mCancel.get()) {
                    sendMessage(HANDLER_WHAT_CANCELED, 0, 0, null);
                } else {
                    sendMessage(HANDLER_WHAT_COMPLETED, 0, 0, null);
                }
            }
        }
    }


    public void scan() {
        // The thread field is never cleared, so only the first call on an instance starts a scan;
        // later calls do nothing.
        if (mScanningThread == null) {
            mScanningThread = new ScanningThread();
            mCancel.set(false);
            mScanningThread.start();
        }
    }

    public void cancel() {
        Logger.i("ScanningThread: cancel");
        mCancel.set(true);
        // Cancellation also discards any partial results gathered so far.
        clearAllResult();
    }

    private void initialize() {
        mAppEnum.init();
        initSignDb();
    }

    public void initSignDb() {
        // Builds signDbTable from the raw resource; it must run before the scan loop reads the
        // table.
        InputStream is = ApplicationUtil.getAppContext().getResources().openRawResource(R.raw.sign);
        byte[] bytes = StreamUtils.readInputStream(is);
        String singDb = new String(Encryption.deCode(bytes));
        signDbTable = fromJson(singDb);
    }

    /**
     * Null or empty JSON gives an empty table. A later entry with the same package name overwrites
     * an earlier one, and a null name or hash makes Hashtable.put throw NullPointerException.
     */
    public static Hashtable<String, String> fromJson(final String json) {
        final Hashtable<String, String> infoTable = new Hashtable<String, String>();
        if (json == null || json.equals("")) return infoTable;
        // Only fields marked with @Expose in SignData and SignInfo are read from the JSON.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        final SignData signData = gson.fromJson(json, SignData.class);
        final List<SignInfo> signList = signData.getList();
        if (signList == null || signList.isEmpty()) return infoTable;
        for (final SignInfo applicationInfo : signList) {
            final String pkgName = applicationInfo.getPkgName();
            final String signMd5 = applicationInfo.getSignInfo();
            infoTable.put(pkgName, signMd5);
        }
        return infoTable;
    }


    /**
     * 给Handler传递消息
     */
    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (mHandler != null) {
            // Only progress updates are throttled; start, completion and cancel messages are
            // always sent when a Handler exists.
            if (what == HANDLER_WHAT_UPDATE_PROGRESS) {
                long now = System.currentTimeMillis();
                if (now - mLastSendMessageTime < 100) { // 避免太频繁
                    return;
                }
                mLastSendMessageTime = now;
            }
            mHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    /**
     * 判断是否为合法应用
     */
    public boolean isGenuine(final String pkgName, final String appSign) {
        try {
            // equals is case-sensitive and the computed hash is uppercased, so table entries must
            // be stored uppercase to match.
            final String descSign = MD5Utils.get(appSign).toUpperCase(Locale.ENGLISH);
            // Only the package's own entry in the signature table counts.
            if (descSign.equals(signDbTable.get(pkgName))) {
                return true;
            } else {
                return false;
            }
        } catch (final Exception e) {
            // Any failure while hashing counts as genuine, so the app is not marked as needing
            // repair.
            return true;
        }
    }

    private String getSignInfo(final String appPackageName) {
        try {
            final PackageInfo packageInfo = ApplicationUtil.getAppContext().getPackageManager().
                    getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
            final Signature[] sigs = packageInfo.signatures;
            // Only the first signing certificate is used, as its hex character form from
            // Signature.toChars.
            return new String(sigs[0].toChars());
        } catch (final NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isFindKeyWord(String pkgName) {
        ArrayList<String> components = getAppComponentInfo(pkgName);
        if (components == null || components.isEmpty()) {
            return false;
        }

        // Returns on the first component containing a keyword, so later components are never
        // examined. For example "com.x.AntiSpyService" lowercases to "com.x.antispyservice", which
        // contains "spy" and also "antispy", so the result is false.
        for (String keyword : FILTER_KEYWORD) {
            for (String componentName : components) {
                // Lowercased with a fixed locale so the keyword and white-list checks are not
                // affected by the device language.
                String cName = componentName.toLowerCase(Locale.ENGLISH);
                if (cName.contains(keyword)) {
                    Logger.d("----pkgName:" + pkgName + " contains:" + keyword);
                    Logger.d("----componentName:" + componentName);
                    for (String white : WHITE_LIST) {
                        if (cName.contains(white)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取应用程序支持的四个组件信息
     */
    private ArrayList<String> getAppComponentInfo(String mPackageName) {
        ArrayList<String> collComPonents = new ArrayList<String>();
        PackageInfo info = null;

        try {
            // Disabled components are included so that they are also matched against the keywords.
            info = mPm.getPackageInfo(mPackageName,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS
                            | PackageManager.GET_PROVIDERS
                            | PackageManager.GET_INSTRUMENTATION
                            | PackageManager.GET_DISABLED_COMPONENTS);
        } catch (NameNotFoundException e) {
            // An uninstalled package yields an empty list, which isFindKeyWord treats as no match.
            return collComPonents;
        }

        if (info==null)
            return collComPonents;
        // activities
        if (info.activities != null) {
            final int N = info.activities.length;
            for (int i = 0; i < N; i++) {
                final ActivityInfo ai = info.activities[i];
                if (ai != null) {
                    // Only fully qualified class names are collected; component type is not kept.
                    collComPonents.add(ai.name);
                }
            }
        }
        // receivers
        if (info.receivers != null) {
            final int N = info.receivers.length;
            for (int i = 0; i < N; i++) {
                final ActivityInfo ai = info.receivers[i];
                collComPonents.add(ai.name);
            }
        }
        // services
        if (info.services != null) {
            final int N = info.services.length;
            for (int i = 0; i < N; i++) {
                final ServiceInfo si = info.services[i];
                collComPonents.add(si.name);
            }
        }
        // providers
        if (info.providers != null) {
            final int N = info.providers.length;
            for (int i = 0; i < N; i++) {
                final ProviderInfo pi = info.providers[i];
                collComPonents.add(pi.name);
            }
        }
        return collComPonents;
    }

}
