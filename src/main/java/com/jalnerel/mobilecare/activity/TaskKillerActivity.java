/*
 * Lists running apps kept in the shared static scanItems list, lets the user select them,
 * terminates the selected ones and shows memory figures in the header. onCreate builds the views
 * and calls startScan, which starts a ScanItemLoadTask and fills the header with either a size or
 * a used-memory percentage, depending on whether a minute has passed since the last kill. Progress
 * comes back through handleMessage, whose codes remove one item view, finish a load, clear the
 * list and scan again, or move on to ScanResultActivity. killSelected terminates the selected apps
 * and then posts a TaskKillerScrollRunnable; busy, killing and lock keep list changes from
 * overlapping. An optional ad header is filled from AdManager through createAdView, loadAd and
 * populateAd.
 */
package com.jalnerel.mobilecare.activity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.manager.AdManager;
import com.jalnerel.mobilecare.ads.model.AdInfo;
import com.jalnerel.mobilecare.ads.model.FacebookAdInfo;
import com.jalnerel.mobilecare.ads.model.GoogleAdInfo;
import com.jalnerel.mobilecare.customview.BubbleToast;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.helper.ScanItemLoader;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.preference.TaskPreferenceActivity;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.TaskUtils;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.ViewUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class TaskKillerActivity extends BaseActivity
        implements
            View.OnClickListener
{

    /**
     * Singleton store: startScan marks it migrated once the launcher shortcut has been added, and
     * updateSelectedSize adds to it the size about to be freed.
     */
    private BoosterPrefs statsStore;
    ProcessBooster killHelper;

    /**
     * Static, so every instance shares it and it outlives the activity. killSelected,
     * removeItemByPackage and toggleSelectAll change it under lock, but the STATE_KILLING message
     * clears it without taking the lock.
     */
    static Vector<ScanItem> scanItems = new Vector<ScanItem>();

    LayoutInflater layoutInflater;
    ImageView selectAllButton;
    ListView itemList;

    private LoadingIndicator taskHelper;
    private ScanItemLoadTask scanTask;

    TextView emptyView;

    ScanItemAdapter itemAdapter;
    ScanItemLoader resourceHelper;

    private Context context;

    /**
     * While true, killSelected, toggleSelectAll, removeItemByPackage and back navigation do
     * nothing; handleMessage clears it on code 1 and on STATE_DONE.
     */
    boolean busy;
    private boolean allSelected;
    /**
     * True from killSelected until resetKillState; message code 1 reads it to choose between
     * ending the kill and only disabling the stop button.
     */
    boolean killing;
    /**
     * Set when an item is killed or toggled; the next load then scans all running apps again.
     */
    boolean scanExpired = true;
    int processedCount;
    boolean autoRefresh = true;
    View maskView;
    long totalSize;
    /**
     * Set when the selection contains this app's own package, which killSelected does not pass to
     * TaskUtils; message code 1 then sends exitAction instead of resetting.
     */
    private boolean killingSelf;
    /**
     * Set by the kill button; updateSelectedSize writes the unit text and records the boosted size
     * only after this.
     */
    private boolean killClicked;
    /**
     * Number of selected items handled by the current killSelected; 0 after the loop means nothing
     * was selected.
     */
    private int pendingCount;
    int killedCount;
    /**
     * Row views of the apps being killed, cleared and refilled on each killSelected.
     */
    ArrayList<View> pendingViews;
    /**
     * Monitor for scanItems changes and row removal; killSelected takes it twice in a nested way,
     * which works because Java monitors are reentrant.
     */
    final Object lock = new Object();
    public ActivityManager activityManager;
    private PackageRemovedReceiver2 packageRemovedReceiver;
    ImageView stopButton;

    /**
     * Message codes for handleMessage, next to the plain codes 0 (remove a row) and 1 (load
     * finished).
     */
    private static final int STATE_SCANNING = 2;
    private static final int STATE_KILLING = 3;
    private static final int STATE_DONE = 4;
    /**
     * Delay in milliseconds before killSelected runs its TaskKillerScrollRunnable.
     */
    public static final int POLL_INTERVAL_MS = 100;
    /**
     * Static and starting at 0, so the first scan in the process always takes the rescan path in
     * startScan.
     */
    static long lastKillTime;

    RippleButton killButton;
    private MemorySizeTask killTask;

    private TextView memoryValueText;
    private TextView memoryUnitText;
    private TextView memorySummaryText;
    /**
     * Used-memory percentage, trimmed by startScan and shown in place of a size whenever
     * needRescan is false.
     */
    private String percentText;

    ViewGroup adContainer;
    private TextView adActionText;
    private AdManager adManager;

    com.jalnerel.mobilecare.helper.ProcessMonitor processMonitor;

    boolean firstRun;
    /**
     * Chooses the header display: true shows a size through updateMemoryText, false shows
     * percentText. startScan sets it from the 60 s window, and the select-all button forces it to
     * true.
     */
    boolean needRescan;

    long lastUpdateTime;

    /**
     * Registered on killProcessAction in initViews and unregistered in onDestroy, so it only lives
     * as long as this instance.
     */
    MessageListener killProcessListener;

    // Listener registered once for the class, independent of any instance.
    static {
        // Registered once when the class loads and never unregistered here, unlike
        // killProcessListener.
        MessageListener listener = new TaskKillerBroadcastHandler();
        MessageCenter.getInstance().register(EventBus.actionAppStartAction, listener);
    }

    public TaskKillerActivity() {
        super();
        pendingViews = new ArrayList<View>();
        packageRemovedReceiver = new PackageRemovedReceiver2(this);
        busy = false;
        allSelected = false;
        killing = false;
        killingSelf = false;
        killClicked = false;
        pendingCount = 0;
        killedCount = 0;
        // The prefs singleton is fetched at construction, before onCreate runs.
        statsStore = BoosterPrefs.getInstance();
        firstRun = true;
        needRescan = false;
        lastUpdateTime = 0;
        killProcessListener = new TaskKillerMessageHandler(this);
    }

    /**
     * Dispatches on message.what; codes with no case are ignored.
     */
    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case STATE_SCANNING:

                // obj must be a Long here, or the unboxing cast throws ClassCastException.
                long totalMemory = (Long) (message.obj);

                if (needRescan) {
                    updateMemoryText(totalMemory);

                } else {
                    memoryValueText.setText(percentText);
                    memoryUnitText
                            .setText(getLocalizedString("phone_booster_top_used"));
                }

                break;
            // Code 0: obj is a row view to animate away. The lock keeps this from overlapping
            // killSelected or removeItemByPackage.
            case 0:

                synchronized (lock) {
                    removeItemView((View) message.obj);
                }

                break;
            // Code 1: a load finished, so the adapter is refreshed and the header and select-all
            // state are recomputed.
            case 1:

                itemAdapter.notifyDataSetChanged();

                busy = false;

                updateSummary();
                if (!killing) {
                    stopButton.setClickable(false);
                } else {

                    // The own package was skipped by killSelected, so the exit event is sent
                    // instead of resetting the controls.
                    if (killingSelf) {
                        MessageCenter.getInstance().sendMessage(EventBus.exitAction);
                    } else {
                        resetKillState();
                    }

                }
                break;
            case STATE_KILLING:
                // Clears the shared list and restarts a full scan through startScan.
                if (scanItems == null || itemAdapter == null) {
                    break;
                }

                scanItems.clear();

                itemAdapter.notifyDataSetChanged();

                startScan();
                break;

            // The boost is finished: the list is hidden, the weekly report is logged and
            // ScanResultActivity opens with "param1" set to true. finish() runs first and also
            // releases the ad manager.
            case STATE_DONE:

                busy = false;
                itemAdapter.notifyDataSetChanged();
                itemList.setVisibility(ListView.GONE);

                WeeklyReportLogger.getInstance().logBoost();
                Intent intent = new Intent(this, ScanResultActivity.class);
                intent.putExtra("param1", true);
                finish();
                startActivity(intent);

                break;

        }
    }

    /**
     * Writes a byte count into the header as a value and a localized unit. formatSizeParts returns
     * the value in [0] and the unit in [1].
     */
    private void updateMemoryText(long totalMemory) {

        String[] tArray = com.jalnerel.mobilecare.util.SizeFormatter
                .formatSizeParts(totalMemory, 0);

        // A one-character value part is formatted again with 2 in place of 0.
        if (tArray[0].length() == 1) {
            tArray = com.jalnerel.mobilecare.util.SizeFormatter.formatSizeParts(totalMemory, 2);
        }
        memoryValueText.setText(tArray[0]);
        if (tArray[1].contains("GB")) {
            memoryUnitText
                    .setText(getLocalizedString("phone_booster_top_gb"));
        } else if (tArray[1].contains("MB")) {
            memoryUnitText
                    .setText(getLocalizedString("phone_booster_top_mb"));
        } else if (tArray[1].contains("KB")) {
            memoryUnitText
                    .setText(getLocalizedString("phone_booster_top_kb"));
        } else if (tArray[1].contains("B")) {
            memoryUnitText
                    .setText(getLocalizedString("phone_booster_top_b"));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initViews must run before startScan, because startScan writes to the views it looks up.
        initLayout(R.layout.activity_task_killer);

        context = this;

        adManager = AdManager.getInstance();

        initViews();
        startScan();

        AdManager.getInstance().loadAds();
        
    }

    private void initViews() {

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Shown as soon as the screen opens; resetKillState hides it.
        taskHelper = new LoadingIndicator(this, false);

        taskHelper.show();

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resourceHelper = new ScanItemLoader();
        maskView = findViewById(R.id.task_killer_mask);
        stopButton = findViewById(R.id.action_stop);
        // Header icons come from BaseActivity; this screen shows all three.
        rightIcon.setImageResource(R.drawable.scan_again);
        moreIcon.setImageResource(R.drawable.header_more);
        homeIcon.setImageResource(R.drawable.header_back);

        rightIcon.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);
        homeIcon.setVisibility(View.VISIBLE);

        killHelper = new ProcessBooster(context);

        killButton = findViewById(R.id.btn_kill);
        // The kill and select-all buttons start disabled. resetKillState enables both, and
        // updateSummary enables select-all once there is an unfiltered item.
        killButton.setEnabled(false);
        killButton.setText(StringResources.getString("task_killer_kill_btn_str"));
        killButton.setOnClickListener(TaskKillerActivity.this);

        selectAllButton = findViewById(R.id.task_manage_checkall);
        selectAllButton.setEnabled(false);

        selectAllButton.setOnClickListener(TaskKillerActivity.this);

        itemList = findViewById(R.id.booster_progress_list);
        itemList.setDivider(null);

        emptyView = findViewById(R.id.txt_empty);
        emptyView.setVisibility(TextView.GONE);
        
        memorySummaryText = findViewById(R.id.booster_memory_summary);
        memoryValueText = findViewById(R.id.booster_memory_value);
        memoryUnitText = findViewById(R.id.booster_memory_unit);

       
        // Matched by the unregister call in onDestroy.
        MessageCenter.getInstance().register(EventBus.killProcessAction, killProcessListener);
    }

    /**
     * Starts a fresh load of running apps and refreshes every header figure. It is called from
     * onCreate and from the STATE_KILLING message.
     */
    public void startScan() {

        itemList.setOnItemClickListener(new TaskKillerItemClickListener(this));
        
        // Cancelling the previous task keeps only one load running at a time.
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }

        scanTask = new ScanItemLoadTask(this);

        // Example: a kill 30 s ago gives 30000 > 60000, which is false, so the percentage is
        // shown; after more than 60 s, or with no kill yet, a size is shown.
        needRescan = System.currentTimeMillis() - lastKillTime > 60 * 1000;

        long totalMemory = com.jalnerel.mobilecare.util.DisplayUtil.getTotalMemory();

        long availMemory = com.jalnerel.mobilecare.util.DisplayUtil.getAvailMemory();

        // In the size case only the unit is set here; the value arrives later through
        // STATE_SCANNING or updateSummary.
        if (needRescan) {

            memoryUnitText
                    .setText(getLocalizedString("phone_booster_top_mb"));
        } else {
            NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.US);
            percentFormat.setMinimumFractionDigits(1);

            // Used share of RAM: with total 4000 and available 1000, the result is 3000 / 4000 =
            // 0.75, which formats as "75.0%".
            float usedPercentage = ((float) Math.abs(totalMemory - availMemory) / totalMemory);
            com.jalnerel.mobilecare.util.Logger.debug("totalMemorySize = "
                    + totalMemory + " availMemorySize = " + availMemory);

            percentText = percentFormat.format(usedPercentage);
            // A text longer than four characters keeps only its first two: "62.3%" becomes "62".
            // Otherwise the last character, the % sign (US format, so it always ends the text), is
            // dropped: "5.0%" becomes "5.0".
            if (percentText.length() - 1 > 3) {
                percentText = percentText.substring(0, 2);
            } else {
                percentText = percentText
                        .substring(0, percentText.length() - 1);
            }

            memoryValueText.setText(percentText);

            memoryUnitText
                    .setText(getLocalizedString("phone_booster_top_used"));

        }
        scanTask.execute(null, null);

        // A receiver registration is made on each call, and onDestroy unregisters
        // packageRemovedReceiver once.
        registerPackageReceiver();

        processMonitor = new com.jalnerel.mobilecare.helper.ProcessMonitor();

        // Used and total RAM are each formatted as in updateMemoryText and joined as used + unit +
        // "/" + total + unit.
        String[] mRAM = com.jalnerel.mobilecare.util.SizeFormatter.formatSizeParts(
                Math.abs(totalMemory - availMemory), 0);

        if (mRAM[0].length() == 1) {
            mRAM = com.jalnerel.mobilecare.util.SizeFormatter.formatSizeParts(
                    Math.abs(totalMemory - availMemory), 2);
        }

        String[] mTotalRam = com.jalnerel.mobilecare.util.SizeFormatter
                .formatSizeParts(totalMemory, 0);

        if (mTotalRam[0].length() == 1) {
            mTotalRam = com.jalnerel.mobilecare.util.SizeFormatter.formatSizeParts(totalMemory,
                    2);
        }

        memorySummaryText.setText(mRAM[0] + mRAM[1] + "/" + mTotalRam[0]
                + mTotalRam[1]);

        String lang = AppEnvironment.getInstance().getValuesFolder();
        // The shortcut is added at most once, because setMigrated stops the next attempt, and only
        // when the resource folder name doesn't start with "values-en".
        if (!statsStore.isMigrated() && !lang.startsWith("values-en")) {
            statsStore.setMigrated();

            new LauncherShortcutHelper().addTaskKillerShortcut();
        }
    }

    
    /**
     * Removes the ad header from the list; any exception from removeHeaderView is printed and
     * ignored.
     */
    final void removeAdHeader() {
        if (itemList != null && adContainer != null) {
            try {
                itemList.removeHeaderView(adContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    
    final void animateAdOut() {
        // With no visible call-to-action there is nothing to animate, so the header is removed at
        // once.
        if (adActionText == null || adActionText.getVisibility() != View.VISIBLE) {
            removeAdHeader();
            return;
        }
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.ad_down);
        adActionText.startAnimation(slideDown);
    }

    /**
     * Cancels any running MemorySizeTask before starting a new one, so only one runs.
     */
    public void startKillTask() {

        if (killTask != null) {
            killTask.cancel(true);
            killTask = null;
        }

        killTask = new MemorySizeTask(this);
        killTask.execute(null, null);

    }

    
    /**
     * Returns the controls to idle after a kill ends or selects nothing: the counter and flag are
     * cleared, the buttons are re-enabled, the stop button is disabled and the loading indicator
     * is hidden.
     */
    public void resetKillState() {

        pendingCount = 0;
        killing = false;
        selectAllButton.setEnabled(true);
        selectAllButton.setClickable(true);
        killButton.setEnabled(true);
        stopButton.setClickable(false);
        updateSummary();

        taskHelper.hide();

    }

    @Override
    protected void onDataReady() {
        // This BaseActivity hook opens TaskPreferenceActivity.
        Intent task = new Intent(this, TaskPreferenceActivity.class);
        startActivity(task);
    }

    @Override
    protected void onEnterForeground() {
        // Records action 7 before opening TaskDeepSleepActivity.
        InstallTracker.recordAction(7);
        Intent intent = new Intent(this, TaskDeepSleepActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onLoadData() {
        // Records action 8 before opening GameBoosterActivity.
        InstallTracker.recordAction(8);
        Intent intent = new Intent(this, GameBoosterActivity.class);
        startActivity(intent);
    }

    /**
     * Terminates every unfiltered selected item; needRepair() marks the selection. Filtered items
     * are removed from the list instead. It returns at once while busy or before the adapter
     * exists.
     */
    public void killSelected() {

        if (!busy) {
            synchronized (lock) {
                if (itemAdapter == null) {
                    return;
                }

                killing = true;
                killedCount = 0;
                pendingCount = 0;
                killButton.setEnabled(false);

                selectAllButton.setEnabled(false);

                stopButton.setClickable(true);

                pendingViews.clear();

                synchronized (lock) {
                    String selfPackage = getPackageName();
                    // Walking from the end keeps the indices not yet visited valid when an item is
                    // removed.
                    for (int i = scanItems.size() - 1; i >= 0; i--) {
                        ScanItem item = (ScanItem) scanItems
                                .get(i);
                        if (isFiltered(item)) {
                            scanItems.remove(item);
                            itemAdapter.notifyDataSetChanged();
                        } else if (item.needRepair()) {
                            pendingCount++;

                            String pkg = item.getPackageName();
                            // The app's own package is only flagged here; message code 1 handles
                            // it through exitAction.
                            if (selfPackage.equals(pkg)) {
                                killingSelf = true;
                            } else {
                                TaskUtils.terminateApp(pkg);
                            }

                            // Rows are tagged with their package name, and only rows currently
                            // laid out in the list can be found.
                            View itemView = itemList.findViewWithTag(pkg);
                            if (itemView != null) {
                                pendingViews.add(itemView);
                            }

                        }
                    }

                    // No selected item: an alert is shown and the controls are reset right away.
                    if (pendingCount == 0) {
                        showAlert(getLocalizedString("task_killer_alert_desc_str"));

                        resetKillState();
                        itemAdapter.notifyDataSetChanged();
                    } else {
                        TaskKillerScrollRunnable runnable = new TaskKillerScrollRunnable(this);
                        // Starts the 60 s window in which startScan shows the
                        // percentage instead of rescanning.
                        lastKillTime = System.currentTimeMillis();

                        // The rest of the kill continues in TaskKillerScrollRunnable after
                        // POLL_INTERVAL_MS.
                        mHandler.postDelayed(runnable, POLL_INTERVAL_MS);
                    }
                }

            }
        }
    }

    @Override
    protected void goBack() {
        // Back navigation through the header and the system back button is both ignored while
        // busy.
        if (!busy) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (!busy) {
            super.onBackPressed();
        }
    }

    @Override
    protected Object getPageKey() {
        return getLocalizedString("task_killer");
    }

    /**
     * Registers a receiver for PACKAGE_REMOVED broadcasts.
     */
    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        // Unregistered in onDestroy.
        registerReceiver(packageRemovedReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return, because scanItems may have changed while the screen was paused.
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {

        // Ads are destroyed before finishing; loadAd then does nothing because adManager is null.
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cleans up in turn the receiver, the kill task, the process monitor and the
        // killProcessAction listener before the base class runs.
        unregisterReceiver(packageRemovedReceiver);
        if (killTask != null) {
            killTask.cancel(true);
            killTask = null;
        }
        if (processMonitor != null) {
            processMonitor.stop();
            processMonitor = null;
        }
        MessageCenter.getInstance().unregister(EventBus.killProcessAction, killProcessListener);
        super.onDestroy();

    }

    // Removes the item of the given package from the list
    public void removeItemByPackage(String pack) {
        // Removes the first item whose package equals pack. pack must not be null, because equals
        // is called on it.
        synchronized (lock) {
            ScanItem targetItem = null;
            for (int i = 0; i < scanItems.size(); i++) {
                ScanItem candidate = scanItems.get(i);
                if (pack.equals(candidate.getPackageName())) {
                    targetItem = candidate;
                    break;
                }
            }

            // Nothing happens when the package is not listed or a load is running. Otherwise the
            // app is terminated, removed from the list and its row animated out if it is laid out.
            if (targetItem != null && !busy) {
                TaskUtils.terminateApp(targetItem.getPackageName());
                scanItems.remove(targetItem);

                View targetView = itemList.findViewWithTag(targetItem
                        .getPackageName());
                if (targetView != null) {
                    removeItemView(targetView);
                }
            }
        }

    }

    /**
     * Builds a new ScanItemStore on every call; an item counts as filtered when the store finds
     * it. The loops call this once per item.
     */
    protected boolean isFiltered(ScanItem scanItem) {
        ScanItemStore filterManager = new ScanItemStore(TaskKillerActivity.this
                );
        return filterManager.findItem(scanItem) != null;
    }

    /**
     * Recomputes the header figure and the select-all state from scanItems, skipping filtered
     * items.
     */
    public void updateSummary() {

        int count = scanItems.size();
        boolean allHealthy = true;
        boolean isEmpty = false;

        long totalAppSize = 0;

        for (int i = count - 1; i >= 0; i--) {
            ScanItem item = scanItems.get(i);
            if (isFiltered(item)) {
                continue;
            }
            // Despite its name, isEmpty becomes true once at least one unfiltered item exists.
            isEmpty = true;
            // Stays true only if every unfiltered item is selected.
            allHealthy = allHealthy && item.needRepair();
            if (item.needRepair()) {

                // Only selected unfiltered items add to the size shown when needRescan is true.
                totalAppSize += item.getSize();
            }
        }

        if (needRescan) {

            updateMemoryText(totalAppSize);

        } else {
            memoryValueText.setText(percentText);
            memoryUnitText
                    .setText(getLocalizedString("phone_booster_top_used"));
        }

        selectAllButton.setEnabled(isEmpty);

        // allSelected holds the value applied to all items on the next toggle
        if (allHealthy && count != 0) {
            // Example: with 3 unfiltered items all selected, the icon is checked and the next
            // toggle clears them; with 2 of 3 selected, allSelected becomes true and the next
            // toggle selects all.
            allSelected = false;
            selectAllButton.setImageResource(R.drawable.widget_checked);

            return;
        }

        allSelected = true;
        selectAllButton.setImageResource(R.drawable.widget_checked_not);

    }

    /**
     * Shows message in a bubble toast offset by 100 dp.
     */
    public void showAlert(String message) {

        BubbleToast toast = new BubbleToast(this);

        View contentView = toast.setContentLayout(R.layout.view_alert_bubble);

        TextView contentText = (TextView) contentView
                .findViewById(R.id.txt_content);
        contentText.setText(message);

        int xOffset = com.jalnerel.mobilecare.util.DisplayUtil.dpToPx(100.0F);

        toast.show(xOffset);
    }

    /**
     * Opens a bottom-anchored menu for one row with kill, ignore and uninstall actions. Each click
     * listener receives the dialog, so it can dismiss it.
     */
    public void showItemMenu(View itemView, ScanItem scanItem) {

        if (isFinishing())
            return;

        android.widget.LinearLayout.LayoutParams mainViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        MessageDialog menuDialog = new MessageDialog(this,
                R.layout.view_booster_menu_item, mainViewParams);

        ViewGroup dialogured = (ViewGroup) menuDialog.getRootView();

        if (dialogured != null) {

            menuDialog.setCanceledOnTouchOutside(true);
            Window window = menuDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            View killMenuItemHolder = dialogured
                    .findViewById(R.id.btn_menu_kill);
            View ignoreMenuItemHolder = dialogured
                    .findViewById(R.id.btn_menu_ignore);
            View uninstallMenuItemHolder = dialogured
                    .findViewById(R.id.btn_menu_uninstall);

            // Uninstall is made visible only for apps without FLAG_SYSTEM.
            if ((scanItem.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                uninstallMenuItemHolder.setVisibility(View.VISIBLE);
            }

            TextView killMenu = (TextView) dialogured
                    .findViewById(R.id.txt_menu_kill);
            TextView ignoreMenu = (TextView) dialogured
                    .findViewById(R.id.txt_menu_ignore);

            TextView uninstallMenu = (TextView) dialogured
                    .findViewById(R.id.txt_menu_uninstall);

            killMenu.setText(getLocalizedString("tk_menu_item_kill_str"));
            ignoreMenu.setText(getLocalizedString("ignore"));
            uninstallMenu.setText(getLocalizedString("booster_uninstall"));

            killMenuItemHolder.setOnClickListener(new TaskKillerConfirmClickListener(this,
                    menuDialog, scanItem, itemView));
            ignoreMenuItemHolder.setOnClickListener(new TaskKillerRepairClickListener(this,
                    menuDialog, scanItem, itemView));
            uninstallMenuItemHolder.setOnClickListener(new TaskKillerDetailClickListener(
                    this, menuDialog, scanItem));

            // Checked again because the activity may start finishing while the dialog is built.
            if (isFinishing() || menuDialog.isShowing())
                return;
            menuDialog.show();

        }

    }

    /**
     * Plays the explode animation on the row; TaskKillerAnimationListener receives the row to act
     * on when the animation runs.
     */
    protected void removeItemView(final View itemView) {
        final Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.explode_out);

        animation.setAnimationListener(new TaskKillerAnimationListener(this,
                itemView));

        itemView.startAnimation(animation);
    }

    /**
     * Applies allSelected to every unfiltered item and then flips it. The call to updateSummary
     * afterwards recomputes both the flag and the icon from the items, so its values are the ones
     * that stay.
     */
    private void toggleSelectAll() {

        synchronized (lock) {
            if (busy) {
                return;
            }

            int itemCount = scanItems.size();
            for (int i = 0; i < itemCount; i++) {
                ScanItem scanItem = scanItems.get(i);
                if (isFiltered(scanItem)) {
                    continue;
                }
                scanItem.setNeedRepair(allSelected);
            }
            allSelected = !allSelected;
            if (allSelected) {
                selectAllButton.setImageResource(R.drawable.widget_checked);
            } else {
                selectAllButton.setImageResource(R.drawable.widget_checked_not);
            }
            updateSummary();
            itemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The kill button cancels notification 1024, records action 6 and records the selected size
     * before killSelected starts terminating.
     */
    @Override
    public void onClick(View view) {

        if (view == killButton) {

            NotificationManager notificationManager = (NotificationManager) com.jalnerel.mobilecare.util.DisplayUtil
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1024);
            }

            InstallTracker.recordAction(6);
            killClicked = true;
            updateSelectedSize();
            killSelected();

        } else if (view == selectAllButton) {
            // Forces the size display, so the header shows the selected size instead of the
            // percentage.
            needRescan = true;
            toggleSelectAll();
        }
    }

    /**
     * Inflates the ad header shown above the list and requests its ad; the header is removed again
     * when no ad comes.
     */
    final View createAdView() {
        adContainer = (ViewGroup) layoutInflater.inflate(R.layout.task_killer_ad_header, itemList, false);
        // Stays hidden until populateAd fills it.
        adContainer.setVisibility(View.GONE);
        loadAd();
        return adContainer;
    }

    final void loadAd() {
        
        // Does nothing once finish() has released the manager.
        if (adManager != null) {
            adManager.loadAd(new AdCallback(this), false);
        }
        

    }

    /**
     * Shows the header and fills it from adInfo: a Facebook ad uses the cm template, a Google
     * install ad the install template and any other Google ad the content template.
     */
    void populateAd(AdInfo adInfo) {

        adContainer.setVisibility(View.VISIBLE);
        
        ViewGroup adContainerPopulated = (ViewGroup) adContainer
                .findViewById(R.id.ad_container);
        adContainerPopulated.removeAllViews();
        adContainerPopulated.setVisibility(View.VISIBLE);

        if (adInfo.isFacebookAd()) {
            View adFBView = View.inflate(this,
                    R.layout.ad_booster_cm_template, null);

            adContainerPopulated.addView(adFBView);

        } else if (adInfo.getGoogleAd().isAppInstallAd()) {
            View adGoogleView = View.inflate(this,
                    R.layout.ad_booster_inst_template, null);
            adContainerPopulated.addView(adGoogleView);
        } else {
            View adGoogleView = View.inflate(this,
                    R.layout.ad_booster_content_template, null);
            adContainerPopulated.addView(adGoogleView);
        }

        // The three templates share these view ids, so one lookup serves every ad type.
        ImageView iconView = (ImageView) ViewUtil.findView(adContainerPopulated,
                R.id.icon_ads);
        ImageView coverView = (ImageView) ViewUtil.findView(adContainerPopulated,
                R.id.cover_ads);
        TextView titleView = (TextView) ViewUtil.findView(adContainerPopulated,
                R.id.ad_title);
        TextView descView = (TextView) ViewUtil.findView(adContainerPopulated,
                R.id.ad_desc);
        adActionText = (TextView) ViewUtil.findView(
                adContainerPopulated, R.id.cta_button);

        if (adInfo.isFacebookAd()) {
            FacebookAdInfo fbAd = adInfo.getFacebookAd();

            if (TextUtils.isEmpty(fbAd.getTitle())) {
                titleView.setVisibility(View.GONE);

            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(fbAd.getTitle());
            }

            if (TextUtils.isEmpty(fbAd.getBody())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(fbAd.getBody());
            }

            fbAd.loadCoverImage(coverView);

            iconView.setVisibility(View.VISIBLE);
            fbAd.loadIconImage(iconView);

            adActionText.setText(fbAd.getCallToAction());

            // Registers the filled container with the Facebook ad object.
            fbAd.registerView(adContainerPopulated);

        } else {
            // Google ads hide the separate icon view.
            iconView.setVisibility(View.GONE);
            GoogleAdInfo googleAdInfo = adInfo.getGoogleAd();
            if (googleAdInfo.isAppInstallAd()) {
                NativeAppInstallAdView installAdView = (NativeAppInstallAdView) adContainerPopulated
                        .findViewById(R.id.ad_google_install_view);
                installAdView.setVisibility(View.VISIBLE);
                installAdView.setImageView(coverView);
                installAdView.setHeadlineView(titleView);
                installAdView.setBodyView(descView);
                installAdView.setCallToActionView(adActionText);

                // Install ads show their icon drawable in the cover view.
                coverView.setImageDrawable(googleAdInfo.getIconDrawable());

                if (TextUtils.isEmpty(googleAdInfo.getHeadline())) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(googleAdInfo.getHeadline());
                }

                if (TextUtils.isEmpty(googleAdInfo.getBody())) {
                    descView.setVisibility(View.GONE);
                } else {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(googleAdInfo.getBody());
                }

                adActionText.setText(googleAdInfo.getCallToAction());

                installAdView.setNativeAd(googleAdInfo.getNativeAd());

            } else {
                NativeContentAdView contentAdView = (NativeContentAdView) adContainerPopulated
                        .findViewById(R.id.ad_google_content_view);
                contentAdView.setVisibility(View.VISIBLE);
                contentAdView.setImageView(coverView);
                contentAdView.setHeadlineView(titleView);
                contentAdView.setBodyView(descView);
                contentAdView.setCallToActionView(adActionText);

                List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = googleAdInfo
                        .getImages();
                // Content ads show only the first image, and nothing when the list is null or
                // empty.
                if (imageList != null && imageList.size() > 0) {
                    coverView.setImageDrawable(imageList.get(0).getDrawable());
                }

                titleView.setText(googleAdInfo.getHeadline());

                if (TextUtils.isEmpty(googleAdInfo.getHeadline())) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(googleAdInfo.getHeadline());
                }

                if (TextUtils.isEmpty(googleAdInfo.getBody())) {
                    descView.setVisibility(View.GONE);
                } else {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(googleAdInfo.getBody());
                }

                adActionText.setText(googleAdInfo.getCallToAction());

                contentAdView.setNativeAd(googleAdInfo.getNativeAd());
            }

        }
    }

    /**
     * Sums the sizes of all selected items, filtered ones included unlike updateSummary. After the
     * kill button has been clicked, it sets the unit text and adds the sum to the stored boosted
     * total.
     */
    void updateSelectedSize() {

        int count = scanItems.size();

        long totalAppSize = 0;

        for (int i = 0; i < count; i++) {
            ScanItem item = scanItems.get(i);

            if (item.needRepair()) {
                totalAppSize += item.getSize();
            }
        }
        if (killClicked) {
            // Formatted as in updateMemoryText, including the retry for a one-character value.
            String[] mRAM = com.jalnerel.mobilecare.util.SizeFormatter.formatSizeParts(totalAppSize, 0);

            if (mRAM[0].length() == 1) {
                mRAM = com.jalnerel.mobilecare.util.SizeFormatter.formatSizeParts(totalAppSize, 2);
            }
            if (mRAM[1].contains("GB")) {
                memoryUnitText.setText(getLocalizedString("phone_booster_top_gb"));
            } else if (mRAM[1].contains("MB")) {
                memoryUnitText.setText(getLocalizedString("phone_booster_top_mb"));
            } else if (mRAM[1].contains("KB")) {
                memoryUnitText.setText(getLocalizedString("phone_booster_top_kb"));
            }

            statsStore.addBoostedSize(totalAppSize);

        }

    }

}
