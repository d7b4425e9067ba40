/*
 * Forwards a click on the drawer's account header to the controller's menuList as an item click at
 * position 0. The id passed is the adapter's getGroupId, which returns 0 for every group.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

class GroupClickListener implements View.OnClickListener {
    final MenuExpandableAdapter owner;
    final int groupPosition;

    GroupClickListener(MenuExpandableAdapter owner, int groupPosition) {
        this.owner = owner;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View v) {
        owner.owner.menuList.performItemClick(owner.owner.menuList, 0, owner.getGroupId(groupPosition));
    }


}
