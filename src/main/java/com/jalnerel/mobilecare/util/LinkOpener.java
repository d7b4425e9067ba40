package com.jalnerel.mobilecare.util;

/**
 * IntentUtils under the name part of the callers use; all members are IntentUtils's.
 */
public final class LinkOpener extends IntentUtils {

    private LinkOpener() {
    }
}
