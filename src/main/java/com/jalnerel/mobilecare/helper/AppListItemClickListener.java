/*
 * Passes every list item click, unchanged, to the owner's callback, so all click handling lives
 * there.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.widget.AdapterView;

class AppListItemClickListener implements AdapterView.OnItemClickListener {
    final PinnedAppList owner;

    AppListItemClickListener(PinnedAppList owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        owner.callback.onListItemClick(adapter, view, position, id);
    }
}
