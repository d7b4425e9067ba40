/*
 * Copies the controller's items off the UI thread and inserts native ad campaigns at the reserved
 * positions. Back on the UI thread it installs that list and renders it. The number of inserts is
 * the smaller of the position count and the campaign count.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.PromotionItem;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.mobvista.msdk.out.Campaign;

import java.util.ArrayList;
import java.util.List;

class MergeCampaignTask extends BackgroundTask<Void, Void, ArrayList<PromotionItem>> {
    final PromotionAdController owner;
    final ArrayList indexes;
    final List campaigns;
    
    MergeCampaignTask(PromotionAdController owner, ArrayList indexes, List campaigns) {
        super();
        this.owner = owner;
        this.indexes = indexes;
        this.campaigns = campaigns;
    }

    @Override
    protected ArrayList<PromotionItem> doInBackground(Void... params) {
        ArrayList<PromotionItem> newItems = new ArrayList<PromotionItem>(owner.items);
        int adCount = indexes.size();
        int campaignCount = campaigns.size();
        int mergeCount = adCount > campaignCount ? campaignCount : adCount;
        // Positions are inserted in ascending order and each one already counts the ads before it,
        // so each ad lands in its final place; e.g. positions [1, 3] with items A, B, C give A,
        // ad, B, ad, C.
        for (int i = 0, k = 0; i < mergeCount; i++, k++) {
            PromotionItem item = new PromotionItem();
            item.type = 5;
            item.mCampaign = (Campaign) campaigns.get(k);
            newItems.add(((Integer) indexes.get(i)).intValue(), item);
        }

        // Emptying the shared lists after use means a later showCampaigns finds no campaigns and
        // only renders the items.
        owner.campaigns.clear();
        owner.preloadIndexes.clear();

        return newItems;
    }

    @Override
    protected void onPostExecute(ArrayList<PromotionItem> result) {
        // If the activity is finishing, the merged list is dropped.
        if (!owner.activity.isFinishing()) {
            owner.items = result;
            owner.showItems();
        }
    }
}
