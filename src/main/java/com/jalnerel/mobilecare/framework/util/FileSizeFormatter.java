package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.SizeFormatter;

/**
 * Sizes as text for part of the callers, on util.SizeFormatter's steps of 1000. The second
 * argument is the number of decimals; formatSize, formatParts and splitSize give {number, unit}.
 * framework.util.SizeFormatter is this class under another name.
 */
public class FileSizeFormatter {

    protected FileSizeFormatter() {
    }

    public static String format(long size, int pp) {
        return SizeFormatter.formatSizeWithPrecision(size, pp);
    }

    public static String[] formatParts(long size, int pp) {
        return SizeFormatter.formatSizeParts(size, pp);
    }

    public static String[] formatSize(long size, int pp) {
        return SizeFormatter.formatSizeParts(size, pp);
    }

    public static String[] splitSize(long size, int pp) {
        return SizeFormatter.formatSizeParts(size, pp);
    }

    public static String[] splitSize(long size) {
        return SizeFormatter.formatSizeParts(size, 0);
    }
}
