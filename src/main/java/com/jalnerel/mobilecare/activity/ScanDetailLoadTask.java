/*
 * Loads the detail list for one scan result on a background thread and hands it to the detail
 * screen. Items are looked up by the activity's itemKey and kept only when their child type equals
 * resultType. The children of every remaining item that has children are then collected and sorted
 * with ScanItemComparator. onPreExecute hides the list or grid and shows the helper. onPostExecute
 * undoes this and swaps in the new data, unless the activity is finishing.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.ScanItemComparator;
import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ScanDetailLoadTask extends BackgroundTask<Void, Integer, ScanResultData> {
    final OneScanResultDetailActivity activity;

    ScanDetailLoadTask(OneScanResultDetailActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    protected ScanResultData doInBackground(Void... params) {
        ScanResultData result = new ScanResultData(this.activity);
        List<ScanItem> scanItems = null;
        // With no itemKey, scanItems stays null and the result is empty.
        if (this.activity.itemKey != null) {
            // Junk files and thumbnails come from SingletonHelper; every other key is read from
            // AppState.
            if (("Junkfiles".equals(this.activity.itemKey)) || ("Thumbnails".equals(this.activity.itemKey))) {
                scanItems = SingletonHelper.getInstance().getScanItems(this.activity.itemKey);
            } else {
                scanItems = AppState.getInstance().getScanItems(this.activity.itemKey);
            }
            ArrayList<ScanItem> matchingItems = new ArrayList<>();
            if (scanItems != null) {
                Iterator<ScanItem> iterator = scanItems.iterator();
                while (iterator.hasNext()) {
                    ScanItem item = iterator.next();
                    if (this.activity.resultType.equals(item.getChildEnumType())) {
                        matchingItems.add(item);
                    }
                }
            }
            // Even when the lookup returns null, scanItems becomes an empty list here, so the loop
            // below simply adds nothing.
            scanItems = matchingItems;
        }
        if (scanItems != null) {
            Iterator<ScanItem> iterator = scanItems.iterator();
            while (iterator.hasNext()) {
                ScanItem item = iterator.next();
                if ((item.getChildCount() > 0)) {
                    // selectedItem is overwritten on each match, so it ends up as the last item
                    // that has children. The children of all matching items are added.
                    result.selectedItem = item;
                    result.items.addAll(item.getChildren());
                }
            }
        }
        try {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(result.items, new ScanItemComparator());
            return result;
        } catch (Exception e) {
            // A failed sort returns null, which onPostExecute treats as having no data.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ScanResultData result) {
        if (!this.activity.isFinishing()) {
            this.activity.helper.hide();
            if (!this.activity.isThumbnailMode) {
                this.activity.listView.setVisibility(View.VISIBLE);
            } else {
                this.activity.gridView.setVisibility(View.VISIBLE);
            }
            // The old items are cleared before the null check, so a null result leaves the screen
            // with an empty list rather than stale rows.
            this.activity.resultData.items.clear();
            if (result != null) {
                this.activity.resultData = result;
            }
            this.activity.adapter.notifyDataSetChanged();
        }
        return;
    }

    @Override
    protected void onPreExecute() {
        this.activity.helper.show();
        // isThumbnailMode decides which of the two views is hidden. The other view is left as it
        // is.
        if (!this.activity.isThumbnailMode) {
            this.activity.listView.setVisibility(View.GONE);
        } else {
            this.activity.gridView.setVisibility(View.GONE);
        }
        return;
    }
}
