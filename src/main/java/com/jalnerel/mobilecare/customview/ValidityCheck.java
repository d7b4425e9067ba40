/*
 * One-method interface that returns a boolean from isValid.
 */
package com.jalnerel.mobilecare.customview;

public interface ValidityCheck {
    boolean isValid();
}
