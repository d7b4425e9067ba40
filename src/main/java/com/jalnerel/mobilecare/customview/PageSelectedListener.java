package com.jalnerel.mobilecare.customview;

/**
 * Told which page of a pager became the selected one.
 */
public interface PageSelectedListener {
    void onPageSelected(int position);
}
