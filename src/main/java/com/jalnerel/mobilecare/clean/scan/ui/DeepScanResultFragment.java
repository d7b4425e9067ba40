package com.jalnerel.mobilecare.clean.scan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.clean.scan.helper.ScanResultCleaner;
import com.jalnerel.mobilecare.clean.scan.manager.IgnoredItemManager;
import com.jalnerel.mobilecare.clean.scan.model.BaseScanItem;
import com.jalnerel.mobilecare.clean.scan.model.ResultItem;
import com.jalnerel.mobilecare.clean.scan.model.ScanCategory;
import com.jalnerel.mobilecare.clean.scan.model.ScanItem;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.weeklyreport.WeeklyReportHelper;

import java.util.ArrayList;

/**
 * Fragment加载深度扫描结果
 */
public class DeepScanResultFragment extends BaseCleanResultFragment {

    private MainScanActivity activity;

    private boolean cleanMode;

    private ConfirmDialog riskDialog;

    private boolean riskTipShown;

    public DeepScanResultFragment(int mode, long totalSize, int itemsChecked, ArrayList<ResultItem> resultList) {
        super(mode, totalSize, itemsChecked, resultList);

        cleanMode = mode == 2;
        // True means the risk dialog is still due. The first big-file check shows it, and later
        // checks toggle directly.
        riskTipShown = true;
    }

    @Override
    protected void onBottomLayoutReady(View bottom) {
        super.onBottomLayoutReady(bottom);
        activity = (MainScanActivity) getActivity();
        if (activity != null && !cleanMode) {
            // Outside clean mode the activity's scan type goes back to 0.
            activity.setScanType(0);
        }
    }

    @Override
    protected void startClean() {
        if (!checkSelected()) {
            return;
        }

        super.startClean();

        if (activity == null) {
            activity = (MainScanActivity) getActivity();
        }
        WeeklyReportHelper.getInstance(activity).increaseCleanCount();
        // Mode 2 records the deep clean time, and other modes record the normal clean time.
        if (!cleanMode) {
            cleanStore.setLastCleanTime(System.currentTimeMillis());
        } else {
            cleanStore.setLastDeepCleanTime(System.currentTimeMillis());
        }
        cleanStore.setCleanState(4);
        // The selection is read here, before the worker thread starts. The cleaner then works on
        // this list.
        final ArrayList items = activity.getSelectedItems(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleaner type matches the mode: 2 for clean mode, 1 otherwise.
                int type = cleanMode ? 2 : 1;
                ScanResultCleaner cleaner = new ScanResultCleaner(MobileCare.getInstance());
                cleaner.clean(items, type);
            }
        }).start();

        // 记录文本信息
        recordCleanResult(activity.cleanInfo);

        animateListOut();
    }

    @Override
    protected void onBigFileCheck(final int[] parentData, final View textMarker, final ScanItem item) {
        if (!riskTipShown) {
            adapter.toggleCheck(parentData, textMarker);
            if (item.isChecked()) {
                // Adds or subtracts based on the check state after the toggle. A check adds the
                // item's size and an uncheck removes it.
                selectedSize += item.getSize();
            } else {
                selectedSize -= item.getSize();
            }
            updateSelectedText();
            return;
        }

        if (riskDialog == null) {
            // One dialog is reused. Each call replaces its title and both button listeners, so
            // they act on the latest item.
            riskDialog = new ConfirmDialog(getActivity());
        }
        riskDialog.setTitle(item.getName());
        riskDialog.setContentText(getLocalizedString("deep_scan_risk_tip"));
        riskDialog.setPositiveButton(getLocalizedString("ok"), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Button button) {
                adapter.toggleCheck(parentData, textMarker);
                if (item.isChecked()) {
                    selectedSize += item.getSize();
                } else {
                    selectedSize -= item.getSize();
                }
                updateSelectedText();
            }
        });

        riskDialog.setNegativeButton(getLocalizedString("cancel"), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Button button) {
                riskDialog.dismiss();
            }
        });

        riskDialog.show();
        riskTipShown = false;
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition, ScanCategory category) {
        showItemMenu(groupPosition, childPosition, category);
    }

    @Override
    protected void onScanItemChecked(ScanItem item) {
        if (scanTracker == null) {
            scanTracker = IgnoredItemManager.getInstance();
        }
        recordScanItem(item);
    }

    @Override
    protected void onScanItemRemoved(ScanItem item) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(getActivity(), OneScanResultDetailActivity.class);
            // Only thumbnail items get the description, type and detail extras. Other types open
            // the detail screen with the type key alone.
            intent.putExtra("param2", item.getTypeKey());
            // 缩略图文件
            if (item.getTypeKey().equals("thumbnail_file_enum")) {
                Logger.print("thumbnail file");
                intent.putExtra("param3", getLocalizedString("junkfile_type_thumbnail_desc_str"));
                intent.putExtra("param1", "thumbnail_file_enum");
                intent.putExtra("param4", item.getDetailData());
            }
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void recordScanItem(ScanItem item) {

        BaseScanItem scanItem = new BaseScanItem();
        scanItem.setItemName(item.getName());

        // Big and download files are tracked by path under their own type. All other items are
        // tracked by type key under the junk-file type.
        if (item.getTypeKey().equals("big_file_enum")
                || item.getTypeKey().equals("download_file")) {
            scanItem.setPackageName(item.getPath());
            scanItem.setEnumType(item.getTypeKey());
        } else {
            scanItem.setPackageName(item.getTypeKey());
            scanItem.setEnumType("junkfile_enum");
        }

        scanTracker.addItem(scanItem);
    }

    /*
     * 动态更新sizeText
     */
    public void updateSizeText() {
        if (activity == null) {
            activity = (MainScanActivity) getActivity();
        }
        long totalSize = 0;
        // Sums only the activity's quick scan results. A null list gives a total of 0.
        final ArrayList<ResultItem> data = activity.scanResults;
        if (data != null) {
            for (ResultItem item : data) {
                totalSize += item.getSize();
            }
        }

        activity.showResultFragment(this, totalSize, 0, activity.scanResults);
    }
}
