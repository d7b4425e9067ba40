/*
 * Prepares TaskKillerActivity's item list in the background and then shows it. When the scan is
 * marked expired it rescans. Otherwise it removes filtered items from the existing list in place.
 * On completion a non-empty list gets a new ScanItemAdapter and, if allowed, an ad header, and the
 * kill task is started. An empty list shows the no-task text instead.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.PromotionConfigPrefs;
import com.jalnerel.mobilecare.storage.PromotionPrefs;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.util.Vector;

class ScanItemLoadTask extends BackgroundTask<Void, Integer, Vector<ScanItem>>
{
    final TaskKillerActivity activity;

    ScanItemLoadTask(TaskKillerActivity killerActivity)
    {
        activity = killerActivity;
    }

    protected Vector<ScanItem> doInBackground(Void... params)
    {
        // RepairToggleListener sets scanExpired when the user changes a mark.
        if(activity.scanExpired)
        {
            // The old Vector is emptied before the field points to the new scan, so any adapter
            // still holding it sees no items.
            activity.scanItems.clear();
            activity.scanItems = new ProcessBooster(activity).scanAllItems(true, false, false);
        } else
        if(activity.scanItems != null && activity.scanItems.size() > 0)
        {
            // Walking backward keeps indices stable. Removing index 3 of 5 leaves indices 0 to 2,
            // still to be checked, unchanged.
            for(int i = activity.scanItems.size() - 1; i >= 0; i--)
            {
                ScanItem scanItem = activity.scanItems.get(i);
                if(activity.isFiltered(scanItem))
                    activity.scanItems.remove(i);
            }

        }
        return null;
    }

    protected void onPostExecute(Vector<ScanItem> vector)
    {
        if(activity.scanItems != null && activity.scanItems.size() > 0)
        {
            // Headers are changed only while no adapter is set. The new adapter is attached after.
            activity.itemList.setAdapter(null);
            activity.itemAdapter = new ScanItemAdapter(activity, activity.scanItems);
            // The ad header appears only with a network, ads allowed and the ad promotion visible, and
            // either no pro account or account type 3.
            if(NetworkUtil.isNetworkAvailable() && (new PromotionConfigPrefs()).isAdCanUse()
                    && (!AccountChecker2.getInstance().isPro()
                    || AccountChecker2.getInstance().isPro() && AccountPreferences.getInstance().getAccountType() == 3)
                    && PromotionPrefs.getInstance().isFifthPromotionVisible())
            {
                // An earlier ad container is removed first so repeated loads do not stack headers.
                if(activity.adContainer != null && activity.itemList.getHeaderViewsCount() > 0)
                {
                    activity.itemList.removeHeaderView(activity.adContainer);
                    activity.itemList.setAdapter(null);
                }
                activity.itemList.addHeaderView(activity.createAdView());
            }
            try
            {
                // An error while attaching is printed, and the kill task still starts.
                activity.itemList.setAdapter(activity.itemAdapter);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            activity.startKillTask();
            activity.resetKillState();
            // The kill button is left disabled after the kill state is reset.
            activity.killButton.setEnabled(false);
            activity.emptyView.setVisibility(View.GONE);
        } else
        {
            activity.emptyView.setText(activity.getLocalizedString("no_task_tip"));
            activity.emptyView.setVisibility(View.VISIBLE);
            // Uses the same image ScanItemAdapter shows for an unmarked item.
            activity.selectAllButton.setImageResource(0x7f020105);
            activity.resetKillState();
        }
    }
}
