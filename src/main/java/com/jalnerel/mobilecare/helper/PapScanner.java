/*
 * Builds a fixed list of four scan items and runs them one after another, reporting to an optional
 * listener. Each item is marked running, dispatched by id to a native scan helper, and then marked
 * done. An item is marked done even when its scan throws, because every Throwable is caught,
 * printed and written to the log store. The listener gets two callbacks per item, one before and
 * one after, each with an overall percent based on the number of finished items.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;

import com.jalnerel.mobilecare.jni.PapScanHelper;
import com.jalnerel.mobilecare.storage.PaymentGuardDao;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

// 扫描项列表及依次执行扫描
public class PapScanner {
    /**
     * The item texts come from string resources by key, so each call builds a new list with fresh
     * texts.
     */
    public static ArrayList<PapScanItem> loadScanItems() {
        ArrayList<PapScanItem> items = new ArrayList<>();
        items.add(new PapScanItem(1, getLocalizedText("pap_scan_item_1")));
        items.add(new PapScanItem(2, getLocalizedText("pap_scan_item_2")));
        items.add(new PapScanItem(3, getLocalizedText("pap_scan_item_3")));
        items.add(new PapScanItem(4, getLocalizedText("pap_scan_item_4")));
        return items;
    }

    private static String getLocalizedText(String key) {
        return StringResources.getString(key);
    }

    public static void scanAll(ScanProgressListener listener) {
        runScan(null, listener);
    }

    public static void runScan(String packageName, ScanProgressListener listener) {
        // The native library is loaded before any scan call reaches it.
        PapScanHelper.loadLibrary();
        Context context = AppEnv.getContext();
        ArrayList<PapScanItem> items = loadScanItems();

        int total = items.size();
        for (int i = 0; i < total; i++) {
            PapScanItem item = items.get(i);
            item.status = 1; // 运行中
            if (listener != null) {
                // The before-run percent counts only finished items. With four items, the third
                // item (i = 2) reports 2 * 100 / 4 = 50, and its after-run call reports 75.
                listener.onProgress(item, i * 100 / total);
            }

            try {
                switch (item.id) {
                    case 1:
                        (new SystemSettingsHelper()).isCurrentNetworkSecured();
                        PapScanHelper.scan1(context);
                        break;
                    case 2:
                        PapScanHelper.scan2(context);
                        break;
                    case 3:
                        int scan3Result = PapScanHelper.scan3(context);
                        if (scan3Result == 1) {
                        }
                        break;
                    case 4:
                        PapScanHelper.scan4(context);
                        break;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                PaymentGuardDao.getInstance().writeLog(Logger.stackTraceToString(ex));
            }

            item.status = 2; // 完成
            if (listener != null) {
                listener.onProgress(item, (i + 1) * 100 / total);
            }
        }
    }
}
