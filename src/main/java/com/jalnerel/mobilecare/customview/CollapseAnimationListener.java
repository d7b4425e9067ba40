package com.jalnerel.mobilecare.customview;

import android.view.animation.Animation;
import android.widget.ExpandableListView;

/**
 * Collapse the group when its collapse animation end.
 * 
 */
class CollapseAnimationListener implements Animation.AnimationListener {
    /** The listV adapter. */
    final BaseExpandableAdapter adapter;
    
    /** The group position. */
    final int groupPosition;
    
    /** The host listV. */
    final ExpandableListView listView;
    
    /** The group state. */
    final GroupState groupState;
    
    /** The toggleView. */
    final ItemStackView itemStackView;

    /**
     * Create a {@link CollapseAnimationListener} to collapse the Group when its collapse animation end.
     * @param groupAdapter the adapter.
     * @param groupPosition the group position.
     * @param expandableListView the ExpandableListView.
     * @param gState the selected group data.
     * @param itemStackView the toggle view.
     */
    CollapseAnimationListener(BaseExpandableAdapter groupAdapter, int groupPosition, ExpandableListView expandableListView,
            GroupState gState, ItemStackView itemStackView) {
        this.adapter = groupAdapter;
        this.groupPosition = groupPosition;
        this.listView = expandableListView;
        this.groupState = gState;
        this.itemStackView = itemStackView;
    }

    @Override
    public void onAnimationStart(Animation animation) { // empty implementation
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The adapter is told first, then the list collapses the group and the adapter rebinds.
        // height goes back to -1, the GroupState default, and the stack view's tag is reset to 0.
        adapter.onCollapseFinished(groupPosition);
        listView.collapseGroup(groupPosition);
        adapter.notifyDataSetChanged();
        groupState.height = -1;
        itemStackView.setTag(Integer.valueOf(0));
    }

    @Override
    public void onAnimationRepeat(Animation animation) { // empty implementation
    }
}
