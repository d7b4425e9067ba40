package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.ViewUtils;

/**
 * ViewUtils under the name part of the callers use; all members are ViewUtils's.
 */
public final class ViewFinder extends ViewUtils {

    private ViewFinder() {
    }
}
