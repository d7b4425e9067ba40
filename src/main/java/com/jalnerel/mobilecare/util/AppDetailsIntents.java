package com.jalnerel.mobilecare.util;

/**
 * IntentUtils under the name part of the callers use; all members are IntentUtils'.
 */
public final class AppDetailsIntents extends IntentUtils {

    private AppDetailsIntents() {
    }
}
