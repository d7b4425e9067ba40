/*
 * Opens or closes a group when its header area is clicked, reading the group position from the
 * view tag that getGroupView sets.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

class GroupExpandListener implements View.OnClickListener {
    final ScanExpandableAdapter adapter;

    GroupExpandListener(ScanExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the result is cleaned; the list's header-aware expand and
        // collapse calls are used rather than the plain ones.
        if (!adapter.scanFragment.cleaned) {
            int groupPos = (Integer) v.getTag();

            boolean isExpanded = adapter.scanFragment.expandableList.isGroupExpanded(groupPos);

            if (isExpanded) {
                adapter.scanFragment.expandableList.collapseGroupWithHeader(groupPos);
            } else {
                adapter.scanFragment.expandableList.expandGroupWithHeader(groupPos);
            }
        }
    }
}
