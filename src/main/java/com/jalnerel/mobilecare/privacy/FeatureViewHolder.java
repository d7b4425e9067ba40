/*
 * Caches a feature row's text view and background container so recycled rows skip repeated
 * lookups.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.ViewGroup;
import android.widget.TextView;

class FeatureViewHolder {


    final FeatureAdapter adapter;

    ViewGroup container;
    TextView textView;

    FeatureViewHolder(FeatureAdapter adapter) {
        this.adapter = adapter;
    }
}
