package com.jalnerel.mobilecare.clean.scan.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.clean.scan.core.CacheCleaner;
import com.jalnerel.mobilecare.clean.scan.core.ScanTracker;
import com.jalnerel.mobilecare.clean.scan.helper.JunkCleaner;
import com.jalnerel.mobilecare.clean.scan.model.BaseScanItem;
import com.jalnerel.mobilecare.clean.scan.model.ResultItem;
import com.jalnerel.mobilecare.clean.scan.model.ScanCategory;
import com.jalnerel.mobilecare.clean.scan.model.ScanItem;
import com.jalnerel.mobilecare.framework.customview.DirectoryDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Result screen for a quick scan. Cache and APK rows do nothing when tapped, residual rows open a
 * file or a folder view, and other rows go to the base handler.
 */
public class QuickScanResultFragment extends BaseCleanResultFragment {

    private CacheCleaner cacheCleaner;
    private MainScanActivity mainActivity;

    public QuickScanResultFragment(int scanType, long cleanStorage, int totalJunkItem, ArrayList<ResultItem> listData ) {
        super(scanType, cleanStorage, totalJunkItem, listData);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Keeps a tracker or cleaner that is already set, so running initViews again for a
        // recreated view does not replace them.
        if(scanTracker == null) {
            scanTracker = ScanTracker.getInstance();
        }
        if( cacheCleaner == null ) {
            cacheCleaner = new CacheCleaner(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onChildClick(int groupPosition, int position, ScanCategory category) {
        if (ScanCategory.CATEGORY_CACHE.equals(category) || ScanCategory.CATEGORY_APK_FILES.equals(category)) {
            //Nothing Happens
        } else  if (ScanCategory.CATEGORY_RESIDUAL_FILES.equals(category)) {
            ScanItem item = adapter.getChild(groupPosition, position);
            openResidualItem(item);
        } else {
            handleChildClick(groupPosition, position, category);
        }
    }

    /**
     * Only a regular file opens as a file; any other path, including one that no longer exists, is
     * shown in a directory dialog.
     */
    private void openResidualItem(ScanItem item) {
        File file = new File(item.getPath());
        if(file.isFile()) {
            openFileItem(item);
        } else {
            // The directory dialog needs a live Activity, so a tap that arrives after detach is
            // dropped.
            if(getActivity() == null) {
                return;
            }
            DirectoryDialog dirDialog = new DirectoryDialog(getActivity(), file);
            dirDialog.show();
        }
    }

    /**
     * Clipboard and browser history rows are matched by their localized display name, so this only
     * works while the item name equals the current localized string.
     */
    @Override
    protected void recordItem(ScanItem item) {
        String name = item.getName();
        if(getLocalizedString("junkfile_type_clipboard_history_str").equals(name)) {
            recordPrivacyItem(item, "privacy_record_enum");
        }  else if(getLocalizedString("junkfile_type_browser_history_str").equals(name)) {
            recordPrivacyItem(item, "privacy_record_enum");
        }  else  {
            BaseScanItem scanItem =  new BaseScanItem();
            scanItem.setPackageName(item.getPackageName());
            scanItem.setItemName(item.getName());
            scanItem.setEnumType("task_enum");
            scanTracker.track(scanItem);
        }

    }

    @Override
    protected void cleanCacheItem(ScanItem item) {
        // Items with no enum type, or with a type other than the two cache types, are not cleaned
        // here.
        String type = item.getEnumType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals("External_cache_enum")) {

            if( !item.isGroupItem()) {
                cacheCleaner.cleanCache(item.getPackageName(), "External_cache_enum");

            } else {
                cacheCleaner.cleanExternalCache(item.getPackageName());
            }
        } else if (type.equals("cache_enum")) {

            // For internal cache a single child is identified by its name, not its package name; a
            // group row clears the whole category.
            if( !item.isGroupItem()) {
                cacheCleaner.cleanCache(item.getName(), "cache_enum");
            } else {
                cacheCleaner.cleanAllCache("cache_enum");
            }
        }
    }

    @Override
    protected void onCleanClick() {

        if (!checkSelected()) {
            return;
        }
        super.onCleanClick();
        // The hosting Activity must be a MainScanActivity, or this cast throws ClassCastException.
        if(mainActivity == null) {
            mainActivity = (MainScanActivity) getActivity();
        }

        // The store is reset and timestamped before cleaning starts, and the result is recorded
        // and the list animated out without waiting for the cleaner thread.
        cleanStore.setJunkCount(0);
        cleanStore.setLastCleanTime(System.currentTimeMillis());
        ArrayList items = mainActivity.getSelectedItems(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                JunkCleaner cleaner = new JunkCleaner(MobileCare.getInstance());
                cleaner.clean(items, 0);
            }
        }).start();

        recordCleanResult(0);
        animateListOut();

    }

    private void recordPrivacyItem(ScanItem item, String enumType) {
        BaseScanItem scanItem =  new BaseScanItem();
        scanItem.setEnumType(enumType);
        scanItem.setItemName(item.getName());
        scanItem.setPackageName(item.getEnumType());
        scanTracker.track(scanItem);
    }


    /**
     * Only clipboard and browser history items get param1 and param3; other items open the detail
     * screen with just the enum type and the detail.
     */
    @Override
    protected void openItemDetail(ScanItem item) {
        String name = item.getName();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getActivity(), OneScanResultDetailActivity.class);
        intent.putExtra("param2", item.getEnumType());
        intent.putExtra("param4", item.getDetail());
        if(getLocalizedString("junkfile_type_clipboard_history_str").equals(name)) {
            intent.putExtra("param1", "clipboard_history_enum");
            intent.putExtra("param3", getLocalizedString("junkfile_type_clipboard_history_str"));
        } else if(getLocalizedString("junkfile_type_browser_history_str").equals(name)) {
            intent.putExtra("param1", "browser_history_enum");
            intent.putExtra("param3", getLocalizedString("junkfile_type_browser_history_str"));
        }
        startActivity(intent);
    }

    /**
     * Shows the clean result only if leftover non-scan items add up to more than zero bytes. For
     * example, 4096 + 1024 shows 5120, while items that are all 0 bytes fall through to the
     * no-junk screen.
     */
    public void showFinalResult() {
        mainActivity = (MainScanActivity) getActivity();
        if(mainActivity == null) {
            return;
        }
        if (mainActivity.hasNonScanJunk) {
            long totalSize = 0;
            ArrayList<ResultItem> items = mainActivity.nonScanJunkItems;
            if (items != null) {
                for (ResultItem data : items) {
                    totalSize += data.getSize();
                }
            }
            if (totalSize > 0) {
                mainActivity.showCleanResult(this, 1, totalSize, 0, items);
                return;
            }
        }
        mainActivity.showNoJunkResult(this, true);
    }

    /**
     * Whole result rows are not clickable on this screen.
     */
    @Override
    protected void onResultItemClick(ResultItem result) {
    }
}
