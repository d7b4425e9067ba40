/*
 * Lists the APK files that the scan finds, on behalf of the paging loader, in three groups held by
 * ApkListFragment. It runs the scan through the fragment and files each reported AppData into one
 * of the fragment's three lists: installed, not installed or damaged. It also maps flat list
 * positions onto those lists for section headers and clicks. It keeps no state of its own.
 * Everything it reads and writes lives on the fragment, whose sections list holds the same three
 * list objects in that order once scanApps has run.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

class ApkListCallback implements PageListener {
    final ApkListFragment fragment;

    ApkListCallback(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        fragment.loadingHelper.hide();
    }

    @Override
    public void onLoadCancelled() {
        // The scan loop in scanApps checks this flag before each item, so setting it ends the scan
        // early.
        fragment.stopped = true;
    }

    @Override
    public void onDataChanged() {
        fragment.loadingHelper.show();
    }

    @Override
    public void onLoadFailed() {
        fragment.updateEmptyState();
    }

    @Override
    public void onItemUpdated(AppData appData) {
        // The order of checks decides the group. A flagged installed entry always goes to
        // installedApps. An entry whose ApplicationInfo could not be read (isApk false) is
        // damaged. Everything else lands in notInstalledApps.
        if (appData.isInstalled) {// 已经安装的APK
            fragment.installedApps.add(appData);
        } else if (!appData.isApk) {
            // Damaged entries got no label from the package, so their file name is shown as the
            // name.
            appData.appName = appData.apkName;
            fragment.damagedApps.add(appData);
        } else if (!appData.isInstalled) {
            fragment.notInstalledApps.add(appData);
        }
    }

    @Override
    public void onLoadSucceeded() {
        // updateEmptyState returns true only when all three lists are empty. In that case the
        // content stays hidden and select-all stays disabled.
        if (!fragment.updateEmptyState()) {
            fragment.sorter.sortApps(fragment.installedApps);
            fragment.sorter.sortApps(fragment.notInstalledApps);
            fragment.sorter.sortApps(fragment.damagedApps);
            fragment.selectAllIcon.setEnabled(true);
            fragment.listView.setEnabled(true);
            fragment.contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData(Handler handler) {
        // scanApps posts msgItemFound for each entry and then msgScanDone or msgScanFailed to this
        // handler.
        fragment.scanApps(handler);
    }

    @Override
    public String[] getSectionTitles() {
        // There is one slot per section. An empty section leaves null in its slot. Titles use the
        // first item's flags with the same precedence as onItemUpdated.
        String[] titles = new String[fragment.sections.size()];
        for (int i = 0; i < fragment.sections.size(); i++) {
            List<AppData> appDatas = fragment.sections.get(i);
            if (appDatas.size() > 0) {
                AppData appData = appDatas.get(0);
                if (appData.isInstalled) {
                    titles[i] = StringResources.getString("apk_file_isinstall");
                } else if (!appData.isApk) {
                    titles[i] = StringResources.getString("apk_file_damage");
                } else if (!appData.isInstalled) {
                    titles[i] = StringResources.getString("apk_file_noinstall");
                }
            }
        }

        return titles;
    }

    @Override
    public int getSection(int position) {
        // The loop accumulates section sizes and returns i when all <= position < all + size(i).
        // With sizes 2, 0, 3, positions 0–1 map to 0, the empty section 1 matches nothing,
        // positions 2–4 map to 2, and position 5 yields -1.
        int all = 0;
        for (int i = 0, sectionCount = fragment.sections.size(); i < sectionCount; i++) {
            if (position >= all && position < (all + fragment.sections.get(i).size())) {
                return i;
            }
            all += fragment.sections.get(i).size();
        }
        return -1;
    }

    @Override
    public void bindView(View view, AppData appData) {
        fragment.bindAppView(view, appData);
    }

    @Override
    public void onSectionHeaderBound(View view, int position) {
        ((ViewGroup) view).setBackgroundColor(AppEnv.getContext().getResources().getColor(R.color.Base_Color_SecondList));
        TextView title = view.findViewById(R.id.title);
        TextView num = view.findViewById(R.id.num);
        long totalSize = 0;
        // The header text is the section title followed by the summed ScanItem sizes of that
        // section, formatted with Android's Formatter.
        for (AppData tempAppData : fragment.sections.get(getSection(position))) {
            totalSize += tempAppData.item.getSize();
        }
        title.setText(getSectionTitles()[(getSection(position))]
                + Formatter.formatFileSize(AppEnv.getContext(), totalSize));
        title.setTextColor(AppEnv.getContext().getResources().getColor(R.color.Base_White));
        num.setText("" + fragment.sections.get(getSection(position)).size());
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        int offset;
        int sectionIndex = getSection(position);
        Logger.logInfo("getPositionForSection:" + sectionIndex);
        AppData appData = null;
        // Only three sections are handled. The flat position becomes an index inside its section
        // by subtracting the sizes of earlier sections. With sizes 2 and 3, position 4 maps to
        // section 1 at index 4 - 2 = 2.
        if (sectionIndex == 0) {
            appData = fragment.sections.get(sectionIndex).get(position);
        } else if (sectionIndex == 1) {
            offset = fragment.sections.get(0).size();
            appData = fragment.sections.get(sectionIndex).get(position - offset);
        } else if (sectionIndex == 2) {
            offset = fragment.sections.get(0).size() + fragment.sections.get(1).size();
            appData = fragment.sections.get(sectionIndex).get(position - offset);
        }
        // Each click flips the entry's flag, redraws its check icon, then recomputes the button
        // and select-all state.
        appData.isSelected = !appData.isSelected;
        fragment.bindSelection(view, appData);
        fragment.updateSelectionState();
    }

    @Override
    public void onItemStateChanged(View view, int position, boolean isSelected) {
        // When the flag is true, the header row is shown and filled like onSectionHeaderBound.
        // Otherwise it is hidden.
        if (isSelected) {
            View item_layout = view.findViewById(R.id.item_layout);
            item_layout.setVisibility(View.VISIBLE);
            TextView title = view.findViewById(R.id.title);
            long totalSize = 0;
            for (AppData tempAppData : fragment.sections.get(getSection(position))) {
                totalSize += tempAppData.item.getSize();
            }
            title.setText(getSectionTitles()[(getSection(position))]
                    + Formatter.formatFileSize(AppEnv.getContext(), totalSize));
            TextView num = view.findViewById(R.id.num);
            num.setText(String.valueOf(fragment.sections.get(getSection(position)).size()));
        } else {
            View item_layout = view.findViewById(R.id.item_layout);
            item_layout.setVisibility(View.GONE);
        }
    }
}
