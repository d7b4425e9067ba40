/*
 * Lists the APK files found on storage in three groups (installed, not installed, damaged) and
 * lets the user select them for deletion or installation. Loading starts lazily: the first time
 * the page is visible, onVisibleHook builds an AppPageLoader with ApkListCallback, which calls
 * scanApps. scanApps then posts each AppData through the loader's Handler. The sections list holds
 * the three group lists in fixed order. Selection lives on each AppData's isSelected flag, which
 * updateSelectionState, toggleSelectAll, installSelected and the delete listener read. Install and
 * remove hooks move entries between the installed and not-installed lists. onDestroyView stops the
 * scan and clears everything, so the next visibility reloads.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.engine.ApkEnum;
import com.jalnerel.mobilecare.helper.AppPageLoader;
import com.jalnerel.mobilecare.helper.AppSorter;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppDetailsIntents;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtils;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkListFragment extends PackageAwareFragment {
    FreeRockMorePagesListView listView;
    View contentView;
    RippleButton deleteButton, installButton;
    ImageView selectAllIcon;
    AppSorter sorter;
    CustomToast messageDialog;
    /**
     * scanApps fills this with installedApps, notInstalledApps and damagedApps in that order.
     * getSection and onItemClicked rely on that order.
     */
    ArrayList<List<AppData>> sections = new ArrayList<List<AppData>>();
    ArrayList<AppData> installedApps = new ArrayList<AppData>(), notInstalledApps = new ArrayList<AppData>(),
            damagedApps = new ArrayList<AppData>();
    PageListener callback = new ApkListCallback(this);
    private ApkEnum scanner;
    private AppPageLoader adapter;
    /**
     * This guard makes onVisibleHook start loading once per load cycle; clearData resets it.
     */
    private boolean loaded;
    private boolean userVisible;
    /**
     * Holds scanner.isDone() from the start of the last scan. The install and remove hooks ignore
     * broadcasts until it is true.
     */
    private boolean scanReady;
    /**
     * Set by onLoadCancelled and onDestroyView and polled by the scan loop.
     */
    protected boolean stopped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_apk_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (FreeRockMorePagesListView) findView(view, R.id.app_list);
        emptyTextView = (TextView) findView(view, R.id.textview_empty);
        contentView = findView(view, R.id.content_layout);
        // The content stays hidden and the buttons disabled until onLoadSucceeded finds data and a
        // selection exists.
        contentView.setVisibility(View.GONE);
        deleteButton = (RippleButton) findViewAndBindClick(view, R.id.btn_delete);
        deleteButton.setText(getLocalString("delete"));
        deleteButton.setEnabled(false);
        installButton = (RippleButton) findViewAndBindClick(view, R.id.btn_install);
        installButton.setText(getLocalString("btn_install"));
        installButton.setEnabled(false);
        selectAllIcon = (ImageView) findViewAndBindClick(view, R.id.select_all_icon);
        selectAllIcon.setVisibility(View.VISIBLE);
        selectAllIcon.setImageResource(R.drawable.icon_unselect);
        selectAllIcon.setEnabled(false);
        loadingHelper = new LoadingIndicator(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records visibility for onVisibleHook, which loads only while visible.
        userVisible = isVisibleToUser;
        onVisibleHook();
    }

    @Override
    protected void onVisibleHook() {
        // Runs only when not yet loaded and visible. The sorter and loading indicator are created
        // here if absent; the indicator is built from the activity when onViewCreated has not made
        // one.
        if (!loaded && userVisible) {
            if (sorter == null) {
                sorter = new AppSorter();
            }
            if (loadingHelper == null) {
                loadingHelper = new LoadingIndicator(getActivity());
            }
            // The lists are cleared before a new adapter is built, so a reload never mixes old
            // entries. The adapter receives the sections list object itself.
            if (adapter == null) {
                stopped = false;
                if (sections != null) {
                    sections.clear();
                }
                if (installedApps != null) {
                    installedApps.clear();
                }
                if (notInstalledApps != null) {
                    notInstalledApps.clear();
                }
                if (damagedApps != null) {
                    damagedApps.clear();
                }
                adapter = new AppPageLoader(getActivity(), sections, R.layout.lsdw_apkinstall_item,
                        R.layout.lsdw_apkinstall_section, listView, callback);
            }
            adapter.startLoad();
            loaded = true;
        }
    }

    void scanApps(Handler handler) {
        scanner = new ApkEnum();
        scanner.setMaxDepth(3);
        // If the scanner is not ready, no sections are added and only msgScanFailed is posted.
        scanReady = scanner.isDone();
        if (scanReady) {
            sections.add(installedApps);
            sections.add(notInstalledApps);
            sections.add(damagedApps);

            // The loop ends when stopped is set, the scanner returns null, or the activity is gone
            // or finishing; each of these still posts msgScanDone.
            while (!stopped) {
                ScanItem item = scanner.nextItem();
                if (item == null || getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                if (scanner.acceptItem(item)) {
                    // Here the package name holds the APK's file path, as new File(pkgName) and
                    // the later file deletion show. Blank paths are skipped.
                    String pkgName = item.getPackageName();
                    if (pkgName != null && pkgName.trim().length() != 0) {
                        // A stop between checks returns at once, so msgScanDone is not posted.
                        if (stopped) {
                            return;
                        }
                        AppData appData = new AppData();
                        appData.packageName = pkgName;
                        appData.item = item;
                        appData.apkName = new File(pkgName).getName();
                        long size = item.getSize();
                        // The first part's length picks the precision for a second pass. A first
                        // part of "7" is redone with 2, "42" is redone with 1, and "512" keeps 0.
                        String[] resultS = SizeFormatter.formatSizeParts(size, 0);
                        int offSet = resultS[0].length();
                        if (offSet == 1) {
                            resultS = SizeFormatter.formatSizeParts(size, 2);
                        } else if (offSet == 2) {
                            resultS = SizeFormatter.formatSizeParts(size, 1);
                        }
                        appData.appSize = resultS[0] + resultS[1];
                        String appPkgName = PackageUtils.getPackageNameFromApk(pkgName);
                        // The installed check uses the package name read from the APK file, not
                        // the file path.
                        appData.isInstalled = PackageUtils.isInstalled(appPkgName);
                        ApplicationInfo appInfo = appData.item.getAppInfo();
                        // A cached ApplicationInfo is reused. Otherwise the file is parsed and the
                        // result is cached on the item. If it is still null, isApk stays false and
                        // the entry is filed as damaged.
                        if (appInfo == null) {
                            appInfo = PackageUtils.parseApkInfo(appData.item.getPackageName());
                            appData.item.setAppInfo(appInfo);
                        }
                        if (appInfo != null) {
                            appData.isApk = true;
                            appData.icon = PackageUtils.getIconDrawable(appInfo);
                            appData.appName = PackageUtils.getAppLabel(appInfo);
                        }

                        if (appData.isInstalled) {
                            // versionCode is filled from PackageUtils.getVersionName and is shown
                            // only for installed entries.
                            appData.versionCode = PackageUtils.getVersionName(appData.item.getAppInfo().packageName);
                        }
                        handler.sendMessage(handler.obtainMessage(msgItemFound, appData));
                    }
                }
            }
            handler.sendEmptyMessage(msgScanDone);
        } else {
            handler.sendEmptyMessage(msgScanFailed);
        }
    }

    /**
     * Falls back to a default icon, and shows the version row only for installed entries with a
     * version.
     */
    void bindAppView(View view, AppData appData) {
        ImageView icon = view.findViewById(R.id.icon);
        MarqueeTextView name = view.findViewById(R.id.name);
        TextView size = view.findViewById(R.id.size);
        MarqueeTextView version = view.findViewById(R.id.version);

        if (appData.icon != null) {
            icon.setImageDrawable(appData.icon);
        } else {
            icon.setImageResource(R.drawable.apk_default_logo);
        }
        if (appData.isInstalled && appData.versionCode != null) {
            version.setVisibility(View.VISIBLE);
            version.setText(StringResources.getString("app_version_code") + ":" + appData.versionCode);
        } else {
            version.setVisibility(View.GONE);
        }
        name.setText(appData.appName);
        size.setText(appData.appSize);
        bindSelection(view, appData);
    }

    @Override
    protected void onAppInstalledHook(String pkgName) {
        // Broadcasts that arrive before a ready scan, or after the sections are gone, are ignored.
        if (sections != null && scanReady) {
            moveToInstalled(pkgName);
        }
    }

    @Override
    protected void onAppRemovedHook(String pkgName) {
        if (sections != null && scanReady) {
            moveToNotInstalled(pkgName);
        }
    }

    private synchronized void moveToInstalled(String pkgName) {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        // The loop walks backwards, so remove(i) does not shift entries that are still to be
        // visited. Every matching entry moves, and each moved entry is deselected.
        for (int i = notInstalledApps.size() - 1; i >= 0; i--) {
            AppData appData = notInstalledApps.get(i);
            String name = PackageUtils.getPackageNameFromApk(appData.packageName);
            if (name.equals(pkgName)) { // 表示同一名字
                appData.isSelected = false;
                appData.isInstalled = true;
                installedApps.add(appData);
                notInstalledApps.remove(i);
            }
        }
        updateSelectionState();
        refresh();
        Logger.logDebug("--app install success!" + pkgName);
    }

    private synchronized void moveToNotInstalled(String pkgName) {
        // This mirrors moveToInstalled in the other direction. Both methods lock on the fragment,
        // so they never run at the same time.
        for (int i = installedApps.size() - 1; i >= 0; i--) {
            AppData appData = installedApps.get(i);
            String name = PackageUtils.getPackageNameFromApk(appData.packageName);
            if (name.equals(pkgName)) { // 表示同一名字
                appData.isSelected = false;
                appData.isInstalled = false;
                notInstalledApps.add(appData);
                installedApps.remove(i);
            }
        }
        updateSelectionState();
        refresh();
    }

    /**
     * The lists are re-sorted and the adapter redrawn only when at least one list has entries.
     */
    final void refresh() {
        if (!updateEmptyState()) {
            sorter.sortApps(installedApps);
            sorter.sortApps(notInstalledApps);
            sorter.sortApps(damagedApps);
            adapter.refresh();
        }
    }

    /**
     * Returns true only when all three lists are empty, in which case it shows the empty tip and
     * disables every control. Each call also dismisses dialog if it is set.
     */
    final boolean updateEmptyState() {
        boolean isEmpty = false;
        Logger.logInfo("no data show");
        if (dialog != null) {
            dialog.dismiss();
        }
        if (installedApps.size() == 0 && notInstalledApps.size() == 0 && damagedApps.size() == 0) {
            isEmpty = true;
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(getLocalString("no_apk_file_tip"));
            deleteButton.setEnabled(false);
            installButton.setEnabled(false);
            selectAllIcon.setEnabled(false);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
        return isEmpty;
    }

    @Override
    public void onDestroyView() {
        Logger.logInfo("onDestroyView");
        // stopped is set first so a running scan exits. The adapter is released and nulled so that
        // onVisibleHook builds a fresh one.
        stopped = true;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        clearData();
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
        super.onDestroyView();
    }

    /**
     * Empties the sections and the three lists and resets loaded, so the next time the page is
     * visible it scans again.
     */
    private void clearData() {
        if (scanner != null) {
            scanner.scan();
        }
        if (sections != null) {
            sections.clear();
        }
        if (installedApps != null) {
            installedApps.clear();
        }
        if (notInstalledApps != null) {
            notInstalledApps.clear();
        }
        if (damagedApps != null) {
            damagedApps.clear();
        }
        loaded = false;
    }

    @Override
    public void onDestroy() {
        clearData();
        super.onDestroy();
    }

    /**
     * Counts selected entries against the total. With all selected, the buttons are on and the
     * select-all icon is checked. With none selected, both are off. With some selected, the
     * buttons are on but the icon is unchecked.
     */
    final void updateSelectionState() {
        if (!updateEmptyState()) {
            int total = 0, selectTotal = 0, sectionCount = sections.size();
            for (int i = 0; i < sectionCount; i++) {
                List<AppData> list = sections.get(i);
                int userAppsCount = list.size();
                for (int j = 0; j < userAppsCount; j++) {
                    AppData appData = list.get(j);
                    if (appData.isSelected) {
                        selectTotal++;
                    }
                    total++;
                }
            }
            if (selectTotal == total) {
                deleteButton.setEnabled(true);
                installButton.setEnabled(true);
                selectAllIcon.setImageResource(R.drawable.icon_select);
            } else {
                if (selectTotal <= 0) {
                    deleteButton.setEnabled(false);
                    installButton.setEnabled(false);
                    selectAllIcon.setImageResource(R.drawable.icon_unselect);
                } else {
                    deleteButton.setEnabled(true);
                    installButton.setEnabled(true);
                    selectAllIcon.setImageResource(R.drawable.icon_unselect);
                }
            }
        }
    }

    void bindSelection(View view, AppData appData) {
        ImageView selectIcon = view.findViewById(R.id.select_icon);
        if (appData.isSelected) {
            selectIcon.setImageResource(R.drawable.icon_select);
        } else {
            selectIcon.setImageResource(R.drawable.icon_unselect);
        }
    }

    /**
     * If every entry is already selected it deselects all, and otherwise it selects all. The
     * buttons and icon are set to match the new state. With no entries, 0 == 0 takes the deselect
     * branch and disables the buttons.
     */
    private void toggleSelectAll() {
        if (sections != null) {
            boolean selectAll = false;
            int total = 0, selectTotal = 0, sectionCount = sections.size();
            for (int i = 0; i < sectionCount; i++) {
                List<AppData> list = sections.get(i);
                for (AppData appData : list) {
                    if (appData.isSelected) {
                        selectTotal++;
                    }
                    total++;
                }
            }
            if (selectTotal == total) {
                selectAll = true;
                deleteButton.setEnabled(false);
                installButton.setEnabled(false);
                selectAllIcon.setImageResource(R.drawable.icon_unselect);
            } else {
                deleteButton.setEnabled(true);
                installButton.setEnabled(true);
                selectAllIcon.setImageResource(R.drawable.icon_select);
            }
            for (int i = 0; i < sectionCount; i++) {
                int count = sections.get(i).size();
                for (int j = 0; j < count; j++) {
                    AppData appData = sections.get(i).get(j);
                    if (selectAll) {
                        appData.isSelected = false;
                    } else {
                        appData.isSelected = true;
                    }
                }
            }
            adapter.refresh();
        }
    }

    /**
     * The file deletion runs only through DeleteConfirmListener3 on "yes". "No" has no listener
     * and just closes the dialog.
     */
    private void confirmDelete() {
        MessageDialog msgDialog = new MessageDialog(getActivity());
        msgDialog.applyTheme();
        msgDialog.setTitle(getLocalString("delete"));
        msgDialog.setMessage(getLocalString("delete_apk_file_dialog_tip"));
        msgDialog.setSecondButton(getLocalString("yes"), new DeleteConfirmListener3(this));
        msgDialog.setFirstButton(getLocalString("no"), null);
        msgDialog.show();

    }

    /**
     * Hands each selected entry's file path to AppDetailsIntents.installApk. The selection is
     * kept, and entries move groups only when an install broadcast reaches onAppInstalledHook.
     */
    private void installSelected() {
        int sectionCount = sections.size();
        for (int i = 0; i < sectionCount; i++) {
            List<AppData> list = sections.get(i);
            int count = list.size();
            for (int j = 0; j < count; j++) {
                AppData appData = list.get(j);
                if (appData.isSelected) {
                    AppDetailsIntents.installApk(appData.packageName);
                }
            }
        }
        adapter.refresh();
    }

    @Override
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                confirmDelete();
                break;
            case R.id.btn_install:
                installSelected();
                break;
            case R.id.select_all_icon:
                toggleSelectAll();
                break;
        }
    }
}
