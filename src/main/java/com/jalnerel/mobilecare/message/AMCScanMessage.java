/*
 * Turns scan NotifyMessages into oneScanAction broadcasts on the EventBus. scanNotifyMsg first
 * reacts to a finished repair (what 23) by cancelling the scan in AppState and, for pattern 4, in
 * SingletonHelper too. scanData2JsonStr then fills in the message body or the progress state
 * according to the what code, and decides whether the message is sent at all.
 */
package com.jalnerel.mobilecare.message;

import com.google.gson.Gson;
import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.model.AMCScanResult;
import com.jalnerel.mobilecare.model.NotifyMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

public class AMCScanMessage {

    /**
     * A null message is ignored. The caller's act string becomes the extra key that the message is
     * sent under, so listeners read it back with that key.
     */
    public static void scanNotifyMsg(String act, NotifyMessage notifyMsg) {
        if (notifyMsg != null) {
            if (notifyMsg.what == 23) {
                Logger.logInfo("amc repair finished: " + notifyMsg.scanPattern);
                AppState.getInstance().cancelScan(0);
                // Pattern 4's repair also ends in the helper's scan slot, as ScanManager does.
                if (notifyMsg.scanPattern == 4) {
                    SingletonHelper.getInstance().cancelScan(4);
                }
            }
            if (scanData2JsonStr(notifyMsg)) {
                EventBus.getInstance().sendActionWithSerializableExtra(EventBus.oneScanAction, act,
                        notifyMsg);
            }
        }
    }
    
    /**
     * Returns false only for a progress update that does not raise the percentage. Messages with
     * what codes other than 26, 22 and 12 pass through unchanged and are always sent.
     */
    private static boolean scanData2JsonStr(NotifyMessage message) {
        boolean needSend = true;
        if (message.what == 26) {
            String category = message.mCategory;
            // Only the children of items that have children become details. A null list gives a
            // result with no entries and needrepair false.
            List<ScanItem> items = AppState.getInstance().getScanItems(category);
            AMCScanResult resultData = new AMCScanResult();
            boolean flag = false;
            resultData.category = category;
            if (items != null) {
                for (ScanItem item : items) {
                    if (item.getChildCount() > 0) {
                        AMCScanResult.ScanSubResult subData =
                                new AMCScanResult.ScanSubResult();
                        subData.subcategory = item.getChildEnumType();
                        resultData.data.add(subData);
                        for (ScanItem subItem : item.getChildren()) {
                            AMCScanResult.ScanResultDetail detailData =
                                    new AMCScanResult.ScanResultDetail();
                            detailData.itemname = subItem.getItemName();
                            detailData.packagename = subItem.getPackageName();
                            detailData.size = subItem.getSize();
                            detailData.needrepair = subItem.needRepair();
                            subData.data1.add(detailData);
                            if (detailData.needrepair) {
                                flag = true;
                            }
                        }
                    }
                }
            }
            resultData.needrepair = flag;
            Gson gson = new Gson();
            String jsonData = gson.toJson(resultData);
            message.mBody = jsonData;
        } else if (message.what == 22) {
            String category = message.mCategory;
            // A category with no recorded size is sent as "0".
            Long total = AppState.getInstance().getSizeMap().get(category);
            long size = total != null ? total.longValue() : 0;
            message.mBody = String.valueOf(size);
        } else if (message.what == 12) {
            // A zero total becomes 1 and is stored back on the message, so the division below
            // cannot fail.
            message.total = (message.total == 0) ? 1 : message.total;
            int progress = message.current * 100 / message.total;
            // Only a strictly higher percentage is sent. Example: current 3 of total 8 gives 300 /
            // 8 = 37; if lasProgress is already 37, the message is dropped.
            if (message.lasProgress < progress) {
                message.lasProgress = progress;
            } else {
                needSend = false;
            }
        }
        return needSend;
    }

    /**
     * A command of the PC assistant failed. Its messages carry no error code for this, so the
     * failure goes to the log.
     */
    public static void scanError() {
        Logger.logError("amc scan command failed");
    }
}
