package com.jalnerel.mobilecare.customview;

/**
 * PageSelection helper that judge if this page can be selected.
 * 
 */
public interface PageSelectionFilter {
    /**
     * Determine if it is ok to select a page to index.
     * 
     * @param indicatorIndex
     *            The page index
     * @return whether the page may be selected
     */
    boolean canSelectIndex(int indicatorIndex);
}
