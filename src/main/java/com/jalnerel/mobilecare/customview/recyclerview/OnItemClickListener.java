/*
 * Public row-click callback that ItemClickForwarder invokes with the recycler view, clicked row,
 * position and id.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

import android.view.View;

public interface OnItemClickListener {
    
    void onItemClick(FreeRockRecyclerView recyclerView, View itemView, int position, long itemId);
}
