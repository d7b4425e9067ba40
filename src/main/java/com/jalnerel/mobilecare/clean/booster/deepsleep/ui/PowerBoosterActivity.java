/*
 * Lists running apps that can be put into a deep sleep, lets the user choose among them, then
 * works through the chosen ones one at a time. LoadAppListTask scans apps on a background thread
 * and posts the result to mHandler, and handleMessage fills the adapter and enables the buttons. A
 * boost run builds candidateApps from the adapter and opens the system details page of the last
 * candidate. Three seconds later it calls killCurrentApp, which advances through killNextApp until
 * the list is empty or the run is paused. The finished run relaunches this activity with a "jump"
 * extra, and onNewIntent then opens ScanResultActivity; event-bus pause and finish events and the
 * back key can cut the run short.
 */
package com.jalnerel.mobilecare.clean.booster.deepsleep.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.service.DeepKillerTaskAccessibilityService;
import com.jalnerel.mobilecare.clean.booster.deepsleep.adapter.BoosterAppAdapter;
import com.jalnerel.mobilecare.storage.DeepSleepPrefs;
import com.jalnerel.mobilecare.clean.booster.deepsleep.helper.BoosterNotifier;
import com.jalnerel.mobilecare.clean.booster.deepsleep.helper.BoosterTimeFormatter;
import com.jalnerel.mobilecare.model.AppInfo;
import com.jalnerel.mobilecare.clean.booster.taskkill.dao.TaskHideDao;
import com.jalnerel.mobilecare.clean.booster.taskkill.dao.TaskHideItem;
import com.jalnerel.mobilecare.clean.booster.taskkill.dao.TaskKillStats;
import com.jalnerel.mobilecare.activity.ScanResultActivity;
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.feature.access.permission.usage.PermissionChecker;
import com.jalnerel.mobilecare.feature.scan.check.ScanPermissionChecker;
import com.jalnerel.mobilecare.customview.CustomDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.AccessibilityUtil;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;
import com.jalnerel.mobilecare.framework.util.AppLaunchUtil;
import com.jalnerel.mobilecare.framework.util.AsyncTaskBase;
import com.jalnerel.mobilecare.util.BatteryStats;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.framework.util.OpPermissionUtil;
import com.jalnerel.mobilecare.framework.util.ProcessKiller;
import com.jalnerel.mobilecare.model.BatterySipper;
import com.jalnerel.mobilecare.clean.notification.ui.NotifyGuideActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the click listener for both bottom buttons; the run state lives in the fields below
 * and is shared by the click path, the delayed handler callbacks and the event-bus listener.
 */
public class PowerBoosterActivity extends BaseActivity implements View.OnClickListener {
    private TextView countText;
    private TextView memoryDescText;
    private TextView saveTimeText;
    private TextView tipText;
    private TextView noDataText;
    private RecyclerView appList;
    private View bottomView;
    private RippleButton boostButton;
    private ImageView selectAllButton;
    /**
     * Source of truth for the on-screen list; candidateApps, the summary and the boost-button
     * state are all derived from its items.
     */
    private BoosterAppAdapter boosterAdapter;
    private LoadingIndicator loadingHelper;
    private DeepSleepPrefs boosterConfig;
    private BoosterTimeFormatter timeFormatter;
    private BatteryStats batteryStatsHelper;
    /**
     * Created once in setupViews and used again by onActivityResult to reload the list after usage
     * access is granted.
     */
    private LoadAppListTask loadTask;
    private PermissionChecker permissionChecker;
    //保存查到的应用
    private ArrayList<ScanItem> scanItems = new ArrayList<>();
    // 需要休眠的应用combos
    private ArrayList<AppInfo> candidateApps = new ArrayList<>();
    //全选标记
    private boolean allSelected = false;
    /**
     * Set by jumpToResult before it relaunches, so the result screen is requested at most once per
     * activity instance.
     */
    private boolean jumpedToResult = false;
    /**
     * Set by the pause event and cleared when a run starts; the delayed callbacks check it, so a
     * kill step already queued is skipped after a pause, and onResume refreshes the summary while
     * it is set.
     */
    private boolean paused = false;

