package com.jalnerel.mobilecare.customview;

import android.view.View;

/**
 * Supplies the pinned group header of a FreeRockPinnedHeaderExpandableListView: createHeader
 * builds the view once, bindHeader shows the group now at the top in it.
 */
public interface HeaderCallback {
    View createHeader();

    void bindHeader(View header, int groupPosition);
}
