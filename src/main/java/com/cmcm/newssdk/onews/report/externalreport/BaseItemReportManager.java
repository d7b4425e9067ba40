/*
 * Tracks which registered news items appear on screen and reports each of them as shown once.
 * Items go into mBaseMap through registerItemView. Polling starts only when run is posted, as
 * reStart does, and it then runs on a private handler thread every second. Each pass copies
 * qualifying on-screen items into mShowReport. report() schedules reportShow on the same thread
 * three seconds later. reportShow stops the polling, marks the collected items as shown, passes
 * them to ItemReporter under a fixed scenario and tears the singleton down.
 */
package com.cmcm.newssdk.onews.report.externalreport;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.cmcm.newssdk.onews.report.item.ScreenItem;
import com.cmcm.newssdk.onews.report.item.ReportItem;
import com.cmcm.newssdk.onews.report.item.ItemReporter;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.ui.item.BaseNewsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseItemReportManager implements Runnable {
    private static String TAG = "BaseItemReportManager";
    private static BaseItemReportManager sIns =null;
    /**
     * Holds the items already picked for the show report, keyed by item id, so each id is counted
     * only once per round.
     */
    private Map<String, BaseNewsItem> mShowReport = new ConcurrentHashMap<>();
    /**
     * Holds every registered item keyed by id; registering the same id again replaces the earlier
     * item.
     */
    private Map<String, BaseNewsItem> mBaseMap = new ConcurrentHashMap<>();
    private ONewsScenario mLastScenario = null;
    private boolean isCheck = false;
    private HandlerThread mTH = new HandlerThread("BaseItemReportManager", 5);
    private Handler mHandler = null;

    public static BaseItemReportManager getInstance() {
        if (sIns == null) {
            synchronized (BaseItemReportManager.class) {
                if (sIns == null) {
                    sIns = new BaseItemReportManager();
                }
            }
        }
        return sIns;
    }

    private BaseItemReportManager() {
        mTH.start();
        mHandler = new Handler(mTH.getLooper());
        isCheck = true;
        // This fixed scenario goes with every show report and is never reassigned.
        mLastScenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);
        Log.d(TAG, " BaseItemReportManager enter =========== ");
    }

    @Override
    public void run() {
        Log.d(TAG, " BaseItemReportManager run =========== ");
        if (mBaseMap.size() > 0) {
            for (Map.Entry<String, BaseNewsItem> entry : mBaseMap.entrySet()) {
                BaseNewsItem  item = entry.getValue();
                // An item is collected while its view is on screen, provided its id is not already
                // in mShowReport and needShowCache accepts it.
                if (item.isViewOnScreen() && !mShowReport.containsKey(item.id()) && item instanceof BaseNewsItem) {
                    if (needShowCache((BaseNewsItem) item)) {
                        Log.d(TAG, " BaseItemReportManager mShowReport.put,  item.id()" + item.id() + " ============ ");
                        mShowReport.put(item.id(), (BaseNewsItem) item);
                    }
                }
            }
        }
        // The pass reposts itself every 1000 ms while isCheck holds, so setCheck(false) ends the
        // loop after the current pass.
        if (isCheck) {
            mHandler.postDelayed(this, 1000L);
        }
    }

    public void report() {
        // Posting to the same handler means any poll passes that fall due within the 3000 ms delay
        // run before the report.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportShow();
            }
        }, 3000L);
    }

    private void reportShow() {
        // Stops polling, reports, then empties both maps and releases the singleton. The next
        // getInstance builds a fresh manager and thread.
        setCheck(false);
        List<ReportItem> reportItems = getSimilarItemByScenario(1);
        if (reportItems != null && !reportItems.isEmpty() && reportItems.size() > 0) {
            ItemReporter.reportShow(mLastScenario, reportItems, null);
        }
        mShowReport.clear();
        mBaseMap.clear();
        mShowReport = new ConcurrentHashMap<>();
        mBaseMap = new ConcurrentHashMap<>();
        destoryInstance();
    }

    /**
     * Null items are ignored, and registering an item does not start polling.
     */
    public void registerItemView(BaseNewsItem  baseListItem) {
        if (baseListItem != null) {
            mBaseMap.put(baseListItem.id(), baseListItem);
        }
    }

    //是否可以进行缓存
    private boolean needShowCache(ScreenItem item) {
        // Only items whose x_stimes is zero or below and that are not yet flagged as shown are
        // accepted, so an item reported in an earlier round is skipped.
        return ((BaseNewsItem) item).oNews().x_stimes() <= 0 && !((BaseNewsItem) item).isReportShown();
    }

    private List<ReportItem> getSimilarItemByScenario(int scenario) {
        List<ReportItem> reportItems = geAlgorithmtCacheItems(mShowReport);
        return reportItems;
    }

    protected void setCheck(boolean check) {
        isCheck = check;
    }

    public void reStart() {
        setCheck(true);
        mHandler.postDelayed(this, 1000L);
    }

    /**
     * Drops pending callbacks, quits the thread and clears the static reference. The handler and
     * thread are then null, so callers must get a new manager from getInstance.
     */
    public void destoryInstance() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mTH.quit();
        mTH = null;
        sIns= null;
    }

    /**
     * Sets each item's shown flag while building the list, and that flag is what makes
     * needShowCache reject the item in later rounds.
     */
    private List<ReportItem> geAlgorithmtCacheItems(Map<String, BaseNewsItem> mShowReport) {
        List<ReportItem> reportItems = new ArrayList<>();
        for (Map.Entry<String, BaseNewsItem> entry : mShowReport.entrySet()) {
            BaseNewsItem item = entry.getValue();
            if (item instanceof BaseNewsItem) {
                ((BaseNewsItem) item).setIsReportShown(true);
                reportItems.add(item);
            }
        }
        return reportItems;
    }

}
