package com.jalnerel.mobilecare.clean.scan.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.OneScanResultDetailActivity;
import com.jalnerel.mobilecare.engine.CacheRepair;
import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen for a quick scan. Cache and APK rows do nothing when tapped, residual rows show
 * their file's or folder's path, and other rows go to the base handler.
 */
public class QuickScanResultFragment extends BaseCleanResultFragment {

    private CacheRepair cacheCleaner;
    private MainScanActivity mainActivity;

    public QuickScanResultFragment(int scanType, long cleanStorage, int totalJunkItem, ArrayList<ScanItem> listData ) {
        super(scanType, cleanStorage, totalJunkItem, listData);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Keeps a tracker or cleaner that is already set, so running initViews again for a
        // recreated view does not replace them.
        if(scanTracker == null) {
            scanTracker = new ScanItemStore(getActivity().getApplicationContext());
        }
        if( cacheCleaner == null ) {
            cacheCleaner = new CacheRepair();
            cacheCleaner.init();
        }
    }

    @Override
    public void onChildClick(int groupPosition, int position, String category) {
        if ("Cache".equals(category) || "Junk APK".equals(category)) {
            //Nothing Happens
        } else  if ("ResidualFiles".equals(category)) {
            ScanItem item = adapter.getChild(groupPosition, position);
            openResidualItem(item);
        } else {
            super.onChildClick(groupPosition, position, category);
        }
    }

    /**
     * The item's file or folder, including one that no longer exists, is shown by its path; a tap
     * that arrives after detach is dropped.
     */
    private void openResidualItem(ScanItem item) {
        showFilePath(item);
    }

    /**
     * Clipboard and browser history rows are matched by their localized display name, so this only
     * works while the item name equals the current localized string.
     */
    @Override
    protected void onScanItemChecked(ScanItem item) {
        String name = item.getItemName();
        if(getLocalString("junkfile_type_clipboard_history_str").equals(name)) {
            recordPrivacyItem(item, "privacy_record_enum");
        }  else if(getLocalString("junkfile_type_browser_history_str").equals(name)) {
            recordPrivacyItem(item, "privacy_record_enum");
        }  else  {
            BaseScanItem scanItem =  new BaseScanItem();
            scanItem.setPackageName(item.getPackageName());
            scanItem.setItemName(item.getItemName());
            scanItem.setEnumType("task_enum");
            scanTracker.saveItem(scanItem);
        }

    }

    protected void cleanCacheItem(ScanItem item) {
        // Items with no enum type, or with a type other than the two cache types, are not cleaned
        // here.
        String type = item.getEnumType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // The package manager frees every app's cache at once, so a row and a group, internal or
        // external, clean the same.
        if (type.equals("External_cache_enum") || type.equals("cache_enum")) {
            cacheCleaner.start(item);
        }
    }

    @Override
    protected void startClean() {

        if (!checkSelected()) {
            return;
        }
        super.startClean();
        // The hosting Activity must be a MainScanActivity, or this cast throws ClassCastException.
        if(mainActivity == null) {
            mainActivity = (MainScanActivity) getActivity();
        }

        // The store is reset and timestamped before cleaning starts, and the result is recorded
        // and the list animated out without waiting for the cleaner thread.
        cleanStore.setLastCleanType(0);
        cleanStore.setCleanTime(System.currentTimeMillis());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The quick scan's selection is repaired and the junk file scan stopped.
                mainActivity.getScanHelper().handleScanAction(0);
            }
        }).start();

        recordCleanResult(0);
        animateListOut();

    }

    private void recordPrivacyItem(ScanItem item, String enumType) {
        BaseScanItem scanItem =  new BaseScanItem();
        scanItem.setEnumType(enumType);
        scanItem.setItemName(item.getItemName());
        scanItem.setPackageName(item.getEnumType());
        scanTracker.saveItem(scanItem);
    }


    /**
     * Only clipboard and browser history items get param1 and param3; other items open the detail
     * screen with just the enum type and the detail.
     */
    @Override
    protected void onScanItemRemoved(ScanItem item) {
        String name = item.getItemName();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getActivity(), OneScanResultDetailActivity.class);
        intent.putExtra("param2", item.getEnumType());
        intent.putExtra("param4", item.getDescription());
        if(getLocalString("junkfile_type_clipboard_history_str").equals(name)) {
            intent.putExtra("param1", "clipboard_history_enum");
            intent.putExtra("param3", getLocalString("junkfile_type_clipboard_history_str"));
        } else if(getLocalString("junkfile_type_browser_history_str").equals(name)) {
            intent.putExtra("param1", "browser_history_enum");
            intent.putExtra("param3", getLocalString("junkfile_type_browser_history_str"));
        }
        startActivity(intent);
    }

    /**
     * Shows the clean result only if the junk file scan's items, which the quick scan leaves out,
     * add up to more than zero bytes. For example, 4096 + 1024 shows 5120, while items that are all
     * 0 bytes fall through to the no-junk screen.
     */
    public void showFinalResult() {
        mainActivity = (MainScanActivity) getActivity();
        if(mainActivity == null) {
            return;
        }
        if (!SingletonHelper.getInstance().getScanResults().isEmpty()) {
            long totalSize = 0;
            for (List<ScanItem> items : SingletonHelper.getInstance().getScanResults().values()) {
                for (ScanItem data : items) {
                    totalSize += data.getTotalSize();
                }
            }
            if (totalSize > 0) {
                mainActivity.showDeepScan(this, 1, totalSize, 0);
                return;
            }
        }
        mainActivity.openScanResult();
    }

    /**
     * Whole result rows are not clickable on this screen.
     */
    @Override
    protected void onResultItemChecked(ScanItem result) {
    }
}
