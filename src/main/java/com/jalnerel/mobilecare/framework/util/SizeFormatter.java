package com.jalnerel.mobilecare.framework.util;

/**
 * FileSizeFormatter under the name part of the callers use; all members are FileSizeFormatter's.
 */
public final class SizeFormatter extends FileSizeFormatter {

    private SizeFormatter() {
    }
}
