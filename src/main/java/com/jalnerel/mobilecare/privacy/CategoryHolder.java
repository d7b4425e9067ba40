/*
 * Holds the views and keys of one category row. addCategoryView fills every field and stores the
 * holder in categoryViews under categoryKey, where markCategoryDone looks it up.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class CategoryHolder {
    final CacheScanFragment owner;
    public ImageView iconImage;
    public ProgressBar progressBar;
    public TextView titleText;
    public ImageView checkImage;
    public String categoryKey;
    public String displayName;
    public View view;
    public View container;

    CategoryHolder(CacheScanFragment owner) {
        this.owner = owner;
    }
}
