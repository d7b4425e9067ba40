/*
 * Receives the recommendation list from the loader and feeds the controller in one of two modes.
 * In ad-only mode it counts entries whose category is the empty string and stores that count as
 * the native ad number. When no count had been stored before, it also schedules an ad preload on
 * the container. Otherwise it removes entries with a repeated label, converts the rest to
 * promotion items and lets the controller filter them. It then hands the reserved ad positions to
 * the UI thread, where campaigns are merged and shown.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.AppRecommendInfo;
import com.jalnerel.mobilecare.model.PromotionItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;

class AppRecommendCallback implements RecommendCallback {
    final PromotionAdController owner;

    AppRecommendCallback(PromotionAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onTextLoaded(String georss) {

    }

    @Override
    public void onRecommendsLoaded(int state, boolean forceReload, List<AppRecommendInfo> items, boolean adOnly) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (adOnly) {
            int adNum = 0;
            for (AppRecommendInfo item : items) {
                if ("".equals(item.category)) {
                    adNum++;
                }
            }
            Logger.logError("adNum = " + adNum);
            int lastAdNum = owner.adConfig.getAdNum();
            owner.adConfig.setAdNum(adNum);
            // A stored count of zero means no count existed yet, so the preload runs now and reads
            // the count just saved.
            if (lastAdNum == 0) {
                owner.container.post(new PreloadAdRunnable(this));
            }
        } else {
            // 根据label去重
            ArrayList<String> labelList = new ArrayList<>();
            ArrayList<PromotionItem> newList = new ArrayList<>();
            for (AppRecommendInfo item : items) {
                // The first entry for each label is kept; e.g. labels A, B, A give two items.
                if (labelList.contains(item.label)) continue;
                labelList.add(item.label);
                PromotionItem promotionItem = PromotionItemHelper.toPromotionItem(item);
                newList.add(promotionItem);
            }

            labelList.clear();
            // Also empties the caller's list, so that list must be mutable.
            items.clear();
            owner.items = newList;
            ArrayList<Integer> indexes = owner.filterItems();
            if (!owner.activity.isFinishing()) {
                // preloadIndexes is written under the lock that the ad listener also takes when
                // storing campaigns, so the merge sees whichever side arrived first.
                synchronized (owner.lock) {
                    owner.preloadIndexes = indexes;
                    // Through the activity: a view's post from this thread can be lost while
                    // the window is being attached.
                    owner.activity.runOnUiThread(new ShowAdRunnable(this));
                }
            }
        }
    }

}
