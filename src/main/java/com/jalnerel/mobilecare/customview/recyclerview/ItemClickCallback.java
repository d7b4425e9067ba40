/*
 * Package-internal hook that BaseRecyclerAdapter's row click listener reports to, with position
 * and item id.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

import android.view.View;

interface ItemClickCallback {

    void onItemClick(View v, int position, long id);
}