    /**
     * Message codes handled by handleMessage and sent from LoadAppListTask.onPostExecute.
     */
    private static final int MSG_LOAD_COMPLETE = 2;
    private static final int MSG_UPDATE_TIME = 5;
    private static final int MSG_SHOW_EMPTY = 1;
    /**
     * Sum of extendsTime over items whose isWhiteList is false, recomputed by updateSummary and
     * passed as the "time" extra to the result screen.
     */
    private int totalExtendsTime = 0;

    /**
     * Number of apps finished in the current run; multiplied by perAppProgress for the notifier,
     * and reset to 0 by the pause event.
     */
    private int killedCount = 0;
    /**
     * Whole percent per app from integer division: 3 apps give 33, so progress reads 0, 33 and 66,
     * and the last step sets "100" directly; more than 100 apps give 0.
     */
    private int perAppProgress = 0;
    /**
     * Serialises the removal of an uninstalled package from the adapter in SystemEventReceiver.
     */
    private final Object receiverLock = new Object();
    /**
     * Pairs the event-bus registration in onCreate with unregisterReceivers, so each listener is
     * registered and removed only once.
     */
    private boolean receiverRegistered = false;
    /**
     * App whose details page is open; during a run it is always the last element of candidateApps.
     */
    private AppInfo currentApp;
    /**
     * Usage-access result read on Android O and later inside doInBackground, then checked in
     * onPostExecute to decide on the usage dialog.
     */
    private boolean hasPermission = false;

    /**
     * Refreshed in onResume on N_MR1 and later when accessibility is on; on O and later
     * startBoosting refuses to start a run while it is false.
     */
    private boolean hasOpPermission = false;
    /**
     * Limits the automatic overlay dialog from onResume to once per activity instance.
     */
    private boolean permissionDialogShown = false;

    /**
     * Latest permission dialog; its button listeners dismiss it through this field.
     */
    private CustomDialog dialog;
    /**
     * Created afresh at the start of each run in startBoostProcess; killNextApp writes one record
     * per app into it.
     */
    private TaskHideDao taskHideDao;

