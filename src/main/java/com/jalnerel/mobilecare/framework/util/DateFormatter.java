package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.DateUtil;

/**
 * DateUtil under the name part of the callers use; all members are DateUtil's.
 */
public final class DateFormatter extends DateUtil {

    private DateFormatter() {
    }
}
