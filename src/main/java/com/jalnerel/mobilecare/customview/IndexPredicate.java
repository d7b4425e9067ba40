/*
 * Test that accepts or rejects an int index.
 */
package com.jalnerel.mobilecare.customview;

public interface IndexPredicate {
    boolean accept(int index);
}
