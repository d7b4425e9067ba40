package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.DateUtils;

/**
 * A duration in seconds as hh:mm:ss (DateUtils.formatDuration).
 */
public final class DurationFormatUtil {

    private DurationFormatUtil() {
    }

    public static String format(int seconds) {
        return DateUtils.formatDuration(seconds);
    }
}
