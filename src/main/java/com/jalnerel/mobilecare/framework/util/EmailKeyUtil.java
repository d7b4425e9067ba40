package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.Md5Util;

/**
 * Md5Util under the name part of the callers use; all members are Md5Util's.
 */
public final class EmailKeyUtil extends Md5Util {

    private EmailKeyUtil() {
    }
}
