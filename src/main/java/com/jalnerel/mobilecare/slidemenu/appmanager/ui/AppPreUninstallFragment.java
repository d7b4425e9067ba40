/*
 * Lists the apps found by a SystemAppFilter scan. On a rooted device the user can tick entries and
 * remove them with a root command; otherwise tapping an entry opens its system app-details screen.
 * Loading starts in onVisibleHook once the view exists and the page is user-visible, through an
 * AppPageLoader wired to listCallback, whose loadData runs loadApps. appList is the only group
 * inside groups and is shared by the list callbacks, the selection logic and both removal paths.
 * The cancelled flag, set on view and fragment destruction, stops a scan that has not finished.
 */
package com.jalnerel.mobilecare.slidemenu.appmanager.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.SystemAppFilter;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.SizeFormatter;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtils;
import com.jalnerel.mobilecare.root.command.RootUtils;
import com.jalnerel.mobilecare.root.command.RootManager;
import com.jalnerel.mobilecare.root.command.RootOperation;
import com.jalnerel.mobilecare.storage.AppStartPrefs;
import com.jalnerel.mobilecare.helper.AppSorter;
import com.jalnerel.mobilecare.helper.AppPageLoader;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.privacy.PackageAwareFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * onClick, waitDialog, loadingHelper, emptyTextView and onAppRemovedHook come from
 * PackageAwareFragment, since none of them is declared here.
 */
