package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.SizeFormatter;

/**
 * SizeFormatter under the name part of the callers use, whose callers also format times with it.
 * formatSize's second argument is the number of decimals.
 */
public final class TimeFormatUtils extends SizeFormatter {

    private TimeFormatUtils() {
    }

    public static String format(long time, String format) {
        return DateUtil.formatDate(time, format);
    }
}
