package com.jalnerel.mobilecare.customview;

/**
 * Has no methods; SectionedListAdapter only stores an instance of it.
 */
public interface PagingCallback {
}
