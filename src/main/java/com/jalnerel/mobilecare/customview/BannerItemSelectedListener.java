package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item selected listener that refresh Indicator.
 * 
 */
class BannerItemSelectedListener implements AdapterView.OnItemSelectedListener{
    final FreeRockBannerView banner;
    /**
     * Construct a {@link BannerItemSelectedListener} for the specified Banner.
     * 
     * @param frbv the Banner
     */
    BannerItemSelectedListener(FreeRockBannerView frbv) {
        this.banner = frbv;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The indicator dots follow the selected position; when nothing is selected they stay as
        // they were.
        banner.setIndexViewState(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
