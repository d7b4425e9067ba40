package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.IntentUtils;

/**
 * IntentUtils under the name part of the callers use; all members are IntentUtils's.
 */
public final class AppLaunchUtil extends IntentUtils {

    private AppLaunchUtil() {
    }
}
