package com.jalnerel.mobilecare.customview;

import android.view.View;

/**
 * Item click event listener.
 * 
 * 
 */
public interface ItemClickListener {

    /**
     * Call when item clicked.
     * 
     * @param item
     *            The clicked item view.
     * @param position
     *            The position of clicked item.
     */
    void onItemClick(View item, int position);
}
