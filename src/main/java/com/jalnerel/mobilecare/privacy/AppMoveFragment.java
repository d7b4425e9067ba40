/*
 * Lists installed apps split into phone-stored and SD-stored sections, loads them once the page
 * becomes visible, and keeps them current as packages are installed, removed or moved.
 * onVisibleHook creates an AppPageLoader that calls back through AppMoveCallback, whose loadData
 * runs scanApps. scanApps posts each accepted app to the loader's handler and finally a done or
 * failed code. phoneApps and sdApps are the shared state: groups holds them in that order, and the
 * callback, the package hooks and refreshLists all read or change them. Package events are acted
 * on only after the scanner reported done, and onDestroyView cancels the scan and empties every
 * list.
 */
package com.jalnerel.mobilecare.privacy;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.engine.MovableAppEnum;
import com.jalnerel.mobilecare.helper.AppPageLoader;
import com.jalnerel.mobilecare.helper.AppSorter;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppMoveFragment extends PackageAwareFragment {
    private AppPageLoader adapter;
    private MovableAppEnum scanner;
    AppSorter sorter;
    private FreeRockMorePagesListView listView;

    /**
     * Checked by the scan loop between items; set by onDestroyView and by the callback's
     * onLoadCancelled.
     */
    boolean cancelled = false;
    private boolean loaded;
    private boolean visible;
    private boolean scanStarted;

    /**
     * Section list handed to the loader; index 0 is phoneApps and index 1 is sdApps once scanApps
     * has run.
     */
    ArrayList<List<AppData>> groups = new ArrayList<List<AppData>>();
    ArrayList<AppData> phoneApps = new ArrayList<AppData>();
    ArrayList<AppData> sdApps = new ArrayList<AppData>();

    boolean launchingDetails = false;
    boolean lastInstallSd;
    private boolean listBuilt = false;
    PageListener callback=new AppMoveCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_move, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (FreeRockMorePagesListView) findView(view,R.id.list_view);
        emptyTextView = (TextView) findView(view,R.id.empty_text);
        loadingHelper = new LoadingIndicator(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        onVisibleHook();
    }

    @Override
    protected void onVisibleHook() {
        // Runs only once per view lifetime, because loaded is reset only in onDestroyView; an
        // existing adapter is restarted rather than recreated.
        if (!this.loaded && this.visible) {
            launchingDetails = false;
            if (sorter == null) {
                sorter = new AppSorter();
            }
            if (adapter == null) {
                cancelled = false;
                adapter = new AppPageLoader(getActivity(), groups, R.layout.list_item, R.layout.list_order_header, listView, callback);

            }
            adapter.startLoad();
            // Translucent dialog shown during the load; updateEmptyView dismisses it when the load
            // fails or succeeds.
            dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.show();
            loaded = true;
        }
    }



    // Message codes: 6 = item found, 3 = scan done, 4 = scan failed
    void scanApps(Handler handler) {
        scanner = new MovableAppEnum();
        // scanStarted also gates the package-change hooks, so events arriving before a successful
        // scan start are ignored.
        this.scanStarted = scanner.isDone();

        if (!scanStarted) {
            handler.sendEmptyMessage(4);

        } else {
            // Group order fixes section order: phone apps first, SD apps second, matching the
            // offsets used in getSection and onItemClicked.
            groups.add(phoneApps);
            groups.add(sdApps);

            while (!cancelled) {
                ScanItem item = scanner.nextItem();
                // Stops at the end of the scan or once the activity is gone or finishing; the done
                // code is still sent after such a break.
                if (item == null || getActivity() == null || getActivity().isFinishing())
                    break;
                if (scanner.acceptItem(item)) {
                    String pkgName = item.getPackageName();
                    if (pkgName == null || pkgName.trim().length() == 0) {
                        continue;
                    }

                    // Skips the package of the app's own context.
                    if (pkgName.equals(AppEnv.getContext().getPackageName())) {
                        continue;
                    }
                    // A cancel seen at this point returns without posting the done code.
                    if (!cancelled) {
                        handler.sendMessage(handler.obtainMessage(6, buildAppData(item)));
                    } else return;
                }
            }

            handler.sendEmptyMessage(3);
        }

    }


    private AppData buildAppData(ScanItem item) {
        AppData appData = new AppData();
        appData.packageName = item.getPackageName();
        appData.item = item;
        appData.icon = item.extractDrawableIcon();
        appData.appName = item.extractItemName();
        // The size is the length of the APK file at the item's source directory, and it is stored
        // on the item so other code can read it back.
        File f = new File(appData.item.getSourceDir());
        long apkSize = f.length();
        appData.item.setSize(apkSize);
        String[] a = SizeFormatter.formatSizeParts(apkSize, 0);
        // The first part of the zero-argument result decides the final call: one character long
        // means a call with 2, two characters means a call with 1, and otherwise the first result
        // stands; the two parts are then concatenated into the row's size text.
        if (a[0].length() == 1) {
            a = SizeFormatter.formatSizeParts(apkSize, 2);
        } else if (a[0].length() == 2) {
            a = SizeFormatter.formatSizeParts(apkSize, 1);
        }
        appData.appSize = a[0] + a[1];
        return appData;
    }

    private void refreshLists() {
        // Nothing is sorted or refreshed when both lists are empty; the empty text is shown
        // instead.
        if (updateEmptyView()) return;
        sorter.sortApps(phoneApps);
        sorter.sortApps(sdApps);

        adapter.refresh();
    }

    final boolean updateEmptyView() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Despite its name, true means both lists are empty and the empty message is now visible.
        boolean emptyNotShown = false;
        if (phoneApps.size() != 0 || sdApps.size() != 0) {
            emptyTextView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
            final String noWarningStr = getLocalString("no_app_can_move_tip");

            emptyTextView.setText(noWarningStr);
            emptyNotShown = true;
        }
        return emptyNotShown;
    }

    void bindItem(View view, AppData data) {
        ImageView appIcon = view.findViewById(R.id.app_icon);
        TextView appName = view.findViewById(R.id.app_name);
        TextView appSize = view.findViewById(R.id.app_size);
        ImageView appSdIcon = view.findViewById(R.id.app_sd);
        if (data.icon != null) {
            appIcon.setImageDrawable(data.icon);
        } else {
            appIcon.setImageResource(R.drawable.ic_default_application);
        }
        if (data.isInstallSd) {
            appSdIcon.setImageResource(R.drawable.ic_rocket_sdcard);
        } else {
            appSdIcon.setImageResource(R.drawable.ic_rocket_phone);
        }
        appName.setText(data.appName);
        appSize.setText(String.format(getLocalString("apk_size"), data.appSize));
    }


    @Override
    public void onDestroyView() {
        // Stops a running scan loop; resetting loaded lets onVisibleHook reload when the view is
        // recreated.
        this.cancelled = true;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        loaded = false;
        if (scanner != null) {
            scanner.scan();
        }
        // Clearing the lists here means a new scan starts from empty rather than appending
        // duplicates.
        if (groups != null) {
            groups.clear();
        }
        if (phoneApps != null) {
            phoneApps.clear();
        }
        if (sdApps != null) {
            sdApps.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.logInfo("Ondestory");

        super.onDestroy();
    }

    @Override
    protected void onPackageChanged(String packageName) {
        if (this.groups != null && this.scanStarted)
            handlePackageMoved(packageName);
    }

    @Override
    protected void onAppRemovedHook(String packageName) {
        if (this.groups != null && this.scanStarted)
            handlePackageRemoved(packageName);
    }

    @Override
    protected void onAppInstalledHook(String packageName) {
        if (this.groups != null && this.scanStarted)
            handlePackageAdded(packageName);
    }

    /**
     * Synchronized on the fragment so the package handlers don't interleave their list edits; a
     * package the scanner does not accept is ignored.
     */
    private synchronized void handlePackageAdded(String packageName) {
        ScanItem item = ScanItem.instance(packageName);
        if (item == null) {
            return;
        }
        if (scanner.acceptItem(item)) {
            AppData data = buildAppData(item);
            if (item.isInstallSd()) {
                sdApps.add(data);
                data.isInstallSd = true;
            } else {
                phoneApps.add(data);
            }
            refreshLists();
        }
    }

    private synchronized void handlePackageRemoved(String packageName) {
        rebuildGroups();
        boolean removed=false;
        for(int i=0, size=groups.size();i<size;i++){
            List<AppData> apps=groups.get(i);
            for(Iterator<AppData> it=apps.iterator();it.hasNext();){
                AppData appData=it.next();
                // Only the first match across all groups is removed, and the outer break ends the
                // search once it is found; the list is refreshed even when nothing matched.
                if(appData.packageName.equals(packageName)){
                    it.remove();
                    removed=true;
                    break;
                }
            }
            if(removed){
                break;
            }
        }
        refreshLists();
    }

    private synchronized void handlePackageMoved(String packageName) {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }

        boolean updated = false;
        rebuildGroups();
        // Looks in phoneApps first; a match there moves to sdApps with both the item and the
        // AppData flag set, otherwise an SD match moves back to the phone list with both flags
        // cleared.
        int indexInGroup = indexOfPackage(packageName, phoneApps);
        if (indexInGroup >= 0 && indexInGroup < phoneApps.size()) {
            AppData appData = phoneApps.remove(indexInGroup);
            appData.item.setInstallSd(true);
            appData.isInstallSd = true;
            sdApps.add(appData);
            updated = true;
        } else {
            indexInGroup = indexOfPackage(packageName, sdApps);
            if (indexInGroup >= 0 && indexInGroup < sdApps.size()) {
                AppData appData = sdApps.remove(indexInGroup);
                appData.item.setInstallSd(false);
                appData.isInstallSd = false;
                phoneApps.add(appData);
                updated = true;
            }
        }

        if (updated) //it would update List only, if app is moved,
            refreshLists();

        Logger.logDebug("----app is move :" + packageName);

    }

    private int indexOfPackage(String packageName, List<AppData> srcGroup) {
        for(int i=0,size=srcGroup.size();i<size;i++){
            // Returns -1 if the list has become shorter than the size read at the start of the
            // loop.
            if(i>=srcGroup.size()){
                return -1;
            }
            AppData appData=srcGroup.get(i);
            if(packageName.equals(appData.item.getPackageName())){
                return i;
            }
        }
        return -1;
    }


    // Restores the two sections (phone, SD card) in their fixed order
    private void rebuildGroups() {
        // Does nothing unless listBuilt is set.
        if (this.listBuilt) {
            this.groups.clear();
            this.groups.add(this.phoneApps);
            this.groups.add(this.sdApps);
        }
    }

}
