package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.IoUtils;

/**
 * IoUtils under the name part of the callers use; all members are IoUtils'.
 */
public final class IoUtil extends IoUtils {

    private IoUtil() {
    }
}
