package com.jalnerel.mobilecare.privacy;

import android.view.View;

/**
 * Toggles the check of one child row. The adapter points it at the row's child on every bind.
 */
class ChildCheckListener implements View.OnClickListener {
    final ScanListFragment fragment;
    private int groupPos;
    private int childPos;

    ChildCheckListener(ScanListFragment fragment) {
        this.fragment = fragment;
    }

    void setPosition(int groupPos, int childPos) {
        this.groupPos = groupPos;
        this.childPos = childPos;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.cleaned) {
            fragment.adapter.toggleChild(v, groupPos, childPos);
        }
    }
}
