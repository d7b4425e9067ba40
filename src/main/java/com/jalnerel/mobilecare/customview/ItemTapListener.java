package com.jalnerel.mobilecare.customview;

import android.view.View;

/**
 * Item tap event listener.
 * 
 */
public interface ItemTapListener {

    /**
     * Called when item tapped.
     * 
     * @param item
     *            The item child view that tapped.
     * @param position
     *            The position of the tapped item.
     */
    void onItemTap(View item, int position);
}