    /**
     * Boost button handler. With accessibility enabled it either asks for overlay permission or
     * builds the candidate list and starts the run. Otherwise it opens the accessibility settings
     * and then a guide screen.
     */
    private void startBoosting() {
        if (AccessibilityUtil.isAccessibilityEnabled()) {
            // On O and later only the overlay dialog is shown when the op permission is missing;
            // nothing else happens, and the user has to press boost again after granting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasOpPermission) {
                showOverlayPermissionDialog();
            } else {
                DeepKillerTaskAccessibilityService.awaitingForceStop = true;
                // The candidate list is rebuilt on each press, so selection changes made since a
                // previous run take effect; like updateSummary and updateSelectAll, items whose
                // isWhiteList is false are treated as selected.
                candidateApps.clear();
                for (AppInfo entry : boosterAdapter.getItems()) {
                    if (!entry.isWhiteList) {
                        candidateApps.add(entry);
                    }
                }
                // The empty check avoids a division by zero; an empty list then reaches
                // startBoostProcess, which only shows a toast.
                perAppProgress = candidateApps.isEmpty() ? 0 : 100 / candidateApps.size();
                startBoostProcess();
            }
        } else {
            Intent intentSettings = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            // The flag is set before leaving for the settings screen, so it is already on when the
            // user returns with accessibility enabled.
            DeepKillerTaskAccessibilityService.awaitingForceStop = true;
            startActivity(intentSettings);
            // A short background wait of 500 ms lets the settings screen open first, so the guide
            // activity starts after it; NEW_TASK is added to the guide intent, which is marked
            // with isPowerBooster.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(PowerBoosterActivity.this, NotifyGuideActivity.class);
                    intent.putExtra("isPowerBooster", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PowerBoosterActivity.this.startActivity(intent);
                }
            }).start();
        }
    }

    /**
     * 初始化UI部分
     */
    private void setupViews() {
        //init UI
        memoryDescText.setText(getLocalString("power_boost_num"));
        tipText.setText(getLocalString("power_booster_first_alert"));
        noDataText.setText(getLocalString("no_apps_need_boost_tip"));
        boostButton.setText(getLocalString("task_killer_power_booster_btn_str"));
        // The tip shows only when the first-start flag is set and on Jelly Bean or later; the flag
        // is cleared right after it is read, so later calls to isFirstStart on these prefs return
        // false.
        tipText.setVisibility(boosterConfig.isFirstStart() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.VISIBLE: View.GONE);
        boosterConfig.setFirstStart(false);
        // init list
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(boosterAdapter);
        // The bottom bar with the boost and select-all buttons is hidden below Jelly Bean, so runs
        // can only be started there from API 16 on.
        bottomView.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.VISIBLE:View.GONE);
        // Both buttons stay disabled until MSG_LOAD_COMPLETE enables them, so no run or toggle can
        // start on a list that is still loading.
        boostButton.setEnabled(false);
        selectAllButton.setImageResource(R.drawable.checkbox_unchecked);
        selectAllButton.setEnabled(false);
        boostButton.setEnabled(false);
        // Must exist before the load task starts, because doInBackground reads it on O and later.
        permissionChecker = new PermissionChecker(this);
        // When the extra is false, as in the intent built by jumpToResult, no scan starts and the
        // loading indicator is never shown.
        if (getIntent().getBooleanExtra("canLoadList", true)) {
            loadingHelper.show();
            if (loadTask == null) {
                loadTask = new LoadAppListTask();
            } else {
                loadTask.cancel(true);
            }
            // doInBackground ignores its arguments; the two nulls only fill the varargs.
            loadTask.execute(new Void[]{null, null});
        }
        boostButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * Must run before setupViews, which dereferences every view field assigned here.
     */
    private void findViews() {
        countText = findViewById(R.id.tv_boost_count);
        memoryDescText = findViewById(R.id.task_killer_booster_memory_desc);
        saveTimeText = findViewById(R.id.tv_booster_save_time);
        tipText = findViewById(R.id.text_tip);
        noDataText = findViewById(R.id.tv_no_data);
        appList = findViewById(R.id.rc_boost_list);
        bottomView = findViewById(R.id.bottom);
        boostButton = findViewById(R.id.btn_left);
        selectAllButton = findViewById(R.id.btn_right);
    }

    /**
     * Ends a run by relaunching this activity with CLEAR_TOP and NEW_TASK; onNewIntent sees
     * jump=true and opens ScanResultActivity with the "time" extra.
     */
    private void jumpToResult() {
        if (!jumpedToResult) {
            try {
                Logger.info("jump2ResultActivity");
                // The guard is set before starting the activity, so a second call, whether from
                // the final killNextApp step or from killPackage, does nothing.
                jumpedToResult = true;
                // Clearing the run flag also stops the back key from triggering killCurrentApp.
                boosterConfig.setRunServer(false);
                DeepKillerTaskAccessibilityService.awaitingForceStop = false;
                Intent i = new Intent(PowerBoosterActivity.this, PowerBoosterActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("jump", true);
                i.putExtra("isHideCover", true);
                i.putExtra("canLoadList", false);
                // Carries the total from the most recent updateSummary call; it is not recomputed
                // here.
                i.putExtra("time", totalExtendsTime);
                PowerBoosterActivity.this.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes the saved time from scratch: for example, selected items with extendsTime 19, 13
     * and 7 give 39, and whitelisted items add nothing; an empty adapter gives 0.
     */
    private void updateSummary() {
        totalExtendsTime = 0;
        if (boosterAdapter.getItems().size() > 0) {
            for (AppInfo combo : boosterAdapter.getItems()) {
                if (!combo.isWhiteList) {
                    totalExtendsTime += combo.extendsTime;
                }
            }
        }
        saveTimeText.setText(timeFormatter.formatTime(totalExtendsTime));
        // The count comes from the adapter's own selected count, not from the loop above.
        countText.setText(String.valueOf(boosterAdapter.getSelectedCount()));
        boosterAdapter.refresh();
    }

    /**
     * Overlay-permission dialog. OK opens the overlay settings on M and later with request code 0,
     * the same code the usage dialog uses, so onActivityResult treats both alike; below M, OK does
     * nothing and the dialog stays open.
     */
    private void showOverlayPermissionDialog() {
        Logger.info("showPermissionDialog");
        dialog = new CustomDialog(PowerBoosterActivity.this);
        dialog.setCancelable(true);
        dialog.setTitle(StringResources.getString("app_name"));
        dialog.setMessage(StringResources.getString("permission_overlay_context"));
        dialog.setPositiveButton(StringResources.getString("ok"), new CustomDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PowerBoosterActivity.this.startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            }
        });
        dialog.setNegativeButton(StringResources.getString("cancel"), new CustomDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Usage-access dialog. OK opens the usage-access settings on Lollipop and later with request
     * code 0; below Lollipop, OK leaves the dialog open.
     */
    private void showUsageAccessDialog() {
        Logger.info("showPermissionDialog");
        dialog = new CustomDialog(PowerBoosterActivity.this);
        dialog.setCancelable(true);
        dialog.setTitle(StringResources.getString("app_name"));
        dialog.setMessage(StringResources.getString("notification_access_usage_stats_context"));
        dialog.setPositiveButton(StringResources.getString("ok"), new CustomDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PowerBoosterActivity.this.startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            }
        });
        dialog.setNegativeButton(StringResources.getString("cancel"), new CustomDialog.DialogButtonListener() {
            @Override
            public void onClick(Button button) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles package removal and the close-system-dialogs broadcast; intents without an action
     * are ignored.
     */
    class SystemEventReceiver extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) {
                return;
            }
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                synchronized (receiverLock) {
                    // The data string of a package-removed broadcast has the form package:<name>,
                    // so dropping the first eight characters leaves the package name.
                    String mRemovedPkg = intent.getDataString().substring(8);
                    // Only the first matching entry is removed, and the loop stops there.
                    for (int i = 0; i < boosterAdapter.getItems().size(); i++) {
                        AppInfo app = boosterAdapter.getItems().get(i);
                        if (mRemovedPkg.equals(app.getPackageName())) {
                            boosterAdapter.removeItem(app);
                            break;
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                Logger.warn("PowerBoosterActivity", "接收home广播：" + intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY));
                // Recreates the prefs if the activity has not created them yet.
                if (boosterConfig == null) {
                    boosterConfig = new DeepSleepPrefs();
                }
            }
        }
    }

    /**
     * One listener serves both event-bus actions. The finish action closes the activity, hiding
     * the notifier unless isEnableAccess is true. The pause action stops the run and brings this
     * screen back.
     */
    IntentListener finishReceiver = new IntentListener() {
        @Override
        public void onEvent(Intent intent) {
            String action = intent.getAction();
            if(action == null) {
                return;
            }
            if(action.equals("com.jalnerel.mobilecare.event.action_power_booster_finish_activity")) {
                Logger.info("ACTION_POWER_BOOSTER_FINISH_ACTIVITY");
                if (!intent.getBooleanExtra("isEnableAccess", false)) {
                    BoosterNotifier.getInstance().hide();
                }
                PowerBoosterActivity.this.finish();
            }
            if(action.equals("com.jalnerel.mobilecare.event.action_power_booster_pause")) {
                // Setting paused makes any kill step already queued skip itself; killedCount is
                // zeroed so the next run's progress starts at 0.
                paused = true;
                Logger.info("ACTION_POWER_BOOSTER_PAUSE");
                killedCount = 0;
                boosterConfig.setRunServer(false);
                // CLEAR_TOP brings this instance forward, and the isHideCover extra makes
                // onNewIntent hide the notifier.
                Intent i = new Intent(PowerBoosterActivity.this, PowerBoosterActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("isHideCover", true);
                PowerBoosterActivity.this.startActivity(i);
            }
        }
    };

    /**
     * Nulling the listener and clearing the flag make repeat calls from finish do nothing.
     */
    private void unregisterReceivers() {
        if(finishReceiver != null && receiverRegistered) {
            Logger.info("unRegister");
            EventBus.getInstance().unregister("com.jalnerel.mobilecare.event.action_power_booster_pause", finishReceiver);
            EventBus.getInstance().unregister("com.jalnerel.mobilecare.event.action_power_booster_finish_activity", finishReceiver);
            finishReceiver = null;
            receiverRegistered = false;
        }
    }

    /**
     * Finishes the current app and moves on: records it, drops it from both lists, then opens the
     * next details page and schedules the next step after 3000 ms, or ends the run when no
     * candidates remain.
     */
    private void killNextApp() {
        if(currentApp == null) return;
        killedCount++;
        Logger.info("PowerBoosterActivity","休眠了：" + currentApp.appName);
        TaskHideItem i = new TaskHideItem();
        i.pkgName = currentApp.getPackageName();
        // The sleep record expires three minutes after now: a current time of T ms gives T +
        // 180000.
        i.expireDeepTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3);
        Logger.info("insert into db " + i.pkgName);
        taskHideDao.insert(i);
        // Removing the app from the adapter as well shrinks the visible list during the run; the
        // next app is again the last element, so apps are handled from the end of the list toward
        // the start.
        candidateApps.remove(currentApp);
        boosterAdapter.removeItem(currentApp);
        currentApp.setEnable(false);
        if (candidateApps != null && candidateApps.size() > 0) {
            Logger.info("PowerBoosterActivity","立刻休眠：" + candidateApps.get(candidateApps.size() - 1).getAppName());
            currentApp = candidateApps.get(candidateApps.size() - 1);
            BoosterNotifier.getInstance().setIcon(currentApp.getAppIcon());
            // Progress after the first app of three: 1 × 33 gives "33".
            BoosterNotifier.getInstance().setProgress(killedCount * perAppProgress + "");
            // When the run flag has been cleared, for example by the pause event, the loop stops
            // here, with currentApp already pointing at the next candidate.
            if (boosterConfig.isRunServer()) {
                Logger.info("PowerBoosterActivity",candidateApps.get(candidateApps.size() - 1).getAppName() + " isRunService");
                Intent intent = AppLaunchUtil.getDetailsIntent(candidateApps.get(candidateApps.size() - 1).mPackageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!paused) {
                            killCurrentApp();
                        }
                    }
                }, 3000);
            }else{
                Logger.info("config.isRunService() && config.getContinueStatus()");
            }
        } else {
            // Last app done: the run flag is cleared, the done icon and "100" are shown, and
            // jumpToResult is posted so it runs after the current callback returns.
            boosterConfig.setRunServer(false);
            BoosterNotifier.getInstance().setIcon(getResources().getDrawable(R.drawable.power_booster_toast_done));
            BoosterNotifier.getInstance().setProgress("100");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    jumpToResult();
                }
            });
        }
    }

    /**
     * Runs 3000 ms after a details page opens, and from the back key during a run; if the package
     * cannot be found it returns without scheduling another step.
     */
    public void killCurrentApp() {
        if(currentApp == null) return;
        String packageName = currentApp.getPackageName();
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(appInfo == null) {
            return;
        }
        // From Jelly Bean on, the step advances through killNextApp without checking the package
        // state.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            killNextApp();
        } else {
            // Below Jelly Bean the step proceeds only when FLAG_STOPPED is set on the package,
            // then hands off to killPackage.
            if((appInfo.flags&ApplicationInfo.FLAG_STOPPED) == 0) {
                return;
            }
            killPackage(packageName);
        }
    }

    /**
     * Request code 0 comes from both permission dialogs; on return the list is loaded again only
     * if usage access is now granted.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("onActivityResult requestCode " + requestCode);
        if (requestCode == 0) {
            if (permissionChecker.hasUsagePermission()) {
                Logger.info("reget list");
                loadTask.execute(new Void[]{null, null});
            }

        }
    }

    /**
     * Starts a run. An empty list shows a toast and returns. Otherwise it sets the run flags,
     * records the app count, opens the last candidate's details page, shows the notifier and
     * schedules the first killCurrentApp after 3000 ms.
     */
    public void startBoostProcess() {
        Logger.info("startBoostProcess");
        try {
            if (candidateApps == null || candidateApps.size() <= 0) {
                Toast.makeText(AppContextHolder.getContext(), StringResources.getString("boost_toast_no_need_hibernate_tip"), Toast.LENGTH_SHORT).show();
                return;
            }
            taskHideDao = new TaskHideDao(this);
            DeepKillerTaskAccessibilityService.awaitingForceStop = true;
            paused = false;
            // While this flag is true, killNextApp keeps advancing and the back key drives the
            // next step.
            boosterConfig.setRunServer(true);
            TaskKillStats.getInstance().setBoostCount(candidateApps.size());
            com.jalnerel.mobilecare.statistic.InstallTracker.recordAction(82);
            currentApp = candidateApps.get(candidateApps.size() - 1);
            Intent intent = AppLaunchUtil.getDetailsIntent(candidateApps.get(candidateApps.size() - 1).mPackageName);
            BoosterNotifier.getInstance().setIcon(currentApp.getAppIcon());
            // On a first run killedCount is 0, so the notifier starts at "0".
            BoosterNotifier.getInstance().setProgress(killedCount * perAppProgress + "");
            BoosterNotifier.getInstance().show();
            startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!paused) {
                        killCurrentApp();
                    }
                }
            },3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Path used below Jelly Bean: finds the candidate for the package, stops its process, removes
     * and disables it, and goes straight to the result screen after this single package.
     */
    public void killPackage(String packageName) {
        AppInfo appInfo = null;
        synchronized(new Object()) {
            for (int i = 0; i < candidateApps.size(); i++) {
                appInfo = candidateApps.get(i);
                if (packageName.equals(appInfo.getPackageName())) {
                    break;
                }
            }
            // appInfo is null only when candidateApps is empty.
            if(appInfo == null) {
                return;
            }
            ProcessKiller.killProcess(appInfo.getPackageName());
            candidateApps.remove(appInfo);
            appInfo.setEnable(false);
            jumpToResult();
        }
    }

    @Override
    public void onClick(View v) {
        // btn_left starts a run; btn_right toggles select-all, and a double click is ignored.
        switch (v.getId()) {
            case R.id.btn_left:
                startBoosting();
                break;
            case R.id.btn_right:
                if (isDoubleClick()) {
                    break;
                }
                if (allSelected) {
                    boosterAdapter.unselectAll();
                } else {
                    boosterAdapter.selectAll();
                }
                // The flag flips after the adapter call, and updateSelectAll then refreshes the
                // icon, the boost button and the summary.
                allSelected = !allSelected;
                updateSelectAll(allSelected);
                break;
        }
    }

    /**
     * Helpers are created before findViews and setupViews because setupViews uses the prefs,
     * adapter, loading indicator and formatter; the event-bus listener is registered here only
     * once per instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.booster_power_activity);
        loadingHelper = new LoadingIndicator(this);
        timeFormatter = new BoosterTimeFormatter(this);
        boosterConfig = new DeepSleepPrefs();
        batteryStatsHelper = new BatteryStats();
        boosterAdapter = new BoosterAppAdapter(this);
        boosterAdapter.setItemClickHandler(new BoosterAppAdapter.ItemClickHandler(this));

        if (finishReceiver != null && !receiverRegistered) {
            Logger.info("register pause");
            receiverRegistered = true;
            EventBus.getInstance().register("com.jalnerel.mobilecare.event.action_power_booster_finish_activity", finishReceiver);
            EventBus.getInstance().register("com.jalnerel.mobilecare.event.action_power_booster_pause", finishReceiver);
        }
        findViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Syncs the adapter's selection, then derives the select-all state from isAllSelected over all
     * items.
     */
    public void onItemClick(View view) {
        boosterAdapter.updateSelection();
        updateSelectAll(timeFormatter.isAllSelected(boosterAdapter.getItems()));
    }


    /**
     * While a run is active, back runs the current step at once and is consumed instead of leaving
     * the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && boosterConfig.isRunServer()) {
            killCurrentApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("onNewIntent");
        // setIntent makes later getIntent calls read the new extras, including the "time" value
        // used below.
        setIntent(intent);
        if (getIntent() != null) {
            // Intents from jumpToResult carry both jump and isHideCover; because of the else-if,
            // only the result screen opens for them.
            if (intent.getBooleanExtra("jump", false)) {
                Intent resultIntent = new Intent(this, ScanResultActivity.class);
                resultIntent.putExtra("power_boost_time", getIntent().getIntExtra("time", 0));
                startActivity(resultIntent);
            } else if (intent.getBooleanExtra("isHideCover", false)) {
                BoosterNotifier.getInstance().hide();
            }
        } else {
            Logger.info("intent = null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the adapter has lost the apps already handled, so the count and saved time
        // are recomputed.
        if (countText != null && saveTimeText != null && paused) {
            updateSummary();
        }
        // On N_MR1 and later with accessibility on, the overlay op permission is checked on every
        // resume, but the dialog is shown automatically only once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && AccessibilityUtil.isAccessibilityEnabled()) {
            hasOpPermission = OpPermissionUtil.hasOpPermission(PowerBoosterActivity.this);
            Logger.info("hasOpPermission " + hasOpPermission);
            if(!hasOpPermission && !permissionDialogShown) {
                permissionDialogShown = true;
                showOverlayPermissionDialog();
            }
        }
    }

    @Override
    protected Object getTitleText() {
        return getLocalString("power_booster");
    }

    @Override
    protected void onTopBackClick() {
        // The notifier is hidden only when candidateApps is empty, for example when no run was
        // started or the run finished.
        super.onTopBackClick();
        // 没有待休眠的应用时隐藏遮罩
        if (candidateApps != null && candidateApps.size() <= 0) {
            BoosterNotifier.getInstance().hide();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // MSG_LOAD_COMPLETE fills the adapter and enables both buttons; allSelected is synced with
        // the computed state so the first toggle goes the right way.
        switch (msg.what) {
            case MSG_LOAD_COMPLETE:
                ArrayList<AppInfo> list = (ArrayList<AppInfo>) msg.obj;
                // The count first shows the full list size; updateSelectAll then replaces it with
                // the selected count through updateSummary.
                countText.setText(String.valueOf(list.size()));
                boosterAdapter.setItems(list);
                boosterAdapter.refresh();
                boostButton.setEnabled(true);
                selectAllButton.setEnabled(true);
                boolean allDefaultSelected = timeFormatter.isAllSelected(list);
                updateSelectAll(allDefaultSelected);
                allSelected = allDefaultSelected;
                break;
            case MSG_SHOW_EMPTY:
                // On an empty result both buttons stay disabled as setupViews left them, and only
                // the no-data text appears.
                noDataText.setVisibility(View.VISIBLE);
                selectAllButton.setImageResource(R.drawable.checkbox_unchecked);
                break;
            case MSG_UPDATE_TIME:
                updateSummary();
                break;
        }
    }

    //更新全选按钮和加速按钮状态
    private void updateSelectAll(boolean allDefaultSelected) {
        // The boost button is enabled when at least one item has isWhiteList false; an empty
        // adapter leaves it disabled.
        selectAllButton.setImageResource(allDefaultSelected ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        boolean hasSelected = false;
        if(boosterAdapter.getItems().size() > 0) {
            for (AppInfo app : boosterAdapter.getItems()) {
                if (!app.isWhiteList) {
                    hasSelected = true;
                }
            }
        }
        boostButton.setEnabled(hasSelected);
        updateSummary();
    }

    @Override
    public void finish() {
        // Listeners are removed before finishing so the event bus no longer calls into this
        // activity.
        unregisterReceivers();
        super.finish();
    }

    /**
     * Scans running apps off the main thread and hands the list to handleMessage through mHandler.
     */
    private class LoadAppListTask extends AsyncTaskBase<Void, Integer, ArrayList<AppInfo>> {

        private ArrayList<AppInfo> loadedApps;

        @Override
        protected ArrayList<AppInfo> doInBackground(Void... arg0) {
            ScanPermissionChecker checker = new ScanPermissionChecker();
            // Without scan permission it returns null, and onPostExecute then shows the empty view
            // without the usage dialog.
            if (checker.isGranted()) {
                Logger.info("PowerBoosterActivity", "start loading list");
                // Cleared first so that a reload does not append to a previous scan's items.
                scanItems.clear();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hasPermission = permissionChecker.hasUsagePermission();
                    Logger.info("hasPermission " + hasPermission);
                }
                ProcessBooster scanHelper = new ProcessBooster(getApplicationContext());
                List<ScanItem> tmpList = scanHelper.scanItemsWithTags(false, true, false);
                for (ScanItem item : tmpList) {
                    // Null entries from the scan are dropped before conversion.
                    if (item != null) {
                        scanItems.add(item);
                    }
                }
                loadedApps = new ArrayList<>();
                loadedApps.addAll(timeFormatter.toAppInfoList(scanItems));
                Logger.debug("PowerBoosterActivity","mRunningTaskList size " + scanItems.size());
                List<BatterySipper> batterySippers = batteryStatsHelper.getUsageList();
                // Every entry takes its value from the same band, chosen by the total count, and
                // smaller lists get larger values. Because Math.random is in [0, 1) and the cast
                // truncates, 2 apps give 18 to 21 each and 7 apps give 6 to 9 each.
                int count = loadedApps.size();
                for (AppInfo entry : loadedApps) {
                    if(count < 3)
                        entry.extendsTime = (int) (18 + Math.random() * 4);
                    else if(count < 6)
                        entry.extendsTime = (int) (12 + Math.random() * 4);
                    else if (count < 10)
                        entry.extendsTime = (int) (6 + Math.random() * 4);
                    else if (count < 15)
                        entry.extendsTime = (int) (4 + Math.random() * 4);
                    else if (count < 20)
                        entry.extendsTime = (int) (2 + Math.random() * 4);
                    else
                        entry.extendsTime = (int) (2 + Math.random() * 4);
                    // Energy use is matched by app name; if several sippers share a name, the last
                    // match wins, and entries with no match keep their existing value.
                    if (batterySippers != null) {
                        for (BatterySipper sipper : batterySippers)
                            if (entry.getAppName().equals(sipper.appName)) {
                                entry.energyUsage = sipper.totalPercent;
                            }
                    }
                }
                return loadedApps;
            } else {
                Logger.info("PowerBoosterActivity","start loading list null");
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<AppInfo> list) {
            loadingHelper.hide();
            Logger.debug("PowerBoosterActivity","BOOSTER_SET_EXTENDS_TIME");
            ((Handler) mHandler).sendEmptyMessage(MSG_UPDATE_TIME);
            if (list == null || list.size() == 0) {
                Logger.debug("PowerBoosterActivity","LOAD_LIST_NO_DATA");
                ((Handler) mHandler).sendEmptyMessage(MSG_SHOW_EMPTY);
                // The usage dialog appears only when the scan ran but found nothing, on O and
                // later without usage access; a null result, meaning no scan permission, skips it.
                if (list != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasPermission) {
                    showUsageAccessDialog();
                }
            }else{
                if(list.size() <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasPermission) {
                    showUsageAccessDialog();
                }else {
                    Logger.debug("PowerBoosterActivity", "LOAD_LIST_DATA_COMPLETE");
                    Message msg = new Message();
                    msg.what = MSG_LOAD_COMPLETE;
                    // handleMessage casts msg.obj back to the list type.
                    msg.obj = list;
                    ((Handler) mHandler).sendMessage(msg);
                }
            }
        }
    }
}
