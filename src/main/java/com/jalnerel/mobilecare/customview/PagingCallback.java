package com.jalnerel.mobilecare.customview;

/**
 * The list a SectionedListAdapter pages into: it shows or removes the "more" footer.
 */
public interface PagingCallback {
    void addFooter();

    void removeFooter();
}
