/*
 * Expandable list adapter for scan results, with groups for malicious and risky apps. Each child
 * row is a ScanResultItemView bound to one AppInfo, with its icon and name filled through
 * IconLoader, and the adapter itself listens to the row's clicks. Tapping a row opens one shared
 * DetailDialog. Uninstall removes an installed app directly or asks through an ActionDialog before
 * deleting an APK file, and rescanAll sends every listed app to AppActionManager.
 */
package com.cyroza.engine.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.engine.framework.adapter.BaseExpandableAdapter;
import com.cyroza.engine.framework.adapter.BaseExpandableHolder;
import com.cyroza.engine.framework.task.app.action.AppActionManager;
import com.cyroza.engine.framework.task.app.icon.IconLoader;
import com.cyroza.engine.framework.task.app.icon.IconRequest;
import com.cyroza.engine.framework.task.app.icon.IconRequestBuilder;
import com.cyroza.engine.framework.view.ScanResultItemView;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.dialog.ActionDialog;
import com.cyroza.engine.ui.dialog.DetailDialog;
import com.cyroza.resources.Colors;

import java.util.ArrayList;
import java.util.List;

public class ScanResultAdapter extends BaseExpandableAdapter {

    /**
     * These four colors are read from resources once, in the constructor.
     */
    public int riskyTitleColor;
    public int blackTitleColor;
    public int riskyColor;
    public int blackColor;
    /**
     * One dialog is reused for every row tap and rebound each time.
     */
    private DetailDialog detailDialog;

    public ScanResultAdapter(Context context) {
        super(context);
        detailDialog = new DetailDialog(context);
        riskyColor = context.getResources().getColor(Colors.avl_risky_color);
        blackColor = context.getResources().getColor(Colors.avl_black_color);
        riskyTitleColor = context.getResources().getColor(Colors.avl_result_title_risky_color);
        blackTitleColor = context.getResources().getColor(Colors.avl_result_title_black_color);
    }

    @Override
    protected View bindChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent, BaseExpandableHolder holder) {
        ScanResultHolder itemHolder = (ScanResultHolder) holder;
        // The view is cast without a check, so createItemView must keep returning a
        // ScanResultItemView.
        itemHolder.resultView = (ScanResultItemView) convertView;
        itemHolder.resultView.setScanResultListener(this);
        List<AppInfo> appInfoList;
        // A null group list or an empty group leaves the row unbound, so it still shows whatever a
        // recycled view held.
        if (groupItems != null) {
            appInfoList = groupItems.get(groupPosition);
            if (null != appInfoList && !appInfoList.isEmpty()) {
                final AppInfo app = appInfoList.get(childPosition);

                itemHolder.resultView.setAvlData(app);

                // The request names the icon, row and name views that the loader fills for this
                // row.
                IconRequest loader = new IconRequestBuilder().setIconView(itemHolder.resultView.resultIcon)
                        .setItemView(itemHolder.resultView)
                        .setNameView(itemHolder.resultView.contentName)
                        .build();
                IconLoader.getInstance().loadIcon(app, loader);
            }
        }
        return convertView;
    }

    @Override
    protected View bindGroupView(int groupPosition, View convertView, ViewGroup parent, BaseExpandableHolder holder) {
        ScanResultHolder itemHolder = (ScanResultHolder) holder;
        itemHolder.resultView = (ScanResultItemView) convertView;
        // Group 0 takes the malicious title when there are malicious apps and the risky title
        // otherwise, and group 1 always takes the risky title. For example, 0 malicious and 3
        // risky apps give group 0 the risky title with a count of 3.
        if (groupPosition == 0 && !maliciousApps.isEmpty()) {
            itemHolder.resultView.setMaliciousTitleStyle(maliciousApps.size());
        } else if (groupPosition == 0 && maliciousApps.isEmpty() && !riskyApps.isEmpty()) {
            itemHolder.resultView.setRiskTitleStyle(riskyApps.size());
        } else if (groupPosition == 1) {
            itemHolder.resultView.setRiskTitleStyle(riskyApps.size());
        }
        return convertView;
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return new ScanResultItemView(context);
    }

    @Override
    protected BaseExpandableHolder createItemHolder(View convertView) {
        // The holder keeps this adapter, and the bind methods attach the row view later.
        return new ScanResultHolder(this);
    }

    public void rescanAll() {
        // Malicious apps come first, then risky ones, in one new list.
        List<AppInfo> list = new ArrayList<AppInfo>();
        list.addAll(maliciousApps);
        list.addAll(riskyApps);
        AppActionManager.getInstance().rescanApps(list, actionListener);
    }

    @Override
    public void deleteApkClick(AppInfo appInfo) {

    }

    @Override
    public void layoutClick(AppInfo appInfo) {
        // Binding before show makes the dialog open with this app's data. The adapter's action
        // listener is passed on to the dialogs it opens.
        detailDialog.bind(appInfo);
        detailDialog.setActionListener(actionListener);
        detailDialog.show();
    }

    @Override
    public void uninstallClick(AppInfo appInfo) {
        // Same split as DetailButtonClickListener: installed apps uninstall at once, and APK files
        // get a delete confirmation.
        if (!appInfo.isApkFile()) {
            AppActionManager.getInstance().uninstall(appInfo);
        } else {
            ActionDialog actionDialog = new ActionDialog(context);
            actionDialog.setActionListener(actionListener);
            actionDialog.configure(appInfo, ActionDialog.ACTION_DELETE);
            actionDialog.show();
        }
    }
}
