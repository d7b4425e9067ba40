/*
 * Checks the connected Wi-Fi network for missing password protection and for signs of ARP
 * spoofing, and shows a warning dialog when either is found. checkWifi starts both checks on a
 * two-thread pool. Each WifiCheckTask posts its boolean to handler, and WifiCheckHandler stores it
 * in weakPassword or attackDetected and calls showResult once the second result arrives. Each
 * shown tip schedules a timeout. The timeout and every dialog action end in dismissTip, which may
 * record a remind-later delay.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.storage.WifiSecurityDelayPrefs;
import com.jalnerel.mobilecare.storage.WifiSecurityModeStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.IoUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Wi-Fi 安全性检测和提醒
 */
public class WifiSecurityChecker {

    private static final Object LOCK = new Object();

    private Context context;
    private WifiManager wifiManager;
    private WifiSecurityModeStore securityModeDao;
    private MessageDialog tipDialog;
    SystemSettingsHelper passwordChecker;
    /**
     * Persists the remind-later delay flag and its start time that checkWifi consults.
     */
    private WifiSecurityDelayPrefs wifiConfigStore = new WifiSecurityDelayPrefs();

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * checker; that thread must have one.
     */
    final Handler handler;
    /**
     * A new pool is made for each checkWifi call; WifiCheckHandler calls shutdownNow after both
     * results.
     */
    ExecutorService executor;
    boolean weakPassword;
    boolean attackDetected;
    /**
     * Stays 0 until the first result arrives, then becomes 1; it is reset at the start of each
     * run.
     */
    int checkCount;
    /**
     * Toggled by the dialog checkbox and not reset in this class, so it carries over between tips.
     */
    boolean remindAgainChecked;

    private String ssid = "";
    /**
     * Copy of the latest isRemind; decides whether the remind-later checkbox shows and whether
     * dismissTip records a delay.
     */
    private boolean remindLater;

    private final int MODE_PASSWORD = 0;
    private final int MODE_ARP = 1;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day.
     */
    private final long CACHE_DURATION_MS = 24 * 3600 * 1000L;
    private final long TIMEOUT_MS = 15 * 1000L;
    private final int MAX_CHECKS = 3;

    public WifiSecurityChecker() {
        context = AppEnv.getContext();
        handler = new WifiCheckHandler(this);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (securityModeDao == null) {
            securityModeDao = new WifiSecurityModeStore(context);
        }
        if (passwordChecker == null) {
            passwordChecker = new SystemSettingsHelper();
        }
    }

    private static WifiSecurityChecker instance;

    public static WifiSecurityChecker getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new WifiSecurityChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Wi-Fi 安全性检查（密码和MIT攻击）
     *
     * @param isRemind 是否需要提醒和缓存记录
     */
    public void checkWifi(boolean isRemind) {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // No connection info, BSSID or SSID means there is nothing to check, so the call returns
        // without starting tasks.
        if (connectionInfo == null) {
            return;
        }

        final String bssid = connectionInfo.getBSSID();
        Logger.logInfo("bbsid: " + bssid);
        if (bssid == null) {
            return;
        }

        ssid = connectionInfo.getSSID();
        if (ssid == null) {
            return;
        }

        // getSSID wraps readable names in double quotes, so "Home" becomes Home.
        if (ssid.startsWith("\"") && ssid.endsWith("\""))
            ssid = ssid.substring(1, ssid.length() - 1);
        Logger.logInfo("ssid: " + ssid);
        // A bare 0x name is treated as no network.
        if (ssid.equals("0x")) {
            return;
        }

        // With isRemind, an unexpired remind-later delay or a check of this BSSID within the last
        // day ends the call; otherwise the BSSID's time is saved first. For example, if it was
        // last checked 10 hours ago, 36,000,000 ms <= 86,400,000, so the call returns.
        if (isRemind) {
            if (wifiConfigStore.isWifiSecurityDelayed()) {
                if (!wifiConfigStore.isWifiSecurityDelayExpired()) {
                    return;
                }
            }

            com.jalnerel.mobilecare.model.WifiSecurityMode mode = securityModeDao.getModeByBssid(bssid);
            if (mode != null) {
                Logger.logInfo("mode: " + mode.getmWifiBBSID());
                long lastTime = mode.getmWifiConnectedLastTime();
                if (System.currentTimeMillis() - lastTime <= CACHE_DURATION_MS) {
                    return;
                }
            }
            saveSecurityMode(bssid, mode);
        }

        Logger.logInfo("wifi checking....");
        this.remindLater = isRemind;

        // Shared results are reset before the tasks start, because the handler decides completion
        // from checkCount.
        weakPassword = false;
        attackDetected = false;
        checkCount = 0;
        executor = Executors.newFixedThreadPool(2);

        // Results travel through handler messages, so these futures are not read for their values.
        FutureTask<Boolean> passTask = new FutureTask<>(new WifiCheckTask(this, MODE_PASSWORD));
        FutureTask<Boolean> arpTask = new FutureTask<>(new WifiCheckTask(this, MODE_ARP));

        executor.submit(passTask);
        executor.submit(arpTask);
        // shutdown lets both submitted tasks finish while refusing new ones.
        executor.shutdown();
    }

