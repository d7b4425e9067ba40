/*
 * Shows the settings screen for notification cleaning: a switch that turns the feature on or off
 * and, below a header row, the list of launchable apps. initView relies on initData having run
 * first, because it reads enabledFromIntent and hands the adapter created there to the list. The
 * on/off state lives in the NotificationSwitch singleton, and every change writes it and posts the
 * notification-switch-changed event on EventBus so other parts can react. On each creation the
 * stored app list is reconciled with the package manager, then reordered before it is shown.
 */
package com.jalnerel.mobilecare.clean.notification.ui;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.clean.notification.adapter.NotifySetAdapter;
import com.jalnerel.mobilecare.clean.notification.NotificationSwitch;
import com.jalnerel.mobilecare.clean.notification.InstalledAppLoader;
import com.jalnerel.mobilecare.clean.notification.NotificationCleaner;
import com.jalnerel.mobilecare.clean.notification.model.AppInfo;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import android.content.Intent;
import com.jalnerel.mobilecare.framework.customview.lollipop.Dialog;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotifySetActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private NotifySetAdapter adapter;
    /** Covers the list while cleaning is off. */
    private View blurringView;
    private ToggleButton toggleButton;
    /**
     * Intent extra key. When the extra is true and cleaning is off, opening this screen turns
     * cleaning on; a missing extra reads as false.
     */
    public static String extraKeyEnable = "key_enable";
    private boolean enabledFromIntent;

    @Override
    protected void initData() {
        super.initData();
        adapter = new NotifySetAdapter(this);
        enabledFromIntent = getIntent().getBooleanExtra(extraKeyEnable, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentLayout(R.layout.notify_set_layout);

        final TextView switchText = findViewById(R.id.tv_switch);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        blurringView = findViewById(R.id.blurring_view);
        toggleButton = findViewById(R.id.toggle_btn);
        // There are three start states. If cleaning is already on, the switch shows on and no
        // event is posted. If it is off but the intent asks to enable it, it is turned on and the
        // change event is posted once. Otherwise the switch stays unchecked and the overlay is
        // shown further down.
        if (NotificationSwitch.getInstance().isEnabled()) {
            toggleButton.setChecked(true);
            switchText.setText(getLocalString("on"));
        } else if (enabledFromIntent) {
            switchText.setText(getLocalString("on"));
            toggleButton.setChecked(true);
            Logger.debug("notifySet", "isChecked");
            blurringView.setVisibility(View.GONE);
            NotificationSwitch.getInstance().setEnabled(true);
            EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_notification_switch_changed");
        }
        // ToggleButton flips its checked state before onClick runs, so isChecked here is the state
        // the user just chose.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleButton.isChecked()) {
                    Logger.debug("notifySet", "isChecked");
                    blurringView.setVisibility(View.GONE);
                    NotificationSwitch.getInstance().setEnabled(true);
                    switchText.setText(getLocalString("on"));
                    EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_notification_switch_changed");
                } else {
                    // Keep the switch on until the user confirms turning it off
                    toggleButton.setChecked(true);
                    // Only the positive button changes anything; choosing no leaves the switch on,
                    // as it was reset just above.
                    Dialog dialog = new Dialog(NotifySetActivity.this);
                    dialog.setTitle(getLocalString("notify_clean_title"));
                    dialog.setMessage(getLocalString("enable_notify_tip"));

                    dialog.setPositiveButton(NotifySetActivity.this.getLocalString("yes"), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onClick(Button btn) {
                            toggleButton.setChecked(false);
                            switchText.setText(getLocalString("off"));
                            Logger.debug("notifySet", "unChecked");
                            blurringView.setVisibility(View.VISIBLE);
                            NotificationSwitch.getInstance().setEnabled(false);
                            // Turning off, unlike turning on, also calls cancelAll on the
                            // NotificationCleaner before the event is posted.
                            NotificationCleaner.getInstance(NotifySetActivity.this).cancelAll();
                            EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_notification_switch_changed");
                        }
                    });
                    dialog.setNegativeButton(getLocalString("no"), null);
                    dialog.showDialog();

                }
            }
        });

        // The overlay check below reads the switch after the intent-driven enable above, so a
        // screen opened with the enable extra is not covered.
        syncAppList();
        if (!NotificationSwitch.getInstance().isEnabled()) {
            blurringView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object getTitleText() {
        return getLocalString("notify_clean_title");
    }

    /**
     * Reconciles the stored app list with the launchable apps. Newly installed apps are added and
     * apps no longer installed are removed, whatever the list sizes.
     */
    private void syncAppList() {
        // Each launcher activity gives one entry, so an app with several launcher activities
        // appears more than once; only package names are compared.
        List<ResolveInfo> packageInfoList = getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        InstalledAppLoader installedAppLoader = new InstalledAppLoader(getApplicationContext());
        List<AppInfo> appInfoList = installedAppLoader.getAppList();
        Logger.debug("notifySet", "packageInfoList-->" + packageInfoList.size());
        // A null list means nothing is stored yet, so the loader builds the list from scratch
        // instead of reconciling it.
        if (appInfoList != null) {
            {
                // Add newly installed apps to the stored list
                for (ResolveInfo resolveInfo : packageInfoList) {
                    boolean isExist = false;
                    for (AppInfo appInfo : appInfoList) {
                        if (TextUtils.equals(resolveInfo.activityInfo.packageName, appInfo.pkgName)) {
                            isExist = true;
                        }
                    }
                    // New entries are appended to appInfoList at once, so a package listed twice
                    // by the launcher query is added only once. Example: launcher entries [A, B,
                    // B] with stored [A] add B on the first B and find it on the second.
                    if (!isExist) {
                        final AppInfo info = new AppInfo();
                        info.pkgName = resolveInfo.activityInfo.packageName;
                        info.appName = resolveInfo.loadLabel(getPackageManager()).toString();
                        info.isChecked = false;
                        // Both the loader's store and the in-memory list are updated, so the two
                        // stay the same.
                        installedAppLoader.addApp(info);
                        appInfoList.add(info);
                    }
                }
            }
            {
                // Drop stored apps that are no longer installed
                Iterator<AppInfo> appInfoIterator = appInfoList.iterator();
                while (appInfoIterator.hasNext()) {
                    AppInfo appInfo = appInfoIterator.next();
                    boolean isExist = false;
                    for (ResolveInfo resolveInfo : packageInfoList) {
                        if (TextUtils.equals(resolveInfo.activityInfo.packageName, appInfo.pkgName)) {
                            isExist = true;
                        }
                    }
                    // Removal goes through the iterator, which lets appInfoList shrink while it is
                    // being looped over without a ConcurrentModificationException.
                    if (!isExist) {
                        installedAppLoader.removeApp(appInfo.pkgName);
                        appInfoIterator.remove();
                    }
                }
            }
        } else {
            installedAppLoader.initAppList();
            appInfoList = installedAppLoader.getAppList();
        }
        Logger.debug("notifySet", "appInfoList-->" + appInfoList.size());
        adapter.setAppList(reorderAppInfos(appInfoList));

        // Inflating with recyclerView as parent, but not attaching, gives the header the list's
        // layout params; the header is added before setAdapter.
        View view = LayoutInflater.from(this).inflate(R.layout.notify_set_item_header, recyclerView, false);
        adapter.addHeaderView(view);
        recyclerView.setAdapter(adapter);
    }

    // Checked apps first, then unchecked ones, with this app's own entry last
    private List<AppInfo> reorderAppInfos(List<AppInfo> appInfos) {
        // Works in place. Unchecked entries are pulled out of appInfos and appended after the
        // checked ones, each group keeping its first order, and the same list object is returned.
        // Example: [A checked, B, own app, C checked, D] becomes [A, C, B, D, own app]. An own-app
        // entry that is checked stays among the checked ones.
        List<AppInfo> unCheckedInfoList = new ArrayList<>();
        AppInfo unKnowUnCheckInfos = null;
        Iterator<AppInfo> infoIterator = appInfos.iterator();
        while (infoIterator.hasNext()) {
            AppInfo info = infoIterator.next();
            if (!info.isChecked) {
                if (!info.pkgName.equals(getPackageName())) {
                    unCheckedInfoList.add(info);
                } else {
                    unKnowUnCheckInfos = info;
                }
                infoIterator.remove();
            }
        }
        if (unKnowUnCheckInfos != null) {
            unCheckedInfoList.add(unKnowUnCheckInfos);
        }
        appInfos.addAll(unCheckedInfoList);
        return appInfos;
    }
}
