package com.jalnerel.mobilecare.customview;

/**
 * Told of a tap on a tab; returning false keeps the pager on its current page.
 */
public interface TabClickListener {
    boolean onTabClick(int index);
}
