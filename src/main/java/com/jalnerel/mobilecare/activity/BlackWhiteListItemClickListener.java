/*
 * Toggles one entry's choice flag when its checkbox is clicked, then has the owning activity
 * refresh its items so the list redraws from the changed model.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.model.BlackWhiteList;

class BlackWhiteListItemClickListener implements View.OnClickListener {
    final BlackWhiteListAdapter adapter;
    final BlackWhiteList item;

    BlackWhiteListItemClickListener(BlackWhiteListAdapter adapter, BlackWhiteList item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.setChoice(!item.isChoice());
        adapter.activity.refreshItems();

    }
}
