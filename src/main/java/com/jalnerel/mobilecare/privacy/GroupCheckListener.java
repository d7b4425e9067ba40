/*
 * Click handler for a group's check icon; the icon's tag holds the group position that
 * getGroupView sets on each bind.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.util.Logger;

class GroupCheckListener implements View.OnClickListener {
    final ScanExpandableAdapter adapter;

    GroupCheckListener(ScanExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Logger.logInfo("group position: " + (Integer) v.getTag());

        // Does nothing when there are no groups or once the result is cleaned; otherwise the
        // fragment's onItemViewClicked decides what selection does.
        if (adapter.groups.size() != 0 && !adapter.scanFragment.cleaned) {
            final int groupPos = (Integer) v.getTag();
            final JunkItem group = adapter.groups.get(groupPos);
            adapter.scanFragment.onItemViewClicked(v, group);
        }
    }
}
