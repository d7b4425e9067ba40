/*
 * Lists the installed apps the user can select for uninstall and shows the total size of the
 * selected ones. The list loads once per view, when the fragment is both visible and started:
 * initData builds an AppListController around the shared groups list and the listCallback, and the
 * controller's startScan call runs scanApps, which posts one message per app to the handler it is
 * given. Selection toggles update the checkbox and the uninstall button. Package add and remove
 * events then edit appItems and refresh the list, and each removal starts the uninstall of the
 * next selected app.
 */
package com.jalnerel.mobilecare.slidemenu.appmanager.ui;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.scan.core.ModelScanner;
import com.jalnerel.mobilecare.clean.scan.model.ModelItem;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.helper.LoadingDialog;
import com.jalnerel.mobilecare.framework.helper.LocalizedStrings;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.FileSizeFormatter;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtil;
import com.jalnerel.mobilecare.slidemenu.appmanager.controller.AppListAdapter;
import com.jalnerel.mobilecare.slidemenu.appmanager.controller.AppListController;
import com.jalnerel.mobilecare.slidemenu.appmanager.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUninstallFragment extends AppManagerFragment {
    /**
     * Set by onDestroyView to stop scanApps between items; initData and the callback's
     * clearCancelFlag clear it again.
     */
    private boolean cancelled = false;
    /**
     * True only after ModelScanner.prepare succeeded; package events and filter changes are
     * ignored until then.
     */
    private boolean scanReady;
    private FreeRockMorePagesListView listView;
    /**
     * Sections shown by the list. scanApps adds appItems itself as the first section, so edits to
     * appItems show up in group 0 unless onFilterChanged has swapped in a filtered copy.
     */
    private ArrayList<List<AppInfo>> groups = new ArrayList<>();
    private ArrayList<AppInfo> appItems = new ArrayList<>();
    private ModelScanner scanner;
    private RippleButton uninstallButton;
    /**
     * Guards uninstallSelected only; removeAppItem and addAppItem lock on the fragment instead.
     */
    private Object lock = new Object();
    private AppListAdapter sorter;
    /**
     * Set once initData has run and cleared by onDestroyView, so a recreated view loads again on
     * its next visible start.
     */
    private boolean initialized;
    private boolean userVisible;
    private AppListController controller;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_manager_uninstall_layout, container, false);
        // Without an activity the views are not looked up, and the fields used by initData stay
        // null.
        if (getActivity() == null) {
            return rootView;
        }
        listView = (FreeRockMorePagesListView) rootView.findViewById(R.id.view_listView);
        uninstallButton = (RippleButton) rootView.findViewById(R.id.btn_left);
        uninstallButton.setText(LocalizedStrings.getString("uninstall"));
        // The button stays disabled until updateUninstallButton finds a selected app.
        uninstallButton.setEnabled(false);
        uninstallButton.setOnClickListener(this);

        emptyTextView = (TextView) rootView.findViewById(R.id.view_text);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        userVisible = visible;
        // Loads on the first time the page becomes visible; onStart covers the case where the hint
        // arrived before the fragment had an activity.
        if (!initialized && visible && getActivity() != null) {
            initData();
        }
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(getActivity(), false);
        if (sorter == null) {
            sorter = new AppListAdapter();
        }
        // The controller is built and loaded once per view. Later calls just reset the loading dialog,
        // and cancelled is cleared before the new load.
        if (controller == null) {
            cancelled = false;
            groups.clear();
            appItems.clear();
            controller = new AppListController(getActivity(), groups,
                    R.layout.app_manager_app_item_layout, R.layout.app_manager_custom_header, listView, listCallback);
            controller.load();
        }
        initialized = true;
    }

    @Override
    public void onStart() {
        if (!initialized && userVisible) {
            initData();
        }
        super.onStart();
    }

    AppListController.AppListCallback listCallback = new AppListController.AppListCallback() {
        @Override
        public void hideLoading() {
			loadingDialog.hideLoading();
        }

        @Override
        public void clearCancelFlag() {
            cancelled = false;
        }

        @Override
        public void showLoading() {
			loadingDialog.showLoading();
        }

        @Override
        public void checkEmpty() {
            updateEmptyState();
        }

        @Override
        public void addItem(AppInfo m) {
            appItems.add(m);
        }

        @Override
        public void submitItems() {
            // An empty list only shows the empty-state text; sorting is skipped.
            if(updateEmptyState()) {
                return;
            }
            sorter.sort(appItems);
        }

        @Override
        public void startScan(Handler handler) {
            scanApps(handler);
        }

        @Override
        public String[] getGroupTitles() {
            // A title is set only for a non-empty group, so the slot of an empty group stays null.
            String titles[] = new String[groups.size()];
            int groupCount = groups.size();

            for (int i = 0; i < groupCount; i++) {
                List<AppInfo> list = groups.get(i);

                if (list.size() > 0) {
                    AppInfo info = list.get(0);
                    // The first app of the group decides the title: fewer than 7 launches and not
                    // recently used gives the "not used" heading, otherwise the "common" heading.
                    if (info.modelItem.getLaunchCount() < 7 && !info.recentlyUsed) {
						titles[i] = LocalizedStrings.getString("app_uninstall_not_use");
                    } else {
						titles[i] = LocalizedStrings.getString("app_uninstall_common");
                    }
                }
            }
            return titles;
        }

        @Override
        public int getGroupForPosition(int position) {
            int groupCount = groups.size();
            int itemCount = 0;
            // Walks the groups, adding up their sizes to find the range each group covers. For
            // example, with groups of sizes 3 and 5, position 4 falls in [3, 8) and returns 1. A
            // position past the last item returns -1.
            for (int i = 0; i < groupCount; i++) {
                if (position >= itemCount && position < itemCount + groups.get(i).size()) {
                    return i;
                } else {
                    itemCount += groups.get(i).size();
                }
            }
            return -1;
        }

        @Override
        public void bindItem(View view, AppInfo t) {
            bindItemView(view, t);
        }

        @Override
        public void bindHeader(View view, int position) {
			((ViewGroup) view).setBackgroundColor(getResources().getColor(R.color.list_item_bg_color));
			TextView textView1 = (TextView) view.findViewById(R.id.view_textView1);
            // Both texts are filled in, but the header is hidden at the end, so they show only if
            // that last line changes.
            textView1.setText(getGroupTitles()[getGroupForPosition(position)]);
			textView1.setTextColor(getResources().getColor(R.color.list_divider_text_color));

            TextView textView2 = (TextView) view.findViewById(R.id.view_textView2);
            textView2.setText(String.valueOf(groups.get(getGroupForPosition(position)).size()));
			textView2.setTextColor(getResources().getColor(R.color.list_divider_text_color));
			((ViewGroup) view).setVisibility(View.GONE);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int group = getGroupForPosition(position);
            AppInfo e = null;
            // The position is turned into an index within its group by subtracting the size of
            // group 0. Only the first two groups are handled.
            if (group == 0) {
                e = groups.get(group).get(position);
            } else if (group == 1) {
                int gp = groups.get(0).size();
                e = groups.get(group).get(position - gp);
            }
            // Toggles the selection, then redraws this row's checkbox and recomputes the button
            // label from group 0.
            e.selected = !e.selected;
            updateCheckBox(view, e);
            updateUninstallButton();
        }

        @Override
        public void bindHeaderState(View headerView, int position, boolean isPinnedGroup) {
            // The section header is hidden in both branches; the pinned header also gets the title
            // with its count, for example "title(12)".
            if (isPinnedGroup) {
				headerView.findViewById(R.id.view_header).setVisibility(View.GONE);

                ((TextView)headerView.findViewById(R.id.view_textView1)).setText(getGroupTitles()[getGroupForPosition(position)] + "(" + groups.get(getGroupForPosition(position)).size() + ")");
                ((TextView)headerView.findViewById(R.id.view_textView2)).setText(String.valueOf(groups.get(getGroupForPosition(position)).size()));
            } else {
                headerView.findViewById(R.id.view_header).setVisibility(View.GONE);
            }
        }
    };

    private void scanApps(Handler handler) {
        scanner = new ModelScanner();
        // If the scanner cannot prepare, message 4 is sent and the list stays without any group.
        scanReady = scanner.prepare();
        if (!scanReady) {
            handler.sendEmptyMessage(4);
            return;
        }
        groups.add(appItems);
        ModelItem item;
        // Stops on cancellation, at the end of the scanner's items, or when the activity is gone
        // or finishing. The last two still fall through to message 3.
        while (!cancelled && (item = scanner.next()) != null) {
            if (getActivity() == null || getActivity().isFinishing()) {
                break;
            }
            if (scanner.accept(item)) {
                String pkgname = item.getPackageName();
                // Skips items without a package name and this app's own package.
                if (TextUtils.isEmpty(pkgname) || pkgname.equals("com.jalnerel.mobilecare")) {
                    continue;
                }
                ApplicationInfo ai = item.getAppInfo();
                if (ai == null) {
                    // Falls back to a package lookup when the scanned item carries no
                    // ApplicationInfo.
                    ai = PackageUtil.getApplicationInfo(pkgname);
                }
                // skip apps on external storage that have no launcher entry
                if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0
                        && AppContext.get().getPackageManager().getLaunchIntentForPackage(pkgname) == null) {
                    continue;
                }
                // A cancellation noticed here returns without sending the completion message 3.
                if (cancelled) {
                    return;
                }
                // Message 6 carries one built AppInfo; the handler passed in by the controller
                // decides what is done with it.
                handler.sendMessage(handler.obtainMessage(6, buildAppItem(item, false)));
            }
        }
        handler.sendEmptyMessage(3);
    }

    private AppInfo buildAppItem(ModelItem item, boolean defselected) {
        AppInfo e = new AppInfo();
        e.packageName = item.getPackageName();
        e.modelItem = item;
        e.icon = item.extractDrawableIcon();
        e.name = item.extractItemName();
        // The size is the length of the app's source file. It is stored on the model item so that
        // updateUninstallButton can add up the selected apps.
        long size = new File(e.modelItem.getSourceDir()).length();
        e.modelItem.setSize(size);
        // Formats with no decimals first, then adds decimals to keep about three digits. For
        // example, 5.3 MB first gives "5" (1 digit), so it is formatted again with 2 decimals; 45
        // MB gives "45" and gets 1 decimal; three digits are kept as they are.
        String[] ss = FileSizeFormatter.formatSize(size, 0);
        int l = ss[0].length();
        if (l == 1)// 0-9
            ss = FileSizeFormatter.formatSize(size, 2);
        else if (l == 2)// 10-99
            ss = FileSizeFormatter.formatSize(size, 1);
        e.sizeText = ss[0] + ss[1];
        e.installDate = PackageUtil.getInstallDate(e.packageName);
        return e;
    }

    private void bindItemView(View view, AppInfo e) {
        ImageView iconView = (ImageView) view.findViewById(R.id.view_icon);
        TextView name = (TextView) view.findViewById(R.id.view_name);
        TextView size = (TextView) view.findViewById(R.id.app_item_size);
        TextView date = (TextView) view.findViewById(R.id.app_item_installed_date);
        // Apps without an extracted icon get the default app icon.
        if (e.icon != null)
            iconView.setImageDrawable(e.icon);
        else
            iconView.setImageResource(R.mipmap.appicon_default);
        name.setText(e.name);
        size.setText(e.sizeText);
        date.setText(e.installDate);
        updateCheckBox(view, e);
    }

    private void updateCheckBox(View view, AppInfo e) {
        ImageView checkbox = (ImageView) view.findViewById(R.id.app_selector_item_check_box);
        // The checkbox is forced visible each time, because rows can be reused from other layouts.
        checkbox.setVisibility(View.VISIBLE);
        if (e.selected)
            checkbox.setImageResource(R.mipmap.checkbox_selected);
        else
            checkbox.setImageResource(R.mipmap.checkbox);
    }

    @Override
    public void onDestroyView() {
        // Stops a running scan loop and releases the controller; the data lists are kept until
        // onDestroy.
        cancelled = true;
        if (controller != null) {
            controller.release();
            controller = null;
        }
        initialized = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (scanner != null) {
            scanner.release();
            scanner = null;
        }
        // After this the lists are null, which the package handlers and refreshList check before
        // touching them.
        if (groups != null) {
            groups.clear();
            groups = null;
        }
        if (appItems != null) {
            appItems.clear();
            appItems = null;
        }
        if (sorter != null) {
            sorter.release();
            sorter = null;
        }
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView = null;
        }
        listCallback = null;
        super.onDestroy();
    }

    @Override
    protected void onPackageRemoved(String packageName) {
        Logger.info("remove app");
        if (groups == null || !scanReady)
            return;
        // The removed app drops out of the list, and then uninstallSelected starts the uninstall
        // of the next app that is still selected. Several selected apps are therefore uninstalled
        // one after another, each triggered by the previous removal.
        removeAppItem(packageName);
        uninstallSelected();
    }

    @Override
    protected void onPackageAdded(String packageName) {
        if (groups == null || !scanReady)
            return;
        addAppItem(packageName);
    }

    private void removeAppItem(String packageName) {
        synchronized (this) {
            // Any open uninstall dialog is closed, since the package it concerned is gone.
            if (uninstallDialog != null)
                uninstallDialog.dismiss();
            int groupCount = groups.size();
            boolean isFound = false;
            // Removes the first entry with a matching package name and stops searching. Removing
            // it from appItems as well covers a filtered group 0 that is a separate list.
            for (int i = 0; i < groupCount; i++) {
                List<AppInfo> list = groups.get(i);

                Iterator<AppInfo> it = list.iterator();
                while (it.hasNext()) {
                    AppInfo info = it.next();
                    if (info.packageName.equals(packageName)) {
                        it.remove();
                        appItems.remove(info);
                        isFound = true;
                        break;
                    }
                }
                if (isFound) {
                    break;
                }
            }

            // The button total is recomputed so it no longer counts the removed app.
            updateUninstallButton();
            refreshList();
            Logger.debug("--app remove success!" + packageName);
        }
    }

    private synchronized void addAppItem(String packageName) {
        // The new app is appended to appItems and then placed by the sort in refreshList.
        AppInfo m = buildAppItem(ModelItem.instance(packageName), true);
        appItems.add(m);
        refreshList();
    }

    @Override
    protected void onFilterChanged(String state, String filter) {
        // Only state "0" is handled, and only after a successful scan. Filtering runs over the
        // full appItems.
        if ("0".equals(state) && scanReady) {
            if (groups.size() <= 0)
                return;
            updateEmptyState();
            groups.clear();
            groups.add(appItems);
            // A fresh sorter is used here, and its filtered result replaces group 0 only when it
            // is not null; otherwise group 0 stays the full appItems list.
            ArrayList<AppInfo> list = new AppListAdapter().sort(filter, appItems);
            if (list != null) {
                groups.clear();
                groups.add(list);
            }
            controller.refresh();
        }
    }

    private void refreshList() {
        if (groups == null) {
            return;
        }
        // When the list is empty only the controller is refreshed, so sorting is skipped.
        if(updateEmptyState()) {
            controller.refresh();
            return;
        }
        sorter.sort(appItems);
        controller.refresh();
    }

    private boolean updateEmptyState() {
        // Also closes the progress dialog whenever the list state is rechecked.
        if (progressDialog != null)
            progressDialog.dismiss();
        // Returns true, and shows the "no apps" text, only when appItems is empty. A non-empty
        // list leaves the text as it was.
        if (appItems.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(com.jalnerel.mobilecare.R.string.no_apps_tip);
            return true;
        }
        return false;
    }

    private void updateUninstallButton() {
        List<AppInfo> uninstallList = groups.get(0);
        int cnt = uninstallList.size();
        long totalSize = 0;

        boolean hasSelect = false;

        // Adds up the sizes of the selected apps in group 0 only. For example, two selected apps
        // of 12 MB and 3.4 MB give "uninstall(15.4MB)", using the same digit rule as buildAppItem.
        for (int i = 0; i < cnt; i++) {
            AppInfo e = uninstallList.get(i);
            if (e.selected) {
                totalSize += e.modelItem.getSize();
                hasSelect = true;
            }
        }

        uninstallButton.setEnabled(true);

        String[] ss = FileSizeFormatter.formatSize(totalSize, 0);
        int l = ss[0].length();
        if (l == 1)// 0-9
            ss = FileSizeFormatter.formatSize(totalSize, 2);
        else if (l == 2)// 10-99
            ss = FileSizeFormatter.formatSize(totalSize, 1);
        String sizeStr = ss[0] + ss[1];
        uninstallButton.setText(LocalizedStrings.getString("uninstall") + "(" + sizeStr + ")");

        // With nothing selected, the enabling and size label above are overridden, and the button
        // goes back to disabled with the plain label.
        if (!hasSelect) {
            uninstallButton.setEnabled(false);
            uninstallButton.setText(LocalizedStrings.getString("uninstall"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            uninstallSelected();
        }
    }

    private void uninstallSelected() {
        synchronized (lock) {
            int cnt = appItems.size();
            // Starts the uninstall of the first selected app only; onPackageRemoved calls this
            // again for the next one once that app is gone.
            for (int i = 0; i < cnt; i++) {
                AppInfo e = appItems.get(i);
                if (e.selected) {
                    PackageUtil.uninstall(e.packageName);
                    break;
                }
            }
        }
    }

}
