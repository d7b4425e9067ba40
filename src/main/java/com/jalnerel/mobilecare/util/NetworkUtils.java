package com.jalnerel.mobilecare.util;

/**
 * NetworkUtil under the name part of the callers use; all members are NetworkUtil's.
 */
public final class NetworkUtils extends NetworkUtil {

    private NetworkUtils() {
    }
}