    /**
     * Runs on a pool thread and reports weak (true) when the current network is not secured.
     */
    final boolean checkWifiPassword() {
        Logger.logInfo("wifi pwd start check....");
        boolean secured = passwordChecker.isCurrentNetworkSecured();
        Logger.logInfo("wifi pwd: " + secured);
        return !secured;
    }

    /**
     * Reads /proc/net/arp, splitting each line on runs of spaces and taking field 0 as the IP and
     * field 3 as the hardware address. The header row splits into IP, address, HW, type and so on,
     * which the IP and type tests drop. Any read error returns an empty list rather than a partial
     * one.
     */
    private ArrayList<ArpEntry> readArpTable() {
        ArrayList<ArpEntry> arpList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" +");
                if (parts != null && parts.length >= 4) {
                    String ip = parts[0];
                    String mac = parts[3];
                    if (!ip.contains("IP") && !mac.contains("type")) {
                        ArpEntry arpEntry = new ArpEntry(this);
                        arpEntry.ip = ip;
                        arpEntry.mac = mac;
                        arpList.add(arpEntry);
                    }
                }
            }
        } catch (Exception e) {
            arpList.clear();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return arpList;
    }

    /**
     * Returns false when there is no DHCP info or fewer than two ARP entries. The first pass sets
     * the flag from the gateway's entry. The second pass keeps it only if some non-gateway
     * entry has the gateway's hardware address.
     */
    final boolean checkManInTheMiddle() {
        boolean attack = false;
        String gatewayIp = "";
        String gatewayMac = "";
        String otherMac = "";

        Logger.logInfo("wifi MIT start check....");

        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return attack;
        }
        ArrayList<ArpEntry> arpList = readArpTable();

        int nCount = arpList.size();
        // Both DHCP addresses come back as dotted strings from intToIp; dhcpMAC is the server
        // address in that form.
        String gateway = NetworkUtil.intToIp(dhcpInfo.gateway);
        String dhcpMAC = NetworkUtil.intToIp(dhcpInfo.serverAddress);

        if (arpList != null && nCount > 1 && !"".equals(gateway) && !"".equals(dhcpMAC)) {
            for (ArpEntry arpEntry : arpList) {
                // If several rows carry the gateway IP, the last one sets gatewayMac and attack.
                if (gateway.equals(arpEntry.ip)) {
                    gatewayIp = arpEntry.ip;
                    gatewayMac = arpEntry.mac;
                    attack = !dhcpMAC.equals(gatewayMac);
                    Logger.logDebug("ip1: " + gateway + ", mac1: " + dhcpMAC +
                            "\n" + "ip2: " + gatewayIp + ",mac2: " + gatewayMac);
                }
            }

            if (attack) {
                attack = false;
                for (ArpEntry arpEntry : arpList) {
                    if (!gateway.equals(arpEntry.ip)) {
                        otherMac = arpEntry.mac;
                        attack |= gatewayMac.equals(otherMac);
                    }
                }
            }
            Logger.logInfo("wifi MIT: " + attack);
        }

        return attack;
    }

    /**
     * Stamps this BSSID with the current time: updateConnectedTime when the looked-up mode has the
     * same BSSID, addMode when none was found.
     */
    private void saveSecurityMode(String bssid, com.jalnerel.mobilecare.model.WifiSecurityMode mode) {
        com.jalnerel.mobilecare.model.WifiSecurityMode newMode = new com.jalnerel.mobilecare.model.WifiSecurityMode();
        newMode.setmWifiBBSID(bssid);
        newMode.setmWifiConnectedLastTime(System.currentTimeMillis());
        if (mode != null && bssid.equals(mode.getmWifiBBSID())) {
            Logger.logInfo("wifi mode update");
            securityModeDao.updateConnectedTime(newMode);
        } else {
            Logger.logInfo("wifi mode insert");
            securityModeDao.addMode(newMode);
        }
    }

    /**
     * 检查结果提示
     */
    final void showResult() {
        // An attack outranks a weak password, so at most one tip shows per run; both cases are
        // counted in the weekly report.
        if (attackDetected) {
            WeeklyReportLogger.getInstance().logWifiThreat();
            showTip(1, null);
            Logger.logDebug("attack");
        } else if (weakPassword) {
            WeeklyReportLogger.getInstance().logWifiThreat();
            showTip(3, ssid);
            Logger.logDebug("weak pwd");
        } else {
            Logger.logDebug("It`s safe");
        }
    }

    /**
     * Type 1 is an attack, with the dialog's theme applied; 2 is a disconnect and 3 an unsecured
     * network titled with the ssid field. The timeout is scheduled before the dialog is built, so
     * the 15 s count starts here.
     */
    private void showTip(int type, String params) {
        Logger.logInfo("show wifi security tip");
        scheduleTimeout();
        // A new dialog replaces the field each time, so dismissTip only reaches the latest one.
        tipDialog = new MessageDialog(context);
        if (tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        ViewGroup view = tipDialog.setCustomView(R.layout.tip_message_wifi_security);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvRemind = view.findViewById(R.id.remind_later);
        ImageView ivRemind = view.findViewById(R.id.iv_remind_later);
        tipDialog.showProgress();

        if (remindLater) {
            ivRemind.setVisibility(View.VISIBLE);
            tvRemind.setVisibility(View.VISIBLE);
            tvRemind.setText(StringResources.getString("remind_later"));
        } else {
            ivRemind.setVisibility(View.GONE);
            tvRemind.setVisibility(View.GONE);
        }

        switch (type) {
            case 1:
                tipDialog.applyTheme();
                tvMessage.setText(StringResources.getString("wifi_attack"));
                break;

            case 2:
                tvMessage.setText(StringResources.getString("wifi_disconnect"));
                break;

            case 3:
                // wifi_unsecured is used as a format string that receives the network name.
                tvTitle.setText(String.format(StringResources.getString("wifi_unsecured"), ssid));
                tvMessage.setText(StringResources.getString("wifi_unsecured_des"));
                break;

            default:
                break;
        }
        // Block opens the Wi-Fi settings first; block, ignore and cancel all end in dismissTip.
        tipDialog.setSecondButton(StringResources.getString("block"), new WifiTipBlockListener(this));
        tipDialog.setFirstButton(StringResources.getString("ignore"), new WifiTipIgnoreListener(this));
        tipDialog.setOnCancelListener(new WifiTipCancelListener(this));
        ivRemind.setOnClickListener(new WifiTipToggleListener(this, ivRemind));
        tipDialog.show();
    }

    /**
     * WifiTipTimeoutTask sends message 3 after TIMEOUT_MS, which the handler turns into
     * dismissTip. The post stays queued if the dialog closes earlier.
     */
    private void scheduleTimeout() {
        Runnable runnable = new WifiTipTimeoutTask(this);
        handler.postDelayed(runnable, TIMEOUT_MS);
    }

    /**
     * When the run allowed reminders, any dismissal marks the tip as delayed. The delay start time
     * is stored only if the checkbox was ticked.
     */
    final void dismissTip() {
        if (tipDialog != null) {
            if (remindLater) {
                wifiConfigStore.setWifiSecurityDelayed(true);
                if (remindAgainChecked) {
                    wifiConfigStore.setWifiSecurityDelayedLastTime(System.currentTimeMillis());
                }
            }
            tipDialog.dismiss();
        }
    }

}
