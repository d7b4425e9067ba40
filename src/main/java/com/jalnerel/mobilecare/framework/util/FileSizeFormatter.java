package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.SizeFormatter;

/**
 * SizeFormatter under the name part of the callers use. Its callers give format's second
 * argument as the number of decimals (SizeFormatter's format takes the step base there).
 */
public final class FileSizeFormatter extends SizeFormatter {

    private FileSizeFormatter() {
    }

    public static String format(long size, int pp) {
        return formatSizeWithPrecision(size, pp);
    }
}
