package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.DisplayUtil;

/**
 * DisplayUtil under the name part of the callers use; all members are DisplayUtil's.
 */
public final class DensityUtil extends DisplayUtil {

    private DensityUtil() {
    }
}
