package com.jalnerel.mobilecare.util;

/**
 * Md5Util under the name part of the callers use; all members are Md5Util's.
 */
public final class Md5Utils extends Md5Util {

    private Md5Utils() {
    }
}
