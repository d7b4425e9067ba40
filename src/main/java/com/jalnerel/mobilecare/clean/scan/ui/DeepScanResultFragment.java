/*
 * Shows deep-scan results and cleans the selection. A big-file checkbox toggle first shows a risk
 * dialog, once per fragment. A clean records timestamps and type 4 in cleanStore, runs scan action
 * 4 on a worker thread, and animates the list out. Checked items are saved to a ScanItemStore, and
 * removed items open a detail screen.
 */
package com.jalnerel.mobilecare.clean.scan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.OneScanResultDetailActivity;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

/**
 * Fragment加载深度扫描结果
 */
public class DeepScanResultFragment extends BaseCleanResultFragment {

    private MainScanActivity activity;

    private boolean cleanMode;

    private ConfirmDialog riskDialog;

    private boolean riskTipShown;

    public DeepScanResultFragment(int mode, long totalSize, int itemsChecked, ArrayList<ScanItem> resultList) {
        super(mode, totalSize, itemsChecked, resultList);

        // Mode 2 is clean mode. It decides which last-time field startClean writes and whether the
        // activity is reset to scan type 0.
        cleanMode = mode == 2;
        // While true, the next big-file check shows the risk dialog instead of toggling at once.
        riskTipShown = true;
    }

    @Override
    protected void onBottomLayoutReady(View bottom) {
        super.onBottomLayoutReady(bottom);
        activity = (MainScanActivity) getActivity();
        // Outside clean mode the activity is set back to scan type 0.
        if (activity != null && !cleanMode) {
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
        WeeklyReportLogger.getInstance().logDeepClean();
        // Outside clean mode the plain scan time is stored; in clean mode the deep-scan time is
        // stored.
        if (!cleanMode) {
            cleanStore.setScanLastTime(System.currentTimeMillis());
        } else {
            cleanStore.setDeepScanLastTime(System.currentTimeMillis());
        }
        // The clean type is recorded as 4, the same value passed to handleScanAction.
        cleanStore.setLastCleanType(4);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The junk file scan's selection is repaired, and the quick scan's with it.
                activity.getScanHelper().handleScanAction(4);
            }
        }).start();

        // 记录文本信息: the quick scan's selection is cleaned too
        recordCleanResult(AppState.getInstance().getCleanSize());

        animateListOut();
    }

    @Override
    protected void onBigFileCheck(final int[] parentData, final View textMarker, final ScanItem item) {
        // After the first dialog, toggles apply immediately with the same size bookkeeping as the
        // OK button.
        if (!riskTipShown) {
            adapter.toggleScanItem(parentData, textMarker);
            // needRepair() is read after the toggle, so the item's new state sets the sign. A 50
            // MB item that becomes selected adds 50 MB, and one that is cleared subtracts it.
            if (item.needRepair()) {
                selectedSize += item.getSize();
            } else {
                selectedSize -= item.getSize();
            }
            updateSelectedText();
            return;
        }

        // One dialog is reused; its title, text and buttons are set again on every call.
        if (riskDialog == null) {
            riskDialog = new ConfirmDialog(getActivity());
        }
        riskDialog.setTitle(item.getItemName());
        riskDialog.setContentText(getLocalString("deep_scan_risk_tip"));
        riskDialog.setPositiveButton(getLocalString("ok"), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Button button) {
                adapter.toggleScanItem(parentData, textMarker);
                if (item.needRepair()) {
                    selectedSize += item.getSize();
                } else {
                    selectedSize -= item.getSize();
                }
                updateSelectedText();
            }
        });

        riskDialog.setNegativeButton(getLocalString("cancel"), new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(Button button) {
                riskDialog.dismiss();
            }
        });

        riskDialog.show();
        // Cleared right after showing, whatever the user picks, so even Cancel stops later
        // dialogs.
        riskTipShown = false;
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition, String category) {
        showItemMenu(groupPosition, childPosition, category);
    }

    @Override
    protected void onScanItemChecked(ScanItem item) {
        // The store is created on first use with the application context.
        if (scanTracker == null) {
            scanTracker = new ScanItemStore(AppEnv.getContext());
        }
        recordScanItem(item);
    }

    @Override
    protected void onScanItemRemoved(ScanItem item) {
        // Any exception is swallowed, and the detail screen then simply does not open.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(getActivity(), OneScanResultDetailActivity.class);
            intent.putExtra("param2", item.getChildEnumType());
            // 缩略图文件
            if (item.getChildEnumType().equals("thumbnail_file_enum")) {
                Logger.print("thumbnail file");
                intent.putExtra("param3", getLocalString("junkfile_type_thumbnail_desc_str"));
                intent.putExtra("param1", "thumbnail_file_enum");
                intent.putExtra("param4", item.getDescription());
            }
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void recordScanItem(ScanItem item) {

        BaseScanItem scanItem = new BaseScanItem();
        scanItem.setItemName(item.getItemName());

        // Big and download files keep their package name and enum type. Any other item stores its
        // child enum type as the package name and "junkfile_enum" as the type.
        if (item.getChildEnumType().equals("big_file_enum")
                || item.getChildEnumType().equals("download_file")) {
            scanItem.setPackageName(item.getPackageName());
            scanItem.setEnumType(item.getChildEnumType());
        } else {
            scanItem.setPackageName(item.getChildEnumType());
            scanItem.setEnumType("junkfile_enum");
        }

        scanTracker.saveItem(scanItem);
    }

    /*
     * 动态更新sizeText
     */
    public void updateSizeText() {
        if (activity == null) {
            activity = (MainScanActivity) getActivity();
        }
        // Only the quick scan's results count.
        long totalSize = AppState.getInstance().getCleanSize();

        // Passes 0 as the checked-item count.
        activity.showQuickScan(this, totalSize, 0);
    }
}
