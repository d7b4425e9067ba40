package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.BitmapUtil;

/**
 * BitmapUtil under the name part of the callers use; all members are BitmapUtil's.
 */
public final class BitmapUtils extends BitmapUtil {

    private BitmapUtils() {
    }
}
