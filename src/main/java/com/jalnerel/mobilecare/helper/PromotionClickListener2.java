/*
 * Click handler for a promotion card's action button. For the "ads" category it opens the item's
 * URL. For every other category it starts the module activity named by the item, using the adapter
 * host's activity. The category is captured when the row is bound, not read from the item at click
 * time.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

import com.jalnerel.mobilecare.model.PromotionItem;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

class PromotionClickListener2 implements View.OnClickListener {

    final PromotionAdapter adapter;
    final String category;
    final PromotionItem item;

    PromotionClickListener2(PromotionAdapter adapter, String category, PromotionItem item) {
        this.adapter = adapter;
        this.category = category;
        this.item = item;
    }

    public void onClick(View v) {
        if ("ads".equals(category)) {
            AppDetailsIntents.openUrl(item.url);
        }
        else {
            PromotionItemHelper.startModuleActivity(adapter.host.activity, item.name);
        }
    }
}