public class AppPreUninstallFragment extends PackageAwareFragment {
    private FreeRockMorePagesListView pagesListView;
    private RippleButton uninstallButton;
    View rootView;
    Activity activity;
    private MarqueeTextView tipText;
    /**
     * Guards the one-time setup in onVisibleHook; onDestroy resets it.
     */
    private boolean initialized;
    private boolean userVisible;
    private AppSorter listStore;
    private View bottomLayout;
    /**
     * Set from root detection in loadApps; it decides whether a row shows a selection icon or an
     * arrow, and what a tap does.
     */
    private boolean editMode;
    /**
     * Polled by the loadApps loop; destruction sets it, and starting, failing or finishing a load
     * clears it.
     */
    private boolean cancelled = false;
    private IntentFilter receiverFilter;
    /**
     * Holds appList as its single entry once loadApps runs; getSection and updateUninstallButton
     * walk it.
     */
    private ArrayList<List<AppData>> groups = new ArrayList<>();
    private ArrayList<AppData> appList = new ArrayList<>();
    private PackageRemovedReceiver removeReceiver = new PackageRemovedReceiver();
    AppStartPrefs settings = new AppStartPrefs();
    private AppPageLoader listController;
    private SystemAppFilter scanner;
    /**
     * onAppRemovedHook acts only while this is true.
     */
    private boolean removalPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pre_installed_layout, container, false);
        if (getActivity() == null) {
            return rootView;
        }
        pagesListView = rootView.findViewById(R.id.pre_installed_list_view);
        uninstallButton = rootView.findViewById(R.id.btn_left);
        uninstallButton.setText(StringResources.getString("uninstall"));
        uninstallButton.setEnabled(false);
        uninstallButton.setOnClickListener(this);
        emptyTextView = (TextView) rootView.findViewById(R.id.view_text);
        activity = getActivity();
        emptyTextView = (TextView) rootView.findViewById(R.id.view_text);
        loadingHelper = new LoadingIndicator(rootView);
        tipText = rootView.findViewById(R.id.view_textView1);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        tipText.setText(StringResources.getString("preinstall_no_root_view_top_tip"));
        // The null check makes the receiver register once per instance even if onCreateView runs
        // again; onDestroy unregisters it. The "package" scheme is needed because these broadcasts
        // carry a package: URI, and a filter without a data scheme would not match them.
        if (receiverFilter == null) {
            receiverFilter = new IntentFilter();
            receiverFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            receiverFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            receiverFilter.addDataScheme("package");
            activity.registerReceiver(removeReceiver, receiverFilter);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // The flag is stored first so that onVisibleHook sees the new value.
        userVisible = visible;
        onVisibleHook();

    }


    @Override
    protected void onVisibleHook() {
        // Setup is skipped if it has already run, the page is hidden, or onCreateView has not yet
        // set activity; the tip text is still re-enabled on every call.
        if (initialized || !userVisible || activity == null) {
            if (tipText != null) {
                tipText.setEnabled(true);
                tipText.setFocusable(true);
            }
            return;
        }
        if (loadingHelper == null) {
            loadingHelper = new LoadingIndicator(activity);
        }
        if (listStore == null) {
            listStore = new AppSorter();
        }
        if (listController == null) {
            // Clearing cancelled before the loader starts keeps a flag left by an earlier destroy
            // from ending the new scan at once.
            cancelled = false;
            listController = new AppPageLoader(activity, groups, R.layout.pre_installed_item,
                    R.layout.app_manager_custom_header, pagesListView, listCallback);
            listController.startLoad();
        }
        tipText.setEnabled(true);
        tipText.setFocusable(true);
        initialized = true;
    }

    PageListener listCallback = new PageListener() {
        @Override
        public void onLoadStart() {
            loadingHelper.hide();
            tipText.setEnabled(true);
        }

        @Override
        public void onLoadCancelled() {
            tipText.setEnabled(true);
            cancelled = false;
        }

        @Override
        public void onDataChanged() {
            loadingHelper.show();
        }

        @Override
        public void onLoadFailed() {
            cancelled = false;
        }

        @Override
        public void onItemUpdated(AppData info) {
            // Because appList is groups' only entry, appending here is enough for the list to hold
            // the new row.
            appList.add(info);
        }

        @Override
        public void onLoadSucceeded() {
            cancelled = false;
            tipText.setEnabled(true);
            tipText.setFocusable(true);
            // Sorting happens once the load succeeds; listStore is always created in onVisibleHook
            // before the loader starts.
            listStore.sortApps(appList);
        }

        @Override
        public void loadData(Handler handler) {
            loadApps(handler);
        }

        @Override
        public String[] getSectionTitles() {
            // The array length matches the group count, and its entries are left null.
            return new String[groups.size()];
        }

        /**
         * 返回该位置所在分组的下标，找不到时返回-1
         */
        @Override
        public int getSection(int groupPosition) {
            // The position is compared against running group bounds. With group sizes [3, 5],
            // position 4 misses 0..2, index becomes 3, and it falls in 3..7, so 1 is returned;
            // position 8 gives -1.
            int groups_size = groups.size();
            int index = 0;
            for (int i = 0; i < groups_size; i++) {
                if (groupPosition >= index && groupPosition < index + groups.get(i).size()) {
                    return i;
                }
                index += groups.get(i).size();
            }
            return -1;
        }

        @Override
        public void onSectionHeaderBound(View v, int child) {

        }

        @Override
        public void bindView(View v, AppData info) {
            bindItem(v, info);
        }

        @Override
        public void onItemClicked(AdapterView<?> parent, View v, int position, long id) {
            handleItemClick(parent, v, position, id);
        }

        @Override
        public void onItemStateChanged(View v, int child, boolean lastChild) {

        }

        private void handleItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The position indexes groups.get(0) directly, which works because appList is the only
            // group.
            AppData appInfo = groups.get(0).get(position);
            // In edit mode a tap toggles selection, redraws the row icon and recomputes the
            // button. Otherwise it opens the details screen for a "package:" URI, and a launch
            // failure is only printed.
            if (editMode) {
                appInfo.isSelected = !appInfo.isSelected;
                updateItemCheckbox(v, appInfo);
                updateUninstallButton();
            } else {
                Uri packageUri = Uri.parse("package:" + appInfo.packageName);
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void bindItem(View v, AppData info) {
            ImageView icon = v.findViewById(R.id.view_icon);
            TextView appName = v.findViewById(R.id.view_name);
            TextView appSize = v.findViewById(R.id.app_item_size);
            TextView versionCode = v.findViewById(R.id.app_item_installed_date);
            if (info.icon != null) {
                icon.setImageDrawable(info.icon);
            } else {
                icon.setImageResource(R.drawable.appicon_default);
            }
            appName.setText(info.appName);
            // installedDate holds the version name set in buildAppInfo, shown after the localized
            // label and a colon.
            versionCode.setText(StringResources.getString("app_version_code") + ":" + info.installedDate);
            appSize.setText(info.appSize);
            updateItemCheckbox(v, info);
        }
    };

    /**
     * The what code that mainHandler's stateMessage case handles.
     */
    private final int stateMessage = 10;
    /**
     * Built with a Callback and no Looper, so it runs on the looper of the thread that constructs
     * the fragment. Returning false lets Handler.handleMessage run too, which does nothing here.
     */
    private final Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case stateMessage: {
                    editMode = (boolean) msg.obj;
                    // When rooted, the bottom bar is shown with the uninstall button disabled
                    // until something is selected; otherwise the button and bar are hidden. In
                    // both cases the tip shows only on first entry, and the entry is then recorded
                    // so later visits hide it.
                    if (editMode) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        uninstallButton.setText(StringResources.getString("uninstall"));
                        uninstallButton.setEnabled(false);
                        tipText.setVisibility(settings.isPreinstallFirstEntry() ? View.VISIBLE : View.GONE);
                        tipText.setFocusable(true);
                        settings.setPreinstallEntered(true);

                    } else {
                        uninstallButton.setVisibility(View.GONE);
                        tipText.setVisibility(settings.isPreinstallFirstEntry() ? View.VISIBLE : View.GONE);
                        uninstallButton.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        settings.setPreinstallEntered(true);
                    }
                    break;
                }
            }
            return false;
        }
    });

    /**
     * progressMessage is sent once after the scan loop ends; appMessage carries one AppData in
     * obj.
     */
    protected final int progressMessage = 3;
    protected final int appMessage = 6;

    private void loadApps(Handler handler) {
        // The message is obtained from the loader's handler but sent through mainHandler.
        // sendMessage retargets it, so it reaches the stateMessage case.
        editMode = RootUtils.isDeviceRooted();
        // 更新状态UI信息
        mainHandler.sendMessage(handler.obtainMessage(stateMessage, Boolean.valueOf(editMode)));
        scanner = new SystemAppFilter();
        // Passing false keeps system apps in the scan.
        scanner.setSkipSystemApps(false);
        // 没有应用则退出
        if (!scanner.isDone()) {
            // Returning here, before groups.add, leaves groups empty and sends no progressMessage.
            return;
        }
        // appList becomes group 0, the index every other method assumes.
        groups.add(appList);
        String packageName;
        // The loop ends on a null item or on cancellation. The check before each post returns
        // without progressMessage, so a cancelled scan never reports completion.
        while (!cancelled) {
            ScanItem item = scanner.nextItem();
            if (item == null) {
                break;
            }
            // 跳过扫描器不接受的项目
            else if (!scanner.acceptItem(item)) {
                continue;
            }
            packageName = item.getPackageName();
            // 跳过空包名项目
            if (packageName == null || packageName.trim().length() == 0) {
                // Names that trim to empty, such as "  ", are skipped along with null.
                continue;
            }
            if (cancelled) {
                return;
            }
            // buildAppInfo reads the icon, label and apk size on this thread before the result is
            // posted.
            handler.sendMessage(handler.obtainMessage(appMessage, buildAppInfo(item)));
        }
        handler.sendEmptyMessage(progressMessage);
    }


    /**
     * 设置check box，如果处于编辑模式需要显示checkbox，否则显示箭头图标
     */
    private void updateItemCheckbox(View v, AppData info) {
        // Rows are rebound, so both branches set the icon explicitly. Each branch also toggles the
        // bottom bar, which means binding any row sets the bar's visibility.
        ImageView checkBox = v.findViewById(R.id.app_selector_item_check_box);
        if (editMode) {
            bottomLayout.setVisibility(View.VISIBLE);
            // 设置CheckBox的可见性
            checkBox.setVisibility(View.VISIBLE);
            // 根据选择状态设置选择图标
            if (info.isSelected) {
                checkBox.setImageResource(R.drawable.ic_select_hook);
            } else {
                checkBox.setImageResource(R.drawable.ic_select_un_hook);
            }
        } else {
            // 设置CheckBox的可见性
            checkBox.setVisibility(View.VISIBLE);
            uninstallButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            checkBox.setImageResource(R.drawable.ic_uninstall_arrow);
        }
    }

    @Override
    public void onDestroyView() {
        // Set before release so the loadApps loop stops at its next check.
        cancelled = true;
        if (listController != null) {
            listController.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        // Clearing initialized lets onVisibleHook run setup again, and nulling listController
        // makes the receiver ignore later broadcasts.
        initialized = false;
        activity.unregisterReceiver(removeReceiver);
        if (scanner != null) {
            scanner.scan();
        }

        if (appList != null) {
            appList.clear();
        }
        if (groups != null) {
            groups.clear();
        }
        if (listController != null) {
            listController = null;
        }
        super.onDestroy();
    }

    class PackageRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits EXTERNAL_APPLICATIONS_AVAILABLE, which is ignored here.
            if (!intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                return;
            }
            if (listController == null) {
                return;
            }
            // The wait dialog opened by showUninstallConfirm is closed once a removal arrives.
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            String packageName = intent.getDataString();
            // The scheme prefix is stripped, so "package:com.example.app" becomes
            // "com.example.app".
            packageName = packageName.substring("package:".length());
            if (packageName != null && !"".equals(packageName)) {
                // Only the first matching entry is removed. The button is then recomputed from the
                // remaining selections before the list is resorted and redrawn.
                Iterator<AppData> it = appList.iterator();
                while (it.hasNext()) {
                    if (it.next().packageName.equals(packageName)) {
                        it.remove();
                        break;
                    }
                }
                updateUninstallButton();
                refreshList();
                listController.refresh();
            }
        }
    }

    @Override
    protected void onAppRemovedHook(String packageName) {
        Logger.d("remove app");
        // Both groups being non-null and removalPending being set are required before anything is
        // removed.
        if (groups != null && removalPending) {
            removeAppByPackage(packageName);
        }
    }

    private void removeAppByPackage(String packageName) {
        // Locking on the fragment keeps two removals through this path from editing appList at
        // once.
        synchronized (this) {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            // The search walks backwards, so only the last matching entry is removed.
            for (int index = appList.size() - 1; index >= 0; index--) {
                if (appList.get(index).packageName.equals(packageName)) {

                    appList.remove(index);
                    break;
                }
            }
            updateUninstallButton();
            refreshList();
            Logger.i("--app remove success!" + packageName);
        }
    }

    private void refreshList() {
        if (groups == null) {
            return;
        }
        // The list is sorted before refresh so the view shows the new order; listStore and
        // listController must already exist.
        listStore.sortApps(appList);
        listController.refresh();
    }

    /**
     * 更新卸载按钮文字
     */
    private void updateUninstallButton() {
        // Selected sizes are summed across all groups, and the label is rewritten with the running
        // total at each hit. Selecting 3 MB and 5 MB apps ends with the label showing about 8 MB;
        // with no selection the button is disabled and the label reset.
        int groupCount = groups.size();
        boolean hasSelected = false;
        long removeSize = 0;
        for (int i = 0; i < groupCount; i++) {
            List<AppData> childList = groups.get(i);
            for (AppData childInfo : childList) {
                if (childInfo.isSelected) {
                    removeSize += childInfo.item.getSize();
                    uninstallButton.setEnabled(true);
                    uninstallButton.setText(StringResources.getString("uninstall")
                            + "(" + android.text.format.Formatter.formatFileSize(getActivity(), removeSize) + ")");
                    hasSelected = true;
                }
            }
        }
        if (!hasSelected) {
            uninstallButton.setEnabled(false);
            uninstallButton.setText(StringResources.getString("uninstall"));
        }
    }


    /**
     * 提取App信息
     */
    private AppData buildAppInfo(ScanItem item) {
        AppData info = new AppData();
        info.packageName = item.getPackageName();
        info.item = item;
        info.icon = item.extractDrawableIcon();
        info.appName = item.extractItemName();
        // The size is the length of the apk at the source dir, stored back on the ScanItem so that
        // updateUninstallButton can total it.
        File apk = new File(info.item.getSourceDir());
        long size = apk.length();
        info.item.setSize(size);
        String[] sizeText = SizeFormatter.formatSizeParts(size, 0);
        // The length of the first part at zero decimals picks the precision. A one-character first
        // part such as "7" is redone with two decimals, a two-character part such as "45" with
        // one, and longer parts keep zero.
        int len = sizeText[0].length();
        if (len == 1) {
            sizeText = SizeFormatter.formatSizeParts(size, 2);
        } else if (len == 2) {
            sizeText = SizeFormatter.formatSizeParts(size, 1);
        }
        info.appSize = sizeText[0] + sizeText[1];
        // The field named installedDate receives the version name.
        info.installedDate = PackageUtils.getVersionName(info.packageName);
        return info;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the uninstall button opens the confirmation.
        super.onClick(v);
        if (v.getId() == R.id.btn_left) {
            showUninstallConfirm();
        }
    }

    private void showUninstallConfirm() {
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.applyTheme();
        dialog.setTitle(getLocalString("uninstall"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(getLocalString("app_uninstall_root_des"));
        dialog.setSecondButton(getLocalString("ok"), new ButtonCallback() {
            @Override
            public void onButtonClick(Button button) {
                dialog.dismiss();
                // One shared wait dialog is created once and shown if hidden. Then one RM_SYSTEM
                // root operation is issued per selected app, passing its package name and apk
                // path, without waiting between them.
                for (AppData info : appList) {
                    if (info.isSelected) {
                        if (waitDialog == null) {
                            waitDialog = new LoadingDialog(getActivity(),
                                    getLocalString("loading"), false);
                        }
                        waitDialog.setCancelable(true);
                        if (!waitDialog.isShowing()) {
                            waitDialog.show();
                        }
                        RootManager.getInstance().execute(RootOperation.RM_SYSTEM, info.packageName,
                                info.item.getSourceDir());
                    }
                }
            }
        });

        // Cancel only dismisses; selections stay as they were.
        dialog.setFirstButton(getLocalString("cancel"), new ButtonCallback() {
            @Override
            public void onButtonClick(Button button) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
