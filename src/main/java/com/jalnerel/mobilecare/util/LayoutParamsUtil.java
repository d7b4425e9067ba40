package com.jalnerel.mobilecare.util;

/**
 * ViewUtils under the name part of the callers use; all members are ViewUtils'.
 */
public final class LayoutParamsUtil extends ViewUtils {

    private LayoutParamsUtil() {
    }
}
